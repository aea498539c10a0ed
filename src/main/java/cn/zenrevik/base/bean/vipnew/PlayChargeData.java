/*
 * Charge request for playback. It adds a MusicList and the npos and curprogress ints as public
 * fields, which keep their defaults until callers set them. Both constructors pass straight
 * through to MusicChargeData, with or without playlist tracks.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class PlayChargeData extends MusicChargeData {
    public int curprogress;
    public MusicList list;
    public int npos;

    public PlayChargeData(String from, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality,
            List<Music> originalMusics) {
        super(from, entrance, quality, originalMusics);
    }

    public PlayChargeData(String from, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality,
            List<Music> originalMusics, List<Music> playListMusics) {
        super(from, entrance, quality, originalMusics, playListMusics);
    }

}

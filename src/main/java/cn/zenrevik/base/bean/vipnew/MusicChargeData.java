/*
 * Carries the context of a charge request: a source string, the entrance, the requested quality
 * and the tracks involved. The play and download subclasses build on it. Everything except the
 * auto-play flag is set in the constructors and read through getters.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class MusicChargeData {
    private MusicChargeConstant.MusicChargeEntrance mEntrance;
    private List<Music> mOriginalMusics;
    private List<Music> mPlayListMusics;
    private DownloadProxy.Quality mQuality;
    private boolean mAutoPlay;
    private String mQueryType;

    /**
     * This form leaves the playlist tracks null, so callers of getPlayListMusics must handle null.
     * The from argument is kept as the query type.
     */
    public MusicChargeData(String from, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality,
            List<Music> originalMusics) {
        this.mQuality = quality;
        this.mEntrance = entrance;
        this.mQueryType = from;
        this.mOriginalMusics = originalMusics;
    }

    public MusicChargeData(String from, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality, List<Music> originalMusics,
            List<Music> playListMusics) {
        // Calls Object's constructor, which adds nothing; the fields are set as in the
        // four-argument form.
        super();
        this.mQuality = quality;
        this.mEntrance = entrance;
        this.mQueryType = from;
        this.mOriginalMusics = originalMusics;
        this.mPlayListMusics = playListMusics;
    }

    public MusicChargeConstant.MusicChargeEntrance getEntrance() {
        return mEntrance;
    }

    public List<Music> getOriginalMusics() {
        return mOriginalMusics;
    }

    public List<Music> getPlayListMusics() {
        return mPlayListMusics;
    }

    public DownloadProxy.Quality getQuality() {
        return mQuality;
    }

    public String getQueryType() {
        return mQueryType;
    }

    /**
     * False until setAutoPlay is called, since no constructor sets it.
     */
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public void setAutoPlay(boolean auto) {
        this.mAutoPlay = auto;
    }
}

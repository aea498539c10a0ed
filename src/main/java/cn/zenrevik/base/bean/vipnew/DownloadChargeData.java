/*
 * Charge request for a download. It adds to the base request a ring flag and an int mLastCheck,
 * both stored exactly as given in public, mutable fields.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class DownloadChargeData extends MusicChargeData {

    public boolean isRing;
    public int mLastCheck;

    public DownloadChargeData(String from, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality quality,
            List<Music> originalMusics, boolean isRing, int mLastCheck) {
        super(from, entrance, quality, originalMusics);
        this.isRing = isRing;
        this.mLastCheck = mLastCheck;
    }
}

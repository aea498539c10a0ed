/*
 * Per-track auth data that holds separate lists of listen and download QualityAuthInfo entries,
 * filled through the add methods. Listen lookups pick the entry whose quality type matches the
 * requested DownloadProxy.Quality. Download lookups take the last entry added, whatever quality is
 * passed. When no entry applies, both paths report FREE.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicAuthInfo implements Serializable {

    private static final long serialVersionUID = 8390526001960567663L;

    private boolean isNewPay = false;
    private long mId;
    private List<ListenAuthInfo> mListenAuthInfos;
    private List<DownloadAuthInfo> mDownloadAuthInfos;

    public MusicAuthInfo() {
        mListenAuthInfos = new ArrayList<ListenAuthInfo>();
        mDownloadAuthInfos = new ArrayList<DownloadAuthInfo>();
    }

    /**
     * Converts the quality through QualityUtils and returns the first listen entry of that type,
     * or null if none matches. If several entries share a type, the later ones are never returned.
     */
    private ListenAuthInfo getListenAuthInfo(DownloadProxy.Quality quality) {
        MusicChargeConstant.MusicQualityType mType = QualityUtils.downloadQualityToMusicQualityType(quality);
        for(ListenAuthInfo info : mListenAuthInfos) {
            if (info.getMusicQualityType() == mType) {
                return info;
            }
        }
        return null;
    }

    public final void addDownloadAuthInfo(DownloadAuthInfo downloadAuthInfo) {
        mDownloadAuthInfos.add(downloadAuthInfo);
    }

    public final void addListenAuthInfo(ListenAuthInfo listenAuthInfo) {
        mListenAuthInfos.add(listenAuthInfo);
    }

    /**
     * Returns the live internal list, so adding to it changes this object's state.
     */
    public final List<DownloadAuthInfo> getDownloadAuthInfos() {
        return mDownloadAuthInfos;
    }

    /**
     * The result is taken from the last download entry in add order and is that entry's cached
     * result, built on first request.
     */
    public final MusicAuthResult getDownloadMusicAuthResult(DownloadProxy.Quality q) {
        final int size = mDownloadAuthInfos.size();
        MusicAuthResult musicAuth = null;
        // An empty list gives a new FREE result on each call, with MusicAuthResult's -1 defaults,
        // so changes made to it are not kept.
        if (size == 0) {
            musicAuth = new MusicAuthResult();
            musicAuth.mMusicChargeType = MusicChargeConstant.MusicChargeType.FREE;
        } else {

            musicAuth = mDownloadAuthInfos.get(size - 1).getQualityAuthResult();
        }
        return musicAuth;
    }

    /**
     * Uses the same last-entry rule as getDownloadMusicAuthResult and defaults to FREE when the
     * list is empty.
     */
    public final MusicChargeConstant.MusicChargeType getDownloadMusicCharType(DownloadProxy.Quality q) {
        MusicChargeConstant.MusicChargeType type = MusicChargeConstant.MusicChargeType.FREE;
        final int size = mDownloadAuthInfos.size();
        if (size > 0) {
            type = mDownloadAuthInfos.get(size - 1).getMusicCharType();
        }
        return type;
    }

    public long getId() {
        return mId;
    }

    /**
     * Live internal list, as with getDownloadAuthInfos.
     */
    public final List<ListenAuthInfo> getListenAuthInfos() {
        return mListenAuthInfos;
    }

    /**
     * Gives FREE when no listen entry matches the quality. Otherwise it returns the matching
     * entry's cached result.
     */
    public final MusicAuthResult getListenMusicAuthResult(DownloadProxy.Quality q) {
        final int size = mListenAuthInfos.size();
        ListenAuthInfo tempAuth = getListenAuthInfo(q);
        MusicAuthResult musicAuth;
        if (size == 0 || tempAuth == null) {
            musicAuth = new MusicAuthResult();
            musicAuth.mMusicChargeType = MusicChargeConstant.MusicChargeType.FREE;
        } else {
            musicAuth = getListenAuthInfo(q).getQualityAuthResult();
        }
        return musicAuth;
    }

    /**
     * Same type-matching rule as getListenMusicAuthResult, with FREE when nothing matches.
     */
    public final MusicChargeConstant.MusicChargeType getListenMusicCharType(DownloadProxy.Quality q) {
        MusicChargeConstant.MusicChargeType type = MusicChargeConstant.MusicChargeType.FREE;
        ListenAuthInfo tempAuth = getListenAuthInfo(q);
        if (tempAuth != null) {
            type = tempAuth.getMusicCharType();
        }
        return type;
    }

    public boolean isNewPay() {
        return isNewPay;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setNewPay(boolean isNewPay) {
        this.isNewPay = isNewPay;
    }

    /**
     * Prints the listen list for PLAY and the download list for DOWNLOAD. Any other type,
     * including null, gives the fixed error text.
     */
    public String toString(MusicChargeConstant.AuthType authType) {
        String string = "print MusicAuthInfos error ";
        if (authType == MusicChargeConstant.AuthType.PLAY) {
            string = mListenAuthInfos.toString();
        } else if (authType == MusicChargeConstant.AuthType.DOWNLOAD) {
            string = mDownloadAuthInfos.toString();
        }
        return string;
    }

}

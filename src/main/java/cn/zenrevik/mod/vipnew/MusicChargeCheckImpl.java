/*
 * Decides whether playing or downloading a song may go ahead directly or must go through a charge
 * task. When the VIP switch is off, everything is allowed. Otherwise it checks, in order, car-only
 * songs, free or locally cached songs, a free lower quality and the network state. Any remaining
 * case is wrapped in MusicChargeData and run as a MusicChargeTask on the IMMEDIATELY pool, with
 * the logged-in user's or the stored local pay user's uid and session id and the listener given to
 * the constructor.
 */
package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.service.DownloadProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否需要计费,接口实现
 */
public class MusicChargeCheckImpl implements MusicChargeCheck {
    /**
     * 关联业务处理
     */
    private MusicChargeTaskListener mMusicChargeListener;

    /**
     * The listener is handed to every MusicChargeTask this instance starts.
     */
    protected MusicChargeCheckImpl(MusicChargeTaskListener listener) {
        super();
        mMusicChargeListener = listener;
    }

    /**
     * Walks downward from the requested quality's ordinal and stops at 1, so ordinal 0 is never
     * tested. For example, at ordinal 3, if quality 3 is not free and quality 2 is,
     * music.mCurQuality becomes 2 and the result is true. Pay-library songs return false at once.
     * The song object is changed as a side effect.
     */
    private boolean hasFreeQuality(Music music, DownloadProxy.Quality curQuality) {
        boolean playfree = false;
        if (music.isFormPayMusicLib()) {
            return playfree;
        }
        int count = curQuality.ordinal();
        while (count > 0) {
            if (music.isPlayFree(QualityUtils.downloadQualityToMusicQuality(DownloadProxy.Quality.values()[count]))) {
                playfree = true;
                music.mCurQuality = count;//切换到free的quality
                break;
            }
            count--;
        }
        return playfree;
    }

    /**
     * 音乐处理
     *
     * @param data
     */
    private void startMusicChargeTask(MusicChargeData data, int pagenum) {
        int uid = -1;
        String sid = null;
        boolean isLocalPayUser = false;
        // A logged-in user with no UserInfo object gets no task at all. A user who is not logged
        // in and has no local pay user still gets a task, with uid -1 and sid null.
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
            if (userInfo == null) {
                return;
            }
            uid = userInfo.getUid();
            sid = userInfo.getSessionId();
        } else {
            UserInfo localPayUserInfo = MusicChargeUtils.getLocalPayUserInfo();
            if (localPayUserInfo != null) {
                uid = localPayUserInfo.getUid();
                sid = localPayUserInfo.getSessionId();
                isLocalPayUser = true;
            }
        }
        MusicChargeTask task = new MusicChargeTask(uid, sid, data, mMusicChargeListener, isLocalPayUser, pagenum);
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, task);
    }

    @Override
    public boolean checkMusicBeforeClickDownload(Context context, Music music, boolean isFromDetail, int pagenum) {
        // The fourth parameter is passed on as the page number, and isHasDownload defaults to
        // false.
        return checkMusicBeforeClickDownload(context, music, isFromDetail, pagenum, false);
    }

    @Override
    public boolean checkMusicBeforeClickDownload(Context context, Music music, boolean isFromDetail, int pagenum, boolean isHasDownload) {
        boolean result = false;
        boolean isVipSwitch = MusicChargeUtils.isVipSwitch();//判断Vip开关

        List<Music> list = new ArrayList<>(1);
        list.add(music);
        // With the VIP switch off, the download starts directly and the method returns false.
        if (!isVipSwitch) {
            MusicListUtils.downloadMusicInner(context, music, isFromDetail, null, -1);
            result = false;
        } else if (null != music && music.encryptType == 0
                && music.isDownloadFree() && !isHasDownload) {
            MusicListUtils.downloadMusicInner(context, music, isFromDetail, null, -1);
            result = false;
        } else {
            // The charge request always uses Q_LOW. pagenum goes into the data object, while the
            // task itself gets page 0.
            MusicChargeData data = new DownloadChargeData(
                    "download",
                    MusicChargeConstant.MusicChargeEntrance.SINGLE_DOWNLOAD,
                    DownloadProxy.Quality.Q_LOW, list, isFromDetail, pagenum);
            startMusicChargeTask(data, 0);
        }
        // result is false on every path, so the outcome is carried by the direct download or the
        // charge task, not by this value.
        return result;
    }

    @Override
    public boolean checkMusicBeforePlay(List<Music> list, int index, int curPlayQuality, boolean playcache, DownloadProxy.Quality playQuality, int pagenum) {
        boolean result = false;
        boolean isVipSwitch = MusicChargeUtils.isVipSwitch();//判断Vip开关

        if (!isVipSwitch) {
            result = true;
        } else if (index == -1) {
            result = true;
        } else if (list != null && index > -1 && index < list.size()) {
            Music music = list.get(index);
            if (null == music) {
                return false;
            }
            //是否车联网vip可播放的
            if (music.isPlayOnlyByCar()) {
                // Car-only songs play only for car VIPs; everyone else sees a dialog and gets
                // false.
                if (MusicChargeUtils.isCarPlayVip()) {
                    return true;
                }
                MusicChargeDialogUtils.showListenOnlyByCarDialog(music, MainActivity.getInstance());
                return false;
            }

            //判断是否播放本地缓存文件
            boolean isCacheFile = MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, MusicChargeConstant.AuthType.PLAY);
            //无网络且加密文件不可播放时不能直接播放
            boolean canPlay = true;
            // With no network, an encrypted file that VipEncryptUtil refuses can't play, even from
            // cache.
            if (!NetworkStateUtil.isAvaliable() && !VipEncryptUtil.canPlay(music)) {
                canPlay = false;
            }
            //缓存文件，直接返回成功
            if (isCacheFile && canPlay) {
                result = true;
            }
            //单曲切换音质
            else if ((playcache || !music.isChangeQuality) && canPlay
                    && hasFreeQuality(music, playQuality)) {
                result = true;
            }
            //无网络，直接播放本地（加密文件不可播放时除外）
            else if (!NetworkStateUtil.isAvaliable()) {
                // Offline, and not covered above, the song plays exactly when canPlay is true.
                result = canPlay;
            } else {
                List<Music> singlelist = new ArrayList<>(1);
                singlelist.add(music);
                // For cached playback, control passes to the player's playNextByPos and false is
                // returned. Otherwise a charge task is started, which also returns false.
                if (playcache) {
                    ModMgr.getPlayControl().playNextByPos(index);
                    result = false;
                } else {
                    MusicChargeData data = null;
                    MusicChargeConstant.MusicChargeEntrance chargeEntrance = MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN;
                    data = new MusicChargeData(
                            "play", chargeEntrance, playQuality, singlelist, list);
                    startMusicChargeTask(data, pagenum);
                }
            }
        }
        return result;
    }

    @Override
    public void checkSingleListenMusic(int index, List<Music> list, DownloadProxy.Quality playQuality, int pagenum) {
        // A null list or an index outside the list ends the method silently, with no playback and
        // no charge.
        if (list == null) {
            return;
        }
        if (index < 0 || index >= list.size()) {
            return;
        }
        // The free check covers the whole list, not just the chosen song, and any list-wide free
        // result skips charging.
        boolean freemusic = MusicChargeUtils.isAllMusicsFreeOrLocal(list, MusicChargeConstant.AuthType.PLAY);
        boolean isVipSwitch = MusicChargeUtils.isVipSwitch();//判断Vip开关
        if (!isVipSwitch || freemusic) {
            PlayMusicHelper.singlePlayMusics(list, index, pagenum);
        } else {
            MusicChargeData data;
            Music music = list.get(index);

            //只能车载播放
            if (music.isPlayOnlyByCar() && MusicChargeUtils.isCarPlayVip()) {
                PlayMusicHelper.singlePlayMusics(list, index, pagenum);
            } else if (music.isPlayOnlyByCar() && !MusicChargeUtils.isCarPlayVip()) {
                MusicChargeDialogUtils.showListenOnlyByCarDialog(music, MainActivity.getInstance());
            } else if (MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, MusicChargeConstant.AuthType.PLAY) ||
                    !music.isChangeQuality && hasFreeQuality(music, playQuality)) {
                PlayMusicHelper.singlePlayMusics(list, index, pagenum);
            } else {
                List<Music> singlelist = new ArrayList<>(1);
                singlelist.add(music);
                MusicChargeConstant.MusicChargeEntrance chargeEntrance = MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN;
                data = new MusicChargeData(
                        "play", chargeEntrance, playQuality, singlelist, list);
                // The charge data carries both the single song and the full list, so the task can
                // resume playback within the list.
                startMusicChargeTask(data, pagenum);
            }
        }

    }
}

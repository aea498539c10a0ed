/*
 * Keeps the player's current list, position, track and play mode, and turns user commands, list
 * changes, login events and player callbacks into calls on the play proxy from MainService.
 * Playing a list entry goes through a charge check, then playShowTips, which updates the current
 * state and notifies IPlayControlObserver listeners, then play(Music), which picks the quality and
 * starts the proxy. Proxy callbacks (real start, stop, failure, progress) feed a LogInfo record
 * that realtimeLogPlay reports. They also drive autoPlayNext, which picks the next track by play
 * mode, retries or skips failures, and prefetches the likely next track. The order of calls
 * matters: init attaches the observers. The app's init-finished event sets bInit and installs this
 * object as the proxy delegate. List loading calls loadInitData, which restores the saved state
 * through ConfMgr and sets isInit; saveData writes nothing until isInit is set.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.list.RecentPlayListMgr;
import cn.zenrevik.mod.sysaudio.AudioMgrWrapper;
import cn.zenrevik.mod.vendor.ClusterManagerWraper;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PlayControlImpl
implements IPlayControl, IListObserver, PlayDelegate, IUserInfoMgrObserver, IConfigMgrObserver, ShakeShuffleSensor.OnShakeListener {
    static final String Tag = "PlayControlImpl";
    /**
     * Upper bound for retryTimes in PlayDelegate_Failed; a failure retries the same track only
     * while retryTimes is below this value.
     */
    static final int MaxRetryTimes = 3;
    private Music curPlayMusic;
    /**
     * Default mode 2, which autoPlayNext handles by advancing and wrapping from the last track
     * back to the first; loadInitData replaces it with the saved mode.
     */
    private int curPlayMode = 2;
    /**
     * -1 means no current track; updatePlayMusic and updatePlayPos force it back to -1 whenever
     * the track cannot be matched in curPlayList.
     */
    private int curPlayPos = -1;
    private MusicList curPlayList;
    /**
     * Duration and progress in milliseconds, fed by PlayDelegate_PlayProgress or restored by
     * loadInitData; while the proxy is INIT, getDuration and getCurrentPos report these values,
     * and play(Music) resumes from curMusicProgress.
     */
    private int curMusicDuration = 0;
    private int curMusicProgress = 0;
    /**
     * Shuffled order of list indices used in mode 3; randPlayPos is the next entry to play and
     * prefetch. A null array or an exhausted cursor makes randPlayCurList build a new order.
     */
    private int[] arrRandList = null;
    private int randPlayPos = 0;
    /**
     * Counts retries of the current track; play(Music) resets it to 0, and PlayDelegate_RealStart
     * sets it to the maximum.
     */
    private int retryTimes = 0;
    /**
     * Consecutive skips made through playNextByPos; playShowTips resets it, and reaching the list
     * size ends the skipping with a toast.
     */
    private int chargeCheckMusicNum = 0;
    /**
     * Consecutive failed tracks; playShowTips zeroes it, autoPlayNext restores it afterwards, and
     * PlayDelegate_RealStart clears it once a track really starts.
     */
    private int failMusicNum = 0;
    /**
     * Set only when the app reports init finished; every method that reaches the play proxy checks
     * it first.
     */
    private boolean bInit = false;

    /**
     * Log record for the track now playing; realtimeLogPlay reports it and then clears it, so each
     * track is logged once.
     */
    LogInfo logInfo = new LogInfo();
    /**
     * Set by playRadio so that the stop it triggers is logged as a user-ended play rather than a
     * completed one; realtimeLogPlay clears it after one use.
     */
    boolean isChangeToRadio = false;

    @Override
    public void init() {
        // release detaches the same four subscriptions; the list events drive state restore and
        // the app events set bInit.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, this);
        // The recent-plays list follows every song this control starts playing.
        RecentPlayListMgr.getInstance();
    }

    /**
     * Set only by loadInitData. Before the saved state has been read, saveData must not overwrite
     * it with defaults.
     */
    private boolean isInit = false;

    /**
     * App lifecycle hooks: init-finished enables control, background persists the state,
     * foreground refreshes the head control status.
     */
    private AppObserver appObserver = new AppObserver(){

        @Override
        public void IAppObserver_InitFinished() {
            bInit = true;
            setHeadControlStatus();
            registerHeadsetPlugReceiver();
            // From here the proxy's callbacks (start, stop, failure, progress) reach the
            // PlayDelegate_ methods of this object.
            MainService.getPlayProxy().setDelegate(PlayControlImpl.this);

            // The shake listener is always installed, but the sensor starts only when the
            // preference is true; onShake itself acts only while playing.
            ShakeShuffleSensor.getInstance().setOnShakeListener(PlayControlImpl.this);
            if (ConfMgr.getBoolValue("", ConfDef.KEY_PREF_SENSOR_ENABLE, false)) {
                ShakeShuffleSensor.getInstance().start();
            }
        }

        @Override
        public void IAppObserver_OnBackground() {
            // Passes immediately so the one-second throttle in saveData is skipped when the app
            // goes to the background.
            saveData(true);
        }

        @Override
        public void IAppObserver_OnForground() {
            setHeadControlStatus();
        }

    };

    boolean bAutoPlayMusic = false;

    /**
     * Restores the mode, list, position, quality, duration and progress written by saveData, then
     * tells observers which track is ready. It does not start playback.
     */
    void loadInitData() {
        curPlayMode = (int)ConfMgr.getLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_PLAYMODE, 2);
        String curListName = ConfMgr.getStringValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURLIST, "");
        // Only a log line; the tag string is printed as it stands.
        LogMgr.i("\u5347\u7ea7", "curlist:" + curListName);
        KwCarPlay.sendPlayerModeBroadcast(App.getInstance(), curPlayMode);
        // With no saved list name, nothing else is restored and the method falls through to set
        // isInit.
        if (!TextUtils.isEmpty((CharSequence)curListName)) {
            curPlayList = ModMgr.getListMgr().getList(curListName);
            KwCarPlay.setNowPlayingListLoadComplete(true);
            if (curPlayList == null) {
                // Returning early here leaves isInit false, so saveData stays a no-op.
                return;
            }

            // Position -1 is the default; updatePlayMusic turns an out-of-range or negative
            // position into no track.
            curPlayPos = (int)ConfMgr.getLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPOS, -1);
            updatePlayMusic();
            if (curPlayMusic == null) {
                this.isInit = true;
                return;
            }
            // Restores duration and progress so the player UI shows the old position, and so that
            // the next play(Music) in INIT state starts from curMusicProgress.
            curPlayMusic.mCurQuality = ConfMgr.getIntValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURMUSICQUALITY, 0);
            this.curMusicDuration = (int)ConfMgr.getLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURDURATION, this.curMusicDuration);
            this.curMusicProgress = (int)ConfMgr.getLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPROGRESS, this.curMusicProgress);
            // syncNotify runs each IPlayControlObserver inline with ob bound to the observer;
            // ReadyPlay announces the restored track without playing it.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>(){

                public void call() {
                    ((IPlayControlObserver)ob).IPlayControlObserver_ReadyPlay(PlayControlImpl.this.curPlayMusic);
                }
            });
        }
        this.isInit = true;
    }

    @Override
    public void saveData(boolean immediately) {
        long currentTime = System.currentTimeMillis();
        if (!this.isInit || !immediately && currentTime - this.lastSaveTime < 1000) {
            return;
        }
        this.lastSaveTime = currentTime;

        // Three cases: a named list with a valid track saves everything; a named list without a
        // track saves the name and resets the rest; no list, or an unnamed one, clears every key.
        if (this.curPlayList != null && !TextUtils.isEmpty((CharSequence)this.curPlayList.getName()) ) {
            ConfMgr.setStringValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURLIST, this.curPlayList.getName(), false);
            if (this.curPlayPos != -1 && this.curPlayMusic != null) {
                ConfMgr.setIntValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURMUSICQUALITY, this.curPlayMusic.mCurQuality, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPOS, this.curPlayPos, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURDURATION, this.curMusicDuration, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPROGRESS, this.curMusicProgress, false);
            } else {
                ConfMgr.setIntValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURMUSICQUALITY, 0, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPOS, -1, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURDURATION, 0, false);
                ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPROGRESS, 0, false);
            }
        } else {
            ConfMgr.setIntValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURMUSICQUALITY, 0, false);
            ConfMgr.setStringValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURLIST, "", false);
            ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPOS, -1, false);
            ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURDURATION, 0, false);
            ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_CURPROGRESS, 0, false);
        }
        // The play mode is written in all three cases.
        ConfMgr.setLongValue(ConfDef.SEC_PLAYCTRL, ConfDef.KEY_PLAYCTRL_PLAYMODE, this.curPlayMode, false);
    }

    @Override
    public void IListObserver_initComplete() {
        if (!TextUtils.isEmpty((CharSequence)ConfMgr.getStringValue("", ConfDef.KEY_LOGIN_SID, ""))) {
            isAutoLogin = true;
        }
        if (!isAutoLogin) {
            PlayControlImpl.this.loadInitData();
            LogMgr.e("\u827e\u8fe6\u53f7", "IListObserver_initComplete load data");
        }

    }

    @Override
    public void IListObserver_insertList(String name) {
    }

    @Override
    public void IListObserver_deleteList(String name) {
        // Only deleting the list now playing matters; playback then stops and the current list is
        // cleared.
        if (this.curPlayList == null || !this.curPlayList.getName().equals(name)) return;

        this.clearCurList();
    }

    @Override
    public void IListObserver_changeName(String newName, String oldName) {
    }

    @Override
    public void IListObserver_loadComplete() {
        if (isAutoLogin && ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            isAutoLogin = false;
            if (curPlayList == null) {
                LogMgr.e("\u827e\u8fe6\u53f7", "IListObserver_loadComplete load data");
                PlayControlImpl.this.loadInitData();
            }
        }
    }

    @Override
    public void IListObserver_startLoad() {
    }

    @Override
    public void IListObserver_updateMusic(String listName, final List<Music> deleted, List<Music> inserted) {
        if (curPlayList != null && curPlayList.getName().equals(listName)) {
            // List indices have changed, so the shuffle order is dropped and rebuilt on the next
            // random pick.
            if (curPlayMode == 3) {
                clearRandList();
            }
            if (this.curPlayMusic != null) {
                // indexOf is tried first and indexOfEx as the fallback; -1 from both means the
                // track is gone.
                int newIndex = this.curPlayList.indexOf(this.curPlayMusic);
                if (newIndex == -1) {
                    newIndex = this.curPlayList.indexOfEx(this.curPlayMusic);
                }
                if (newIndex != -1) {
                    // Rebinds to the list's own Music object so that identity checks such as music
                    // != curPlayMusic in playShowTips keep working.
                    this.curPlayMusic = this.curPlayList.get(newIndex);
                    this.curPlayPos = newIndex;
                }
                else {
                    int index = -1;
                    try {
                        // The position comes from the deleted list, not from curPlayList; the
                        // try/catch logs whatever the lookup throws and leaves index at -1.
                        index = deleted.indexOf(this.curPlayMusic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The current track was not found in the list. Playback moves on only when the
                    // track is among the deleted songs; otherwise it is just logged.
                    if (index != -1) {
                        stop();
                        if (this.curPlayList.isEmpty()) {
                            clearCurList();
                        }
                        else if (ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName()) || this.curPlayMode != 3) {
                            // Example: curPlayPos 5 and the current track at index 2 of deleted
                            // give position 3. A result past the end of the shorter list falls
                            // back to 0.
                            newIndex = this.curPlayPos - index; // 当前播放的歌曲 之前的歌曲都被划走了 所以从新的第一首开始
                            this.curPlayPos = newIndex < this.curPlayList.size() ? newIndex : 0;
                            updatePlayMusic();
                            play(this.curPlayList, this.curPlayPos, 0);
                        }
                        else {
                            // In shuffle mode outside the radio list, a deleted current track is
                            // replaced by the next random pick.
                            randPlayCurList(false);
                        }
                    }
                    else {
                        LogMgr.e(Tag, "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }
    }

    @Override
    public int getNowPlayMusicIndex() {
        return this.curPlayPos;
    }

    @Override
    public MusicList getNowPlayingList() {
        return this.curPlayList;
    }

    @Override
    public Music getNowPlayingMusic() {
        return this.curPlayMusic;
    }

    /**
     * Derives curPlayMusic from curPlayPos. Example: with a list of size 4, position 4 or -2 gives
     * no track and position -1; position 3 gives the last entry.
     */
    void updatePlayMusic() {
        LogMgr.e("\u827e\u8fe6\u53f7", "curPlayList size: " + (this.curPlayList == null ? 0 : this.curPlayList.size()));
        if (this.curPlayList == null || this.curPlayPos >= this.curPlayList.size() || this.curPlayPos <= -1) {
            this.curPlayMusic = null;
            this.curPlayPos = -1;
            return;
        }
        this.curPlayMusic = this.curPlayList.get(this.curPlayPos);
    }

    /**
     * The reverse of updatePlayMusic: derives curPlayPos from curPlayMusic and drops the track
     * when indexOf cannot find it.
     */
    void updatePlayPos() {
        if (this.curPlayList != null) {
            this.curPlayPos = this.curPlayList.indexOf(this.curPlayMusic);
            if (this.curPlayPos == -1) {
                this.curPlayMusic = null;
            }
        } else {
            this.curPlayMusic = null;
            this.curPlayPos = -1;
        }
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, this);
        this.saveData(true);
    }

    @Override
    public boolean play(List<Music> musics, int index, int seek) {
        if (musics == null) {
            return false;
        }
        if (!MusicChargeManager.getInstance().checkMusicBeforePlay(musics, index, -1, false, seek)) {
            return false;
        }
        return PlayMusicHelper.singlePlayMusics(musics, index, seek);
    }

    @Override
    public boolean playShowTips(MusicList list, int index, int seek) {
        boolean bPlay = true;
        if (list == null) {
            return false;
        }

        // No track may start while an audio ad is playing.
        if(ModMgr.getAudioAdMgr().isPlaying()){
            return false;
        }

        // Index -1 in shuffle mode means play this list from a random entry; the old shuffle order
        // belongs to another list and is dropped first.
        if (index == -1 && this.curPlayMode == 3) {
            this.clearRandList();
            this.curPlayList = list;
            KwCarPlay.setNowPlayingListLoadComplete(true);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                public void call() {
                    ((IPlayControlObserver)ob).IPlayControlObserver_ChangeCurList();
                }
            });
            randPlayCurList(false);
            return true;
        }
        // Any other index has to be inside the list; out-of-range requests return false without
        // changing any state.
        if (index >= list.size() || index < 0) {
            return false;
        }
        if (!(list.equals(this.curPlayList))) {
            if (this.curPlayMode == 3) {
                clearRandList();
            }
            this.curPlayList = list;
            KwCarPlay.setNowPlayingListLoadComplete(true);
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                public void call() {
                    ((IPlayControlObserver)ob).IPlayControlObserver_ChangeCurList();
                }
            });
        }
        this.chargeCheckMusicNum = 0;
        this.failMusicNum = 0;
        // Marks the track being replaced as user-ended and reports it before the log record is
        // overwritten below.
        this.logInfo.endType = 1;
        this.realtimeLogPlay("playNow");
        Music music = list.get(index);
        // A requested seek presets progress so play(Music), while the proxy is still INIT, starts
        // from that point. Example: seek 30000 makes curMusicProgress 30000.
        if (seek > -1) {
            this.curMusicDuration = music.duration;
            this.curMusicProgress = seek;
        }
        // A different track with no seek must not inherit the old track's progress; the same track
        // keeps it, which lets continuePlay resume a restored position.
        if (music != this.curPlayMusic && seek < 0) {
            this.curMusicDuration = 0;
            this.curMusicProgress = 0;
        }

        bPlay = this.play(music);
        if (bPlay) {
            // Once accepted, progress and duration restart from 0 and PlayDelegate_PlayProgress
            // refills them.
            this.curMusicDuration = 0;
            this.curMusicProgress = 0;
            this.curPlayMusic = music;
            this.logInfo.logMusic = music;
            this.logInfo.logList = this.curPlayList;
            // Start time for the DELAY figure; PlayDelegate_RealStart subtracts it from the real
            // start time.
            this.logInfo.startPlayTime = System.currentTimeMillis();
            this.curPlayPos = index;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                public void call() {
                    ((IPlayControlObserver)ob).IPlayControlObserver_Play(PlayControlImpl.this.curPlayMusic);
                }
            });
        }
        return bPlay;
    }

    @Override
    public boolean playRadio(MusicList radioList) {
        this.isChangeToRadio = true;
        this.stop();
        this.curPlayList = radioList;
        KwCarPlay.setNowPlayingListLoadComplete(true);
        this.curPlayMusic = null;
        this.curPlayPos = -1;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            public void call() {
                ((IPlayControlObserver)ob).IPlayControlObserver_ChangeCurList();
            }
        });
        return true;
    }

    @Override
    public boolean continuePlay() {
        boolean flag = false;

        if (this.bInit) {
            if (this.curPlayMusic == null) {
                ToastUtil.showDefault("\u5f53\u524d\u65e0\u6b4c\u66f2\u64ad\u653e");
            } else if (this.getStatus() == PlayProxy.Status.PAUSE) {
                flag = MainService.getPlayProxy().resume();
            } else if (this.getStatus() != PlayProxy.Status.INIT && this.getStatus() != PlayProxy.Status.STOP) {
                if (this.getStatus() == PlayProxy.Status.PLAYING || this.getStatus() == PlayProxy.Status.BUFFERING) {
                    flag = true;
                }
            } else {
                // Seek 0 goes through playShowTips with -1; since the track is unchanged, a
                // progress restored by loadInitData is kept and used as the start point.
                flag = this.play(this.curPlayList, this.curPlayPos, 0);
            }
        }
        return flag;
    }

    @Override
    public boolean play(final MusicList list, final int index, int seek) {
        return this.play(list, index, false, seek);
    }

    /**
     * Stops playback and forgets the list, track and position, then tells observers the current
     * list changed.
     */
    void clearCurList() {
        this.stop();
        this.curPlayList = null;
        this.curPlayMusic = null;
        this.curPlayPos = -1;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>(){

            public void call() {
                ((IPlayControlObserver)ob).IPlayControlObserver_ChangeCurList();
            }
        });
    }

    @Override
    public boolean playPre() {
        boolean flag = false;
        if (!this.bInit) {
            return false;
        }
        if (this.curPlayList == null || this.curPlayList.size() == 0) {
            ToastUtil.showDefault("\u5f53\u524d\u65e0\u6b4c\u66f2\u64ad\u653e");
        } else if(ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())){
            playNext();
            return true;
        } else {
            flag = true;
            if (this.curPlayMode == 3 && !ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
                this.randPlayCurList(false);
            } else {
                int index = this.getNowPlayMusicIndex();
                if (index > -1 && index < this.curPlayList.size()) {
                    // Example: in a list of size 4, index 0 becomes 3 and index 2 becomes 1.
                    index = index == 0 ? this.curPlayList.size() - 1 : index - 1;
                    this.play(this.curPlayList, index, 0);
                }
            }
        }
        return flag;
    }

    @Override
    public boolean playNext() {
        boolean flag = false;
        if (!this.bInit) {
            return false;
        }
        if (this.curPlayList == null || this.curPlayList.size() == 0) {
            ToastUtil.showDefault("\u5f53\u524d\u65e0\u6b4c\u66f2\u64ad\u653e");
        } else {
            flag = true;
            if (this.curPlayMode == 3 && !ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
                this.randPlayCurList(false);
            } else {
                int index = this.getNowPlayMusicIndex();
                if (index > -1 && index < this.curPlayList.size()) {
                    index = index != this.curPlayList.size() - 1 ? index + 1 : 0;
                    this.play(this.curPlayList, index, 0);
                }
            }
        }
        return flag;
    }

    @Override
    public boolean playNextByPos(int pos) {
        boolean flag = false;
        if (!this.bInit) {
            return false;
        }
        if (this.curPlayList == null || this.curPlayList.size() == 0) {
            ToastUtil.showDefault("\u5f53\u524d\u65e0\u6b4c\u66f2\u64ad\u653e");
        } else {
            ++this.chargeCheckMusicNum;
            if (this.chargeCheckMusicNum >= this.curPlayList.size()) {
                this.chargeCheckMusicNum = 0;
                ToastUtil.showDefault("\u5f53\u524d\u64ad\u653e\u5217\u8868\u90fd\u662f\u4ed8\u8d39\u6b4c\u66f2\uff01");
            } else {
                flag = true;
                if (this.curPlayMode == 3 && !ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
                    // Advancing the cursor before the random pick skips one entry of the shuffle
                    // order.
                    ++this.randPlayPos;
                    this.randPlayCurList(true);
                } else if (pos > -1 && pos < this.curPlayList.size()) {
                    pos = pos != this.curPlayList.size() - 1 ? pos + 1 : 0;
                    this.play(this.curPlayList, pos, true, 0);
                }
            }
        }
        return flag;
    }

    @Override
    public void autoPlayNext() {
        if (this.curPlayList == null || this.curPlayList.size() == 0) {
            LogMgr.e(Tag, "autoPlayNext current list error");
            return;
        }
        // playShowTips zeroes failMusicNum; the value is put back at the end so consecutive
        // failures keep counting across automatic skips.
        int lastFailNum = this.failMusicNum;

        if (ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
            int index = this.getNowPlayMusicIndex();
            // The radio list never wraps; after its last track playback simply ends.
            if (index > -1 && index < this.curPlayList.size() - 1) {
                this.play(this.curPlayList, index + 1, true, 0);
            }
        } else if (this.curPlayMode == 0) {
            // Repeating a track that just failed would fail again, so mode 0 only repeats a track
            // that played.
            if (!this.curPlayMusic.playFail) {
                this.play(this.curPlayList, this.curPlayPos, true, 0);
            }
        } else if (this.curPlayMode == 1) {
            int index = this.getNowPlayMusicIndex();
            if (index > -1 && index < this.curPlayList.size() - 1) {
                this.play(this.curPlayList, index + 1, true, 0);
            } else if (index == this.curPlayList.size() - 1 && this.curPlayList.size() != 0) {
                // 列表播放到最后一首：回到第一首但不播放，进度清零
                this.curPlayMusic = this.curPlayList.get(0);
                // Recomputes the position from the first track, normally 0; progress and duration
                // are cleared so the next play starts from the beginning.
                this.updatePlayPos();
                this.curMusicProgress = 0;
                this.curMusicDuration = 0;

                // Saved immediately so a restart finds the list parked on its first track.
                this.saveData(true);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>(){

                    public void call() {
                        ((IPlayControlObserver)ob).IPlayControlObserver_ReadyPlay(PlayControlImpl.this.curPlayMusic);
                    }
                });

                KwCarPlay.sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.STOP.ordinal(), curPlayMusic);
            }
        } else if (this.curPlayMode == 2) {
            int index = this.getNowPlayMusicIndex();
            if (index > -1 && index < this.curPlayList.size()) {
                // 目的是循环播放
                index = index != this.curPlayList.size() - 1 ? index + 1 : 0;
                this.play(this.curPlayList, index, true, 0);
            }
        } else if (this.curPlayMode == 3) {
            this.randPlayCurList(true);
        }
        this.failMusicNum = lastFailNum;
    }

    /**
     * After a failure it always advances. After a normal stop the ad manager may handle the stop
     * itself, and the next track is chosen only when dealAudioAd returns false.
     */
    private void autoPlayNext(boolean bAutoPlay) {
        if (bAutoPlay) {// 播放失败自动切换歌曲
            autoPlayNext();
        } else if(!ModMgr.getAudioAdMgr().dealAudioAd(this.curMusicDuration, this.curPlayMusic.audioId)){
            autoPlayNext(); //如果不是音频广告停止而调用autoPlayNext
        }
    }

    void cancelPrefetch() {
        MainService.getPlayProxy().canclePrefetch();
    }

    /**
     * Asks the proxy to prefetch the track autoPlayNext would choose next: the following track for
     * mode 1 or radio, the following one with a wrap for mode 2, and the entry at randPlayPos in
     * mode 3. A null pick or rid 0 prefetches nothing.
     */
    void prefetchMusic() {
        Music prefetchMusic = null;
        if (this.curPlayMode == 1 || this.curPlayList != null && ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
            int index = this.getNowPlayMusicIndex();
            if (index > -1 && index < this.curPlayList.size() - 1 && this.curPlayList.size() > 1) {
                prefetchMusic = this.curPlayList.get(index + 1);
            }
        } else if (this.curPlayMode == 2) {
            int index = this.getNowPlayMusicIndex();
            if (index > -1 && index < this.curPlayList.size()) {
                index = index < this.curPlayList.size() - 1 ? index + 1 : 0;
                prefetchMusic = this.curPlayList.get(index);
            }
        } else if (this.curPlayMode == 3 && this.arrRandList != null && this.randPlayPos < this.arrRandList.length) {
            // randPlayCurList has already moved randPlayPos past the playing entry, so this reads
            // the upcoming one.
            int index = this.arrRandList[this.randPlayPos];
            if (index < this.curPlayList.size()) {
                prefetchMusic = this.curPlayList.get(index);
            }
        }
        if (prefetchMusic != null && prefetchMusic.rid != 0) {
            MainService.getPlayProxy().prefetch(prefetchMusic);
            LogMgr.d(Tag, "prefetch music :" + prefetchMusic.name);
        }
    }

    /**
     * Builds the shuffle order: the identity array [0..arrLength-1], then each slot swapped with a
     * random slot. The cursor restarts at 0, and length 0 leaves the old array and cursor
     * unchanged.
     */
    void randArrList(int arrLength) {
        if (arrLength == 0) {
            return;
        }
        this.arrRandList = new int[arrLength];
        this.randPlayPos = 0;
        for (int index = 0; index < arrLength; ++index) {
            this.arrRandList[index] = index;
        }
        for (int index = 0; index < arrLength; ++index) {
            int swapPos = this.getRandPos(arrLength);
            int temp = this.arrRandList[index];
            this.arrRandList[index] = this.arrRandList[swapPos];
            this.arrRandList[swapPos] = temp;
        }
    }

    /**
     * Seeded from the clock on first use and then reused for every later shuffle.
     */
    Random random = null;

    /**
     * Maps nextInt to the range 0..max-1 through abs and modulo; Math.abs cannot negate
     * Integer.MIN_VALUE, so that value is special-cased. Example: nextInt -7 with max 3 gives 7 %
     * 3 = 1.
     */
    private int getRandPos(int max) {
        int randNum;

        if (this.random == null) {
            this.random = new Random(System.currentTimeMillis());
        }
        randNum = this.random.nextInt();
        if (Integer.MIN_VALUE != randNum) {
            randNum = Math.abs(randNum) % max;
        } else {
            randNum = Integer.MIN_VALUE % max;
        }
        return randNum;
    }

    /**
     * A prefetch may have been chosen from the order being dropped, so it is cancelled along with
     * it.
     */
    void clearRandList() {
        if (this.arrRandList != null) {
            this.cancelPrefetch();
        }
        this.arrRandList = null;
    }

    /**
     * Plays the shuffle entry at randPlayPos and advances the cursor. A missing or exhausted order
     * is rebuilt first. Example: in a 3-track list, the fourth call finds randPlayPos 3 and
     * shuffles again.
     */
    void randPlayCurList(boolean autoPlay) {
        if (this.curPlayList == null || this.curPlayList.size() == 0) {
            LogMgr.d(Tag, "randPlayCurList,curlist == 0");
        }
        if (this.arrRandList == null || this.randPlayPos >= this.arrRandList.length) {
            this.randArrList(this.curPlayList.size());
        }
        int index = this.randPlayPos;
        if (this.arrRandList != null && index < this.arrRandList.length && this.arrRandList[index] >= 0) {
            this.play(this.curPlayList, this.arrRandList[index], autoPlay, 0);
            ++this.randPlayPos;
        }
    }

    /**
     * Reports the track held in logInfo: a pipe-separated detail record, a result log chosen by
     * endType, an end broadcast and, for some errors, an extra error record. It then clears the
     * record so the same track is not reported twice. No track or no proxy log info means nothing
     * is sent.
     */
    private void realtimeLogPlay(String tag) {
        if (this.logInfo.logMusic == null) {
            LogMgr.d(Tag, "psrc: log music null");
            return;
        }
        try {
            PlayProxy.PlayLogInfo playLogInfo = MainService.getPlayProxy().getPlayLogInfo();
            if (playLogInfo != null) {
                SimpleDateFormat simpleDateFormat;
                simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                if (this.logInfo.logMusic.createDate != null) {
                    simpleDateFormat.format(this.logInfo.logMusic.createDate);
                }
                else {
                    simpleDateFormat.format(new Date());
                }
                StringBuilder logStringBuilder = new StringBuilder(2048);
                logStringBuilder.append("NA:").append(this.logInfo.logMusic.name).append("|AR:").append(this.logInfo.logMusic.artist).append("|AL:")
                        .append(this.logInfo.logMusic.album).append("|RID:").append(this.logInfo.logMusic.rid).append("|DUR:")
                        .append(this.logInfo.logMusic.duration).append("|T:").append(playLogInfo.download ? 0 : 1).append("|CTYPE:")
                        .append(this.logInfo.logMusic.isLocalFile() ? "song1" : "song0").append("|PT:")
                        .append(this.curMusicProgress > 0 ? this.curMusicProgress / 1000 : this.logInfo.progress / 1000).append("|DELAY:")
                        .append(this.logInfo.delayPlayTime).append("|BLKTM:").append(this.logInfo.blockTime).append("|BLKCNT:")
                        .append(this.logInfo.blockCount).append("|BR:").append(playLogInfo.bitrate).append("|FMT:").append(playLogInfo.format)
                        .append("|CACHE:").append(playLogInfo.download ? 0 : 1).append("|LSRC:").append(this.logInfo.logList.getName());

                PlayLog.LogType logType = PlayLog.LogType.Music;

                // The radio list is reported under the radio log type; every other list counts as
                // music.
                if (ListType.LIST_NAME_RADIO.equals(this.curPlayList.getName())) {
                    logType = PlayLog.LogType.Radio;
                }

                logStringBuilder.append("|FISIZE:").append(this.logInfo.logMusic.fileSize);
                logStringBuilder.append("|SPEED:").append(playLogInfo.averageSpeed);
                logStringBuilder.append("|ENDTYPE:").append(this.logInfo.endType);
                logStringBuilder.append("|MEM:").append(DeviceUtils.TOTAL_MEM);

                switch (this.logInfo.endType) {
                    case LogInfo.END_COMPLETE: {
                        // A stop caused by playRadio is reported as user-ended and the flag is
                        // consumed; other complete stops are reported as finished.
                        if (this.isChangeToRadio) {
                            isChangeToRadio = false;
                            ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.User, logInfo.logMusic, DownloadProxy.Quality.bitrate2Quality(playLogInfo.bitrate).ordinal(), curPlayList.getName());
                        } else {
                            ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.End, logInfo.logMusic, DownloadProxy.Quality.bitrate2Quality(playLogInfo.bitrate).ordinal(), curPlayList.getName());
                        }
                        break;
                    }
                    case LogInfo.END_USER: {
                        ServiceLogUtils.sendPlayLog(logType, PlayLog.Result.User, logInfo.logMusic, DownloadProxy.Quality.bitrate2Quality(playLogInfo.bitrate).ordinal(), curPlayList.getName());
                        break;
                    }
                    // Errors send no result log here; they are covered by the service-level
                    // records below.
                    case LogInfo.END_ERROR: {
                        break;
                    }
                }

                ServiceLevelLogger.sendLog(LogDef.LogType.PLAY_MUSIC.name(), logStringBuilder.toString(), 0);
                KwCarPlay.sendPlayEndBroadcast(App.getInstance(), logInfo.endType);
                // The extra error record, tagged with the caller's name, is skipped for the five
                // listed environment errors.
                if (this.logInfo.endType == LogInfo.END_ERROR
                        && this.logInfo.errorCode != ErrorCode.NO_SPACE.ordinal()
                        && this.logInfo.errorCode != ErrorCode.ONLYWIFI.ordinal()
                        && this.logInfo.errorCode != ErrorCode.DOWNWHENPLAY.ordinal()
                        && this.logInfo.errorCode != ErrorCode.NO_NETWORK.ordinal()
                        && this.logInfo.errorCode != ErrorCode.NO_SDCARD.ordinal()) {

                    logStringBuilder.append("|ExtraContent:").append(tag);
                    ServiceLevelLogger.sendLog(LogDef.LogType.PLAY.name(), logStringBuilder.toString(), this.logInfo.errorCode);
                }
                DeviceUtils.dosoy();
            } else {
                LogMgr.d(Tag, "psrc: info null");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        clearLogMusic();
    }

    /**
     * Resets the per-track fields. endType, errorCode and progress stay until the next writer sets
     * them.
     */
    void clearLogMusic() {
        this.logInfo.logMusic = null;
        this.logInfo.logList = null;
        this.logInfo.blockCount = 0;
        this.logInfo.blockTime = 0;
        this.logInfo.delayPlayTime = 0;
    }

    @Override
    public void seek(int progress) {
        if (this.bInit) {
            MainService.getPlayProxy().seek(progress);
        }
    }

    @Override
    public void pause() {
        if (this.bInit) {
            MainService.getPlayProxy().pause();
        }
    }

    @Override
    public void stop() {
        if (this.bInit) {
            MainService.getPlayProxy().stop();
        }
    }

    @Override
    public int getBufferingPos() {
        return this.bInit ? MainService.getPlayProxy().getBufferPos() : 0;
    }

    @Override
    public int getCurrentPos() {
        if (!this.bInit) {
            return 0;
        }
        if (this.getStatus() == PlayProxy.Status.INIT && this.curPlayMusic != null) {
            return this.curMusicProgress;
        } else {
            return MainService.getPlayProxy().getCurrentPos();
        }
    }

    @Override
    public int getDuration() {
        if (!this.bInit) {
            return 0;
        }
        if (this.getStatus() == PlayProxy.Status.INIT && this.curPlayMusic != null) {
            return this.curMusicDuration;
        } else {
            return MainService.getPlayProxy().getDuration();
        }
    }

    @Override
    public int getMaxVolume() {
        return this.bInit ? MainService.getPlayProxy().getMaxVolume() : 0;
    }

    @Override
    public int getPlayMode() {
        return this.curPlayMode;
    }

    @Override
    public int getPreparePercent() {
        return this.bInit ? MainService.getPlayProxy().getPreparingPercent() : 0;
    }

    @Override
    public PlayProxy.Status getStatus() {
        return this.bInit ? MainService.getPlayProxy().getStatus() : PlayProxy.Status.INIT;
    }

    @Override
    public int getVolume() {
        return this.bInit ? MainService.getPlayProxy().getVolume() : 0;
    }

    @Override
    public boolean isMute() {
        return this.bInit ? MainService.getPlayProxy().isMute() : false;
    }

    @Override
    public void setMute(boolean isMute) {
        if (this.bInit) {
            MainService.getPlayProxy().setMute(isMute);
        }
    }

    @Override
    public void setPlayMode(int playMode) {
        if (curPlayMode == playMode) {
            return;
        }
        this.curPlayMode = playMode;
        this.clearRandList();
        KwCarPlay.sendPlayerModeBroadcast(App.getInstance(), curPlayMode);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>(){

            public void call() {
                ((IPlayControlObserver)ob).IPlayControlObserver_ChangePlayMode(PlayControlImpl.this.curPlayMode);
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        if (this.bInit) {
            MainService.getPlayProxy().setVolume(volume);
        }
    }

    @Override
    public void IConfigMgrObserver_UpdateFinish(boolean bModify) {
    }

    @Override
    public void IConfigMgrObserver_ItemChanged(String section, String key) {
    }

    @Override
    public void IConfigMgrObserver_RealTimeSave() {
        saveData(true);
    }

    void setHeadControlStatus() {
    }

    private void registerHeadsetPlugReceiver() {
    }

    private void unregisterReceiver() {
    }

    /**
     * Counts a stall and stamps its start; PlayDelegate_WaitForBufferingFinish adds the elapsed
     * time. Example: start 1000, finish 1750 adds 750 ms to blockTime.
     */
    public void PlayDelegate_WaitForBuffering() {
        logInfo.blockCount++;
        logInfo.blockStartTime = System.currentTimeMillis();

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {

            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    public void PlayDelegate_WaitForBufferingFinish() {
        logInfo.blockTime += (int) (System.currentTimeMillis() - logInfo.blockStartTime);

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {

            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }

    @Override
    public void PlayDelegate_DownloadFinished(String path, Music music) {

        if (curPlayMusic == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.indexOf(DirUtils.getDirectory(2)) != 0) {
            return;
        }
        if (!curPlayMusic.equals(music)) {
            return;
        }

        curPlayMusic.filePath = path;
        ModMgr.getLocalMgr().addToLocal(curPlayMusic);
    }

    @Override
    public void PlayDelegate_SetMute(final boolean mute) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_SetMute(mute);
            }
        });
    }

    @Override
    public void PlayDelegate_SetVolume(final int volume) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_SetVolumn(volume);
            }
        });
    }

    @Override
    public void PlayDelegate_PreStart(final boolean isNetwork) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_PreSart(curPlayMusic, isNetwork);
            }
        });
    }

    @Override
    public void PlayDelegate_RealStart(long startTime) {
        PlayManager.getInstance().setPausedByUser(false);
        this.failMusicNum = 0;

        logInfo.delayPlayTime = (startTime - logInfo.startPlayTime);
        retryTimes = 3;

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_RealPlay(curPlayMusic);
            }
        });
        if (!logInfo.hasPlayedMusic) {
            try {
                // Estimates a play time between half and the full duration. Example: duration
                // 200000 gives 100000..199999. A missing log track or a duration below 2 throws,
                // and the estimate is left as it was.
                logInfo.progress = new Random(System.currentTimeMillis()).nextInt(logInfo.logMusic.duration / 2) + logInfo.logMusic.duration / 2;
            } catch (Exception e) {
            }

            if (this.curMusicProgress > 0 && logInfo.progress > 0) {
                realtimeLogPlay("FirstMusic");
            }
        }
        // The next track is prefetched only once the current one is actually playing.
        this.prefetchMusic();
    }

    public void PlayDelegate_Pause() {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_Pause();
            }
        });
    }

    public void PlayDelegate_Continue() {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_Continue();
            }
        });
    }

    /**
     * A stop is logged as complete, observers are told, and on success the quality-change flag is
     * cleared and autoPlayNext(false) picks the next track after the ad check.
     */
    public void PlayDelegate_Stop(boolean success, String message) {
        logInfo.endType = LogInfo.END_COMPLETE;
        realtimeLogPlay("PlayDelegate_Stop");
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_PlayStop(success);
            }
        });

        if (success) {
            if (curPlayMusic != null) {
                curPlayMusic.isChangeQuality = false;
            }
            autoPlayNext(false);
        }
    }

    @Override
    public void PlayDelegate_Failed(ErrorCode errorCode) {

        if (curPlayMusic == null) {
            return;
        }

        logInfo.endType = LogInfo.END_ERROR;
        logInfo.errorCode = errorCode.ordinal();
        realtimeLogPlay("playDelegate_Failed");

        // 只有解码、IO或未知错误才重试
        if (errorCode != ErrorCode.DECODE_FAILE && errorCode != ErrorCode.NO_DECODER && errorCode != ErrorCode.UNKNOWN
                && errorCode != ErrorCode.IO_ERROR) {
            // Every other error jumps straight to giving up on this track.
            retryTimes = MaxRetryTimes;
        }
        // play(Music) set retryTimes to 0, so the values 0, 1 and 2 retry and 3 gives up. The
        // retry calls the proxy directly, which leaves the counter unchanged.
        if (retryTimes < MaxRetryTimes) {
            LogMgr.d(Tag, "play fail,retry times:" + retryTimes);
            retryTimes++;
            if (AudioMgrWrapper.getInstance().isRequestedAudioFocus()) {
                if (curPlayList != null && ListType.LIST_NAME_RADIO.equals(curPlayList.getName())) {
                    MainService.getPlayProxy().play(curPlayMusic, true, 0);
                } else {
                    MainService.getPlayProxy().play(curPlayMusic, false, 0);
                }
            } else {
                ClusterManagerWraper.getInstance().notifyPlayState(PlayProxy.Status.STOP);
                LogMgr.d(Tag, "no audio focus");
            }
            LogMgr.d(Tag, "play music:" + curPlayMusic.name);
            return;
        }
        // playFail keeps mode 0 from repeating this track.
        curPlayMusic.playFail = true;
        ++this.failMusicNum;

        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_PlayFailed(errorCode, false);
            }
        });

        // Gives up when five tracks in a row have failed, or when every track of a short list has
        // failed. Example: in a 3-track list the third failure stops playback.
        if (this.failMusicNum >= 5 || curPlayList != null && curPlayList.size() <= failMusicNum) {
            ClusterManagerWraper.getInstance().notifyPlayState(PlayProxy.Status.STOP);
            LogMgr.d(Tag, "play fail num >= 5, stopplay");
            return;
        }
        if (AudioMgrWrapper.getInstance().isRequestedAudioFocus()) {
            LogMgr.d(Tag, "play fail,next music");
            autoPlayNext(true);
        } else {
            ClusterManagerWraper.getInstance().notifyPlayState(PlayProxy.Status.STOP);
            LogMgr.d(Tag, "play fail num < 5 no audio focus");
        }
    }

    @Override
    public void PlayDelegate_PlayProgress(int total, int progress, int buff) {
        // Millisecond values that saveData persists and that the next play in INIT state resumes
        // from.
        curMusicDuration = total;
        curMusicProgress = progress;
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(final float[] leftFFT, final float[] rightFFT) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ((IPlayControlObserver) ob).IPlayControlObserver_FFTDataReceive(leftFFT, rightFFT);
            }
        });
    }

    /**
     * Internal start path carrying the autoPlay flag into the charge check. Seek 0 goes through
     * playShowTips with -1, so a restored position is kept for the same track; any other seek goes
     * to PlayMusicHelper.
     */
    private boolean play(MusicList list, int index, final boolean autoPlay, int seek) {
        if (list == null) {
            return false;
        }

        if (!MusicChargeManager.getInstance().checkMusicBeforePlay(list.toList(), index, -1, autoPlay, seek)) {
            return false;
        }

        if (seek == 0) {
            return this.playShowTips(list, index, -1);
        }

        return PlayMusicHelper.singlePlayMusics(list.toList(), index, seek);
    }

    /**
     * Chooses the quality and starts the track on the proxy. It returns false only for a null
     * music, TOOFAST or NOCOPYRIGHT; any other proxy result counts as started.
     */
    boolean play(Music music) {
        boolean flag = true;

        if (music == null) {
            return false;
        }

        // 设置本次播放的品质
        if (curPlayMusic != null) {
            if (curPlayMusic == music) {       // 播放当前歌曲,取上次的品质
                curPlayMusic.mCurQuality = music.mCurQuality;
                curPlayMusic.isChangeQuality = music.isChangeQuality;
            } else {                           // 播放其他歌曲,清除上次品质
                // The outgoing track forgets its quality so that its next play recomputes it.
                curPlayMusic.mCurQuality = 0;
                curPlayMusic.isChangeQuality = false;
            }
        }

        // 播放自上一首取值,切换品质取当前品质
        if (music.mCurQuality == 0 || music.isChangeQuality) {
            music.mCurQuality = QualityUtils.getMusicNowPlayingQuality(music);
        }

        if (music.isFormPayMusicLib()) {
            // 如果是付费歌曲，至少使用高品
            if (music.mCurQuality < DownloadProxy.Quality.Q_PERFECT.ordinal()) {
                // Raised to at least the Q_PERFECT ordinal; higher qualities are kept.
                music.mCurQuality = DownloadProxy.Quality.Q_PERFECT.ordinal();
            }
        }

        music.playFail = false;
        retryTimes = 0;
        PlayProxy.Status status = getStatus();
        PlayProxy.ErrorCode res;

        if (curPlayList != null && ListType.LIST_NAME_RADIO.equals(curPlayList.getName())) {
            // Only a proxy still in INIT resumes from curMusicProgress; otherwise the track starts
            // from 0. The radio list passes true to the proxy.
            if (status == PlayProxy.Status.INIT) {
                res = MainService.getPlayProxy().play(music, true, curMusicProgress);
            } else {
                res = MainService.getPlayProxy().play(music, true, 0);
            }
        } else {
            if (status == PlayProxy.Status.INIT) {
                res = MainService.getPlayProxy().play(music, false, curMusicProgress);
            } else {
                res = MainService.getPlayProxy().play(music, false, 0);
            }
        }

        LogMgr.d(Tag, "play music:" + music.name + " path:" + music.filePath);
        // A pending prefetch is dropped; PlayDelegate_RealStart requests the next one.
        this.cancelPrefetch();
        if (res == PlayProxy.ErrorCode.TOOFAST) {
            flag = false;
            LogMgr.e(Tag, "play click too fast");
        }

        if (res == PlayProxy.ErrorCode.NOCOPYRIGHT) {
            flag = false;
            LogMgr.e(Tag, "play no copyright");
        }
        return flag;
    }

    /**
     * Per-track log record; endType takes one of the three END_ values and picks which result log
     * realtimeLogPlay sends.
     */
    static class LogInfo {
        public static final int END_COMPLETE = 0;
        public static final int END_USER = 1;
        public static final int END_ERROR = 2;
        Music logMusic;
        MusicList logList;
        int progress;
        boolean hasPlayedMusic = false;
        int blockCount;
        int blockTime;
        long delayPlayTime;
        long startPlayTime;
        long blockStartTime;
        int endType;
        int errorCode;
    }

    /**
     * Time of the last write in saveData, used for the one-second throttle.
     */
    private volatile long lastSaveTime = 0;
    /**
     * True while a restore waits for an automatic login; set by IListObserver_initComplete and by
     * login, and cleared by IListObserver_loadComplete.
     */
    boolean isAutoLogin = false;

    @Override
    public void onShake(int level) {
        LogMgr.d(Tag, "shake ");
        if (getStatus() == PlayProxy.Status.PLAYING) {
            playNext();
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String code) {
        isAutoLogin = ConfMgr.getBoolValue("", ConfDef.KEY_LOGIN_AUTOLOGIN, false);
        if (!isAutoLogin) {
            if (this.curPlayList != null && success) {
                if (ListType.userType.contains(this.curPlayList.getType()))  {
                    this.clearCurList();
                }
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int logoutType) {
        if (this.curPlayList != null && success) {
            if (ListType.userType.contains(this.curPlayList.getType())) {
                this.clearCurList();
            }
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String msg, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnReg(boolean success, String msg, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean success, String error) {

    }
}

/*
 * Decides when an audio ad may play between songs and manages the data behind it. Playback and
 * list observers collect the rids of the now-playing list in batches and send them to be matched
 * to ad ids, and callBackAdComplete writes those ids onto each Music. When a song with an ad id
 * starts, toGetAudioAd starts an AudioAdRequestRunner, which fills a SongAdInfo and returns it
 * through updateSongAdInfo into infoMap. dealAudioAd then checks a listened-time threshold and
 * daily limits, both kept in ConfMgr, plays the cached audio and shows a dialog. init must run
 * first: it creates the player and registers the observers.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioAdMgrImpl implements IAudioAdMgr {

    private static final String TAG = "AudioAdMgrImpl";
    /**
     * Index in the now-playing list where the next rid batch starts. Each observer trigger resets
     * it to 0.
     */
    private int startCount;
    /**
     * Ad details keyed by ad id. updateSongAdInfo writes it; dealAudioAd and the dialog methods
     * read it.
     */
    private HashMap<String, SongAdInfo> infoMap = new HashMap<String, SongAdInfo>();
    private static SongAdInfo songAdInfo = new SongAdInfo();
    /**
     * True while a rid batch request is outstanding, so that queryAuId does not start a second
     * scan. It is cleared by the two callbacks, or when there was nothing to send.
     */
    private boolean isCheckingAdId;
    /**
     * While true, checkTime adds played time to the stored counter. Once the threshold is reached
     * it stays false for the life of this object.
     */
    private boolean needComputeTime = true;
    /**
     * Makes the first ReadyPlay event trigger a query, and only that one.
     */
    private boolean hasInit;
    private Dialog lyricDialog;
    /**
     * Kept so that starting a new ad-info request stops the previous one and its download task.
     */
    private AudioAdRequestRunner lastAdRequestRunner;
    private AudioAdMediaPlayer adMediaPlayer;
    private String curAdId;

    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Play(Music music) {
            // Acts at most once per calendar day: the stored "time_play_music" date is compared
            // with today. The date is saved only when a query actually starts, so a play with no
            // network retries on the next play.
            KwDate kwDate = new KwDate();
            String time = ConfMgr.getStringValue("", "time_play_music", " ");
            String curTime = kwDate.today();
            if (TextUtils.isEmpty(time) || !time.equalsIgnoreCase(curTime)) {
            	if(NetworkStateUtil.isAvaliable()) {
                     if (!isCheckingAdId) {
                         ConfMgr.setStringValue("", "time_play_music", curTime, false);
                         startCount = 0;
                         // Insert mode collects every rid in the list, even songs that already
                         // carry an audioId, so all ids are refreshed once a day.
                         queryAuId(true);
                     }
            	}
               
            }
        	
        }
        
        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
        	LogMgr.d("adqa","IPlayControlObserver_RealPlay queryAuId");
        	// Only songs with an empty audioId are queried here.
        	if (!hasInit) {
        		hasInit=true;
        		queryAuId(false);
        	}
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
        	// Reads the now-playing track from the play control, not the parameter. "-1" is the
        	// ad-id sentinel for no ad, as in dealAudioAd and the dialog methods.
        	Music playMusic = ModMgr.getPlayControl().getNowPlayingMusic();
        	if (playMusic == null) {
                return;
            }
            String audioAdId = playMusic.audioId;
            if (!TextUtils.isEmpty(audioAdId) && !"-1".equals(audioAdId)) {
                toGetAudioAd(audioAdId);
            }
        }
      
    };

    private IListObserver listObserver = new IListObserver() {

        @Override
        public void IListObserver_initComplete() {
        }

        @Override
        public void IListObserver_changeName(String newName,
                                             String oldName) {
        }

        @Override
        public void IListObserver_startLoad() {
        }

        @Override
        public void IListObserver_loadComplete() {
        }

        @Override
        public void IListObserver_insertList(String listDigest) {
        }

        @Override
        public void IListObserver_deleteList(String listDigest) {
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
        }

        @Override
        public void IListObserver_updateMusic(String listName,
                                              List<Music> deleted, List<Music> inserted) {
            // Any insertion into any list restarts the scan at index 0, in non-insert mode. If a
            // query is already in flight, this insertion starts none.
            if (inserted != null && inserted.size() > 0) {
                LogMgr.d(TAG, "InsertMusic()");
                if (!isCheckingAdId) {
                    startCount = 0;
                    queryAuId(false);
                }
            }
        }

    };

    /**
     * Joins rids with ";" and no trailing separator, e.g. [11, 22, 33] gives "11;22;33". An empty
     * list gives "".
     */
    private String ListToString(List<Long> rids) {
        StringBuffer resultBuf = new StringBuffer();
        for (int i = 0; i < rids.size(); i++) {
            if (i != rids.size() - 1) {
                resultBuf.append(rids.get(i) + ";");
            } else {
                resultBuf.append(rids.get(i));
            }
        }
        return resultBuf.toString();
    }


    /**
     * 时间判断
     *
     * @param duration 已播放的时长
     */
    private boolean checkTime(int duration) {
        boolean canTime = false;
        // Without ad config nothing may play or be fetched.
        AudioAdConfInfo confInfo = ModMgr.getMobileAdMgr().getAudioAdConfInfo();
        if (confInfo == null) {
            return false;
        } else {
            // The config value is minutes, converted to milliseconds; e.g. 30 gives 1,800,000. It
            // is compared directly with the stored "audioad_heard_time" counter.
            int startPlayTime = confInfo.getListenedTime() * 1000 * 60;
            // Phase one builds up listened time. Example: threshold 1,800,000, stored 1,790,000,
            // duration 20,000 gives 1,810,000 ≥ threshold, so the flag drops and the method
            // returns true at once, skipping the daily checks. If the stored value already exceeds
            // the threshold, for example from an earlier run, the method goes on to the daily
            // checks.
            if (needComputeTime) {
                int lenth = ConfMgr.getIntValue("", "audioad_heard_time", 0);
                LogMgr.d("adtest", "lenth:" + lenth + "startPlayTime:" + startPlayTime);
                if (lenth > startPlayTime) {
                    needComputeTime = false;
                    canTime = true;
                } else {
                    lenth = lenth + duration;
                    ConfMgr.setIntValue("", "audioad_heard_time", lenth, false);
                    if (lenth >= startPlayTime) {
                        needComputeTime = false;
                        canTime = true;
                        return canTime;
                    } else {
                        canTime = false;
                        return canTime;
                    }
                }
            }
            // Phase two applies the daily cap and spacing between ads. Example: popNum 3, today's
            // count 2, interval 10 min, last ad 12 min ago: 720,000 ≥ 600,000, so it returns true.
            // A count of 3 returns false.
            String lastDate = ConfMgr.getStringValue("", "audioad_last_pop_date", "0000-00-00");
            KwDate kwDate = new KwDate();
            LogMgr.d(TAG, "lastDate:" + lastDate + "kwDate.today():" + kwDate.today());

            if (lastDate.equals(kwDate.today())) {
                int times = ConfMgr.getIntValue("", "audioad_day_times", 0);
                int popTimes = confInfo.getPopNum();
                LogMgr.d(TAG, "times:" + times + "poptimes:" + popTimes);
                if (times < popTimes) {
                    long lastTime = ConfMgr.getLongValue("", "audioad_last_pop_time", 0);
                    long nowTime = System.currentTimeMillis();
                    int midTime = confInfo.getIntervalTime();
                    LogMgr.d(TAG, "nowTime-lasttime:" + (nowTime - lastTime) + "midTime:" + midTime);
                    if (nowTime - lastTime >= midTime * 1000 * 60) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // On a new day the count and last time are cleared and true is returned. The date
                // itself is only moved forward by savePopFlag when an ad actually plays.
                ConfMgr.setIntValue("", "audioad_day_times", 0, false);
                ConfMgr.setLongValue("", "audioad_last_pop_time", 0, false);
            }
            canTime = true;
        }
        return canTime;
    }


    /**
     * 请求音频广告信息
     */
    private void getAudioInfo(String musicrid) {
        SongAdInfo info = infoMap.get(musicrid);
        // A request is made only when nothing is cached for this id, or the cached entry is not
        // marked fullCPM. fullCPM entries are never requested again.
        if (info == null || !info.isFullCPM()) {
            if (info == null) {
                // A new SongAdInfo reaches infoMap only once the runner publishes it via
                // updateSongAdInfo.
                info = new SongAdInfo();
            }
            curAdId = musicrid;
            if (lastAdRequestRunner != null) {
                lastAdRequestRunner.stop();
            }
            AudioAdRequestRunner adRequestRunner = new AudioAdRequestRunner();
            lastAdRequestRunner = adRequestRunner;
            adRequestRunner.setAdId(musicrid);
            // If the user-info lookup throws, the uid passed on stays -1.
            int loginUid = -1;
            try {
                loginUid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
            } catch (Exception e) {
            }
            adRequestRunner.setSongAdInfo(info, loginUid);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, adRequestRunner);
        }
    }

    /**
     * 获取播放列表中歌曲对应的音频广告Id
     */
    private void queryAuId(boolean isInsert) {
        LogMgr.d(TAG, "queryAuId");
        // Re-entrancy guard. The flag set below stays true until a callback clears it or nothing
        // is sent.
        if (isCheckingAdId) {
            return;
        }
        isCheckingAdId = true;
        MusicList list;
        List<Long> rids = new ArrayList<Long>();
        MusicList curList = ModMgr.getPlayControl().getNowPlayingList();
        if (curList != null) {
            String listName = curList.getName();
            // Radio lists are never scanned. The flag is cleared at the end of the method.
            if (ListType.LIST_NAME_RADIO.equals(listName)) {
                LogMgr.d(TAG, "LIST_NAME_RADIO");
            } else {
                list = curList;
                int size = list.size();
                // The loop scans from startCount and moves startCount past each item it looks at.
                // Insert mode takes every rid; otherwise only songs with an empty audioId are
                // taken.
                if (startCount <= size - 1) {
                    if (isInsert) {
                        for (int i = startCount; i < size; i++) {
                            rids.add(list.get(i).rid);
                            startCount = i + 1;
                            // A batch holds at most 51 rids. Example: 120 songs all lacking ids,
                            // starting at 0: indices 0–50 are sent and startCount becomes 51. Each
                            // completion callback then sends 51–101, then 102–119.
                            if (rids.size() > 50) {
                                break;
                            }
                        }
                    } else {
                        for (int i = startCount; i < size; i++) {
                            Music music = list.get(i);
                            if (TextUtils.isEmpty(music.audioId)) {
                                rids.add(music.rid);
                            }
                            startCount = i + 1;
                            if (rids.size() > 50) {
                                break;
                            }
                        }
                    }
                }
                if (rids.size() > 0) {
                    String rid = ListToString(rids);
                    String url = UrlManagerUtils.getAudioADRequest(rid);
                    LogMgr.d(TAG, "url" + url);
                    KwThreadPool.runThread(KwThreadPool.JobType.NET,
                            new AudioAdUpdateRequestRunner(url, isInsert));
                    // Returns with isCheckingAdId still true, so the asynchronous request owns the
                    // flag until a callback.
                    return;
                } else {
                    LogMgr.d(TAG, "rids.size()==0");
                }
            }
        }
        // Reached when no list exists, the list is radio, or no rid was collected.
        isCheckingAdId = false;
    }

    /**
     * 保存广告弹出日期、次数与时间
     */
    private void savePopFlag() {
        // Records the date, then increments today's count, then stores the time. checkTime has
        // already reset the count to 0 on a new day, so the first ad of a day stores 1.
        KwDate kwDate = new KwDate();
        ConfMgr.setStringValue("", "audioad_last_pop_date", kwDate.today(), false);
        int times = ConfMgr.getIntValue("", "audioad_day_times", 0);
        ConfMgr.setIntValue("", "audioad_day_times", times + 1, false);
        ConfMgr.setLongValue("", "audioad_last_pop_time", System.currentTimeMillis(), false);
    }

    private void showAdDialog(SongAdInfo songAdInfo) {
        // On the now-playing screen, the large lyric dialog is shown and counted with the big
        // count id. Elsewhere the bottom dialog is shown with the small count id. Only the lyric
        // dialog is kept, so that closeAdDialog can dismiss it.
        BaseKuwoFragment frag = KwFragmentController.getInstance().getTopFragment();
        if (frag != null && frag instanceof NowPlayingNewFragment) {
            ModMgr.getMobileAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, songAdInfo.getCountIdBig());
            lyricDialog = AudioAdUtils.showLyricAdDialog(songAdInfo);
        } else {
            ModMgr.getMobileAdMgr().sendNewStatistics(IAdMgr.StatisticsType.SHOW, songAdInfo.getCountIdSmall());
            AudioAdUtils.showBottomAdDialog(songAdInfo);
        }
    }

    @Override
    public void callBackAdComplete(HashMap<Long, String> audioMap, HashMap<Long, String> floatMap, boolean isForce) {
        // An empty or null result ends the scan; it does not continue with the next batch.
        if (audioMap == null || audioMap.size() == 0) {
            isCheckingAdId = false;
            return;
        }
        LogMgr.d(TAG, "getAdComplete " + audioMap.size());
        MusicList curList = ModMgr.getPlayControl().getNowPlayingList();
        if (curList != null && curList.size() > 0) {
            if (!ListType.LIST_NAME_RADIO.equals(curList.getName())) {
                // Copies the ad id and float-ad id onto every Music in the current list whose rid
                // appears in the result.
                for (Music music : curList) {
                    if (audioMap.get(music.rid) != null) {
                        music.audioId = audioMap.get(music.rid);
                        music.floatAdId = floatMap.get(music.rid);
                    }
                }
            }
            // The flag is cleared before queryAuId runs; otherwise its guard would stop the next
            // batch. The scan goes on while unscanned songs remain, keeping the same insert mode.
            isCheckingAdId = false;
            if (startCount < curList.size()) {
                LogMgr.d(TAG, "startCount " + startCount + "list.size()" + (curList.size() - 1));
                queryAuId(isForce);
            }
        } else {
            isCheckingAdId = false;
        }
    }

    @Override
    public void callBackAdFaild(String errorMsg) {
        LogMgr.d(TAG, "getAdFaild " + errorMsg);
        isCheckingAdId = false;
    }

    @Override
    public void closeAdDialog() {
        if (lyricDialog != null && lyricDialog.isShowing()) {
            lyricDialog.dismiss();
        }
        AudioAdUtils.goneBottomAdDialog();
    }

    @Override
    public boolean dealAudioAd(int duration, String audioId) {
        boolean result = false;
        LogMgr.e("adtest", "duration: " + duration + "  adId: " + audioId);
        if (!result) {
            // Returns false until init has created the player.
            if (adMediaPlayer == null) {
                return result;
            }
            if (TextUtils.isEmpty(audioId) || "-1".equals(audioId)) {
                return result;
            }
            // checkTime may add this duration to the listened-time counter even if a later step
            // below fails.
            boolean canPlay = checkTime(duration);
            if (!canPlay) {
                return result;
            }
            SongAdInfo songInfo = infoMap.get(audioId);
            // Plays only cached entries that are not fullCPM and whose downloaded audio file
            // exists. Only a successful start shows the dialog and counts toward the daily limit.
            if (songInfo != null && !songInfo.isFullCPM()) {
                String audioPath = songInfo.getAudioPath();
                boolean isExist = KwFileUtils.isExist(audioPath);
                if (isExist) {
                    boolean playResult = adMediaPlayer.play(audioPath);
                    if (playResult) {
                        result = true;
                        showAdDialog(songInfo);
                        savePopFlag();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void init() {
        adMediaPlayer = new AudioAdMediaPlayer();
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST,
                listObserver);
    }

    @Override
    public boolean isPlaying() {
        return adMediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        adMediaPlayer.release();
        MessageManager.getInstance().detachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST,
                listObserver);
    }

    @Override
    public void showBottomAdDialog(Music music) {
        if (adMediaPlayer != null && adMediaPlayer.isPlaying() && music != null && !TextUtils.isEmpty(music.audioId) && !AudioAdUtils.fromLyric && !"-1".equalsIgnoreCase(music.audioId)) {
            // A set fromLyric flag makes this call skip the dialog and clears the flag. Any other
            // failed condition clears it too.
            AudioAdUtils.showBottomAdDialog(infoMap.get(music.audioId));
        } else {
            AudioAdUtils.fromLyric = false;
        }
    }

    @Override
    public void showLyricAdDialog(Music music) {
        if (adMediaPlayer != null && adMediaPlayer.isPlaying() && music != null && !TextUtils.isEmpty(music.audioId) && !"-1".equalsIgnoreCase(music.audioId)) {
            // Replaces the bottom dialog with the lyric one for the ad that is playing.
            lyricDialog = AudioAdUtils.showLyricAdDialog(infoMap.get(music.audioId));
            AudioAdUtils.goneBottomAdDialog();
        }

    }

    @Override
    public void showVipDialog() {
        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN) {
            // Shows the dialog only to a logged-in user whose stored "audioad_show_open_vip" date
            // is not today.
            String date = ConfMgr.getStringValue("", "audioad_show_open_vip", "0000-00-00");
            KwDate kwDate = new KwDate();
            String curDate = kwDate.today();
            if (!date.equals(curDate)) {
                AudioAdUtils.showOpenVipDialog();
            }
        }
    }

    @Override
    public void stopAudio() {
        adMediaPlayer.stop();
    }

    @Override
    public void toGetAudioAd(String rid) {
        boolean canStartGet = checkTime(0);
        if (!canStartGet) {
            return;
        }
        getAudioInfo(rid);
    }

    @Override
    public void updateSongAdInfo(SongAdInfo songAdInfo) {

        if (songAdInfo == null) {
            return;
        }

        String adId = songAdInfo.getAdId();
        // Entries with the "-1" sentinel id are never cached. Otherwise any existing entry for the
        // id is replaced.
        if (!"-1".equals(adId)) {
            if (infoMap.containsKey(adId)) {
                infoMap.remove(adId);
            }
            infoMap.put(adId, songAdInfo);
        }

    }

}

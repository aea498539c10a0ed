/*
 * Keeps the lyrics, head picture and background picture for the current song, and starts their
 * downloads. Play-control events call the Download_* methods. Each one flags the previous runner
 * of its kind as cancelled, drops it, and queues a new one on the network thread pool. Results
 * come back through setLyrics, setHeadPic and setBackgroundPic and are read by the getters. init
 * attaches the observers and creates the timer, so it must run before startBackgroundLoop. While a
 * song plays, every tenth timer tick reloads the cached background and notifies lyrics observers,
 * and release detaches the observers and stops the timer.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IBigBackgroundDownloadObserver;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.PlayProxy;

public final class LyricsMgrImpl implements ILyricsMgr, IBigBackgroundDownloadObserver, KwTimer.Listener {

    /**
     * Only the latest runner of each kind is referenced; volatile makes a reassignment visible to
     * other threads.
     */
    private volatile LyricsRunner lyricsRunner = null;
    private volatile BackgroudPicRunner backgroudPicRunner = null;
    private volatile HeadPicRunner headPicRunner = null;
    private volatile LyricsListRunner lyricsListRunner = null;

    private ILyrics lyrics = null;							// 歌词
    /**
     * Replaced together with lyrics by setLyrics and read through getExtLyrics and
     * getExtNowPlaying.
     */
    private ILyrics extLyrics = null;
    private Bitmap headPic = null;							// 头像
    private Bitmap backgroundPic = null;					// 背景
    /**
     * Starts as INITIALIZATION, becomes SEARCHING when Download_Lyrics queues a runner, and is
     * then updated by setLyrics.
     */
    private LyricsDefine.LyricsSearchStatus lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
    /**
     * Static, so shared by every instance; setTextSize keeps it positive, falling back to 20.
     */
    static int textSize = 20;

    /**
     * Continuation download for background pictures, created lazily by contiueDownload and
     * cancelled by stopAll.
     */
    private BackgroundRunnable backgroundRunnable = null;

    /**
     * Does nothing unless the key_pref_background preference is on, which it is not by default, so
     * background searches are skipped too when it is off.
     */
    public void Download_BackgroudPic(Music music, boolean fromSearch, Music searchInfo) {
        boolean flag = ConfMgr.getBoolValue("", "key_pref_background", false); // 是否显示背景
        if (flag){
            if (backgroudPicRunner != null)	{
                // Flags the old job instead of interrupting it, then replaces the reference so
                // only the new runner is tracked.
                backgroudPicRunner.cancled = true;
                backgroudPicRunner = null;
            }
            backgroudPicRunner = new BackgroudPicRunner(music, fromSearch, searchInfo);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, backgroudPicRunner);
        }
    }

    public void Download_HeadPic(Music music) {
        // 头像
        if (headPicRunner != null) {
            headPicRunner.cancled = true;
            headPicRunner = null;
        }
        headPicRunner = new HeadPicRunner(music);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, headPicRunner);
    }

    public void Download_Lyrics(Music music, boolean fromSearch, Music searchInfo) {
        // 歌词
        if (lyricsRunner != null) {
            lyricsRunner.cancled = true;
            lyricsRunner = null;
        }
        // Set before the runner is queued, so getLyricsSearchStatus reports SEARCHING until
        // setLyrics changes it.
        lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
        lyricsRunner = new LyricsRunner(music, fromSearch, searchInfo);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, lyricsRunner);
    }

    public void Download_LyricsList(Music music) {
        // 歌词列表
        if (lyricsListRunner != null) {
            lyricsListRunner.cancled = true;
            lyricsListRunner = null;
        }
        lyricsListRunner = new LyricsListRunner(music);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, lyricsListRunner);
    }

    @Override
    public void contiueDownload(Music music, int i) {
        if (music != null) {
            // The first call creates a runnable without starting it; its isRunning is false, so
            // the check below takes the else branch and starts a fresh one.
            if (backgroundRunnable == null) {
                backgroundRunnable = new BackgroundRunnable();
                backgroundRunnable.setMusic(music);
                backgroundRunnable.setCount(i);
            }
            // With music and isRunning both true, the whole condition reduces to
            // getMusic().equalsEx(music). A running job for the same song is kept. Anything else
            // is cancelled and replaced by a runnable carrying the new count: an idle job, one
            // queued but not started, or one for a different song. Example: a running job for song
            // A and a call for A logs 已存在; a call for B cancels A and starts B.
            if (backgroundRunnable.getMusic() != null && backgroundRunnable.isRunning()
                    && (!backgroundRunnable.isRunning()
                    || backgroundRunnable.getMusic() == null
                    || backgroundRunnable.getMusic().equalsEx(music))) {
                LogMgr.d("ajh.test", "已存在");
            } else {
                LogMgr.d("ajh.test", "不存在，添加新的线程");
                backgroundRunnable.cancel();
                backgroundRunnable = new BackgroundRunnable();
                backgroundRunnable.setMusic(music);
                backgroundRunnable.setCount(i);
                KwThreadPool.runThread(KwThreadPool.JobType.NET, backgroundRunnable);
            }
        }
    }

    @Override
    public void downloadLyrics(Music music) {
        // Passes the song to LyricsDownloadRunner.addTask; unlike Download_Lyrics it cancels
        // nothing and leaves lyricsSearchStatus unchanged.
        LyricsDownloadRunner.addTask(music);
    }

    @Override
    public Bitmap getBackgroundPic() {
        return this.backgroundPic;
    }

    @Override
    public ILyrics getExtLyrics() {
        return this.extLyrics;
    }

    @Override
    public boolean getExtNowPlaying(long time, LyricsDefine.LyricsPlayInfo info) {
        // Returns false when no extended lyrics are loaded, leaving info untouched.
        if (this.extLyrics != null) {
            return this.extLyrics.getNowPlaying(time, info);
        }
        return false;
    }

    @Override
    public Bitmap getHeadPic() {
        return this.headPic;
    }

    @Override
    public ILyrics getLyrics() {
        return this.lyrics;
    }

    @Override
    public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus() {
        return this.lyricsSearchStatus;
    }

    @Override
    public boolean getNowPlaying(long time, LyricsDefine.LyricsPlayInfo info) {
        // Without lyrics it returns false and leaves info as it was; otherwise the lyrics object
        // fills info for the given time.
        if (this.lyrics != null) {
            return this.lyrics.getNowPlaying(time, info);
        }
        return false;
    }

    @Override
    public void init() {
        // Registers both observers and this object; release detaches the same three, so the two
        // methods must stay paired.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_BACKGROUND, this);
        // The timer exists only after init; startBackgroundLoop uses it without a null check,
        // while stopBackgroundLoop checks.
        timer = new KwTimer(this);
    }

    /**
     * 计时器计数，播放中每10次刷新一次背景
     */
    int count = 0;
    private KwTimer timer;

    @Override
    public void onTimer(KwTimer timer) {
        LogMgr.e("ajh.background", "onTimer");
        // Only a non-null song with status PLAYING advances count, so time spent paused or stopped
        // does not bring a refresh closer.
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
        if (music != null && status == PlayProxy.Status.PLAYING) {
            count++;
            // Fires on ticks 10, 20, 30 and so on after startBackgroundLoop reset count to 0.
            if (count % 10 == 0) {
                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (!App.isExiting()) {
                            Bitmap temp = backgroundPic;
                            KwImage image = new KwImage();
                            image.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);
                            // Reads the song's background from the local cache only; nothing is
                            // downloaded here.
                            LyricsDefine.BitmapInfo bitmapInfo = image.readBackgroundFromCache(music);
                            if (bitmapInfo != null) {
                                backgroundPic = image.bytesToBitmap(bitmapInfo.bitmapData);
                                // Drops the byte array once it has been turned into a bitmap.
                                bitmapInfo.bitmapData = null;
                            }
                            // On a cache miss backgroundPic keeps its previous bitmap, and
                            // observers are still notified when that bitmap is non-null.
                            if (backgroundPic != null) {
                                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() {
                                            @Override
                                            public void call() {
                                                ob.ILyricObserver_BackgroundPic_Changed(backgroundPic, false, false);
                                            }
                                        }
                                );
                            }
                        }
                    }
                });
            }
            // Wraps count back to 0 long before int overflow; the next refresh then comes ten
            // playing ticks later.
            if (count > 0x3fffffff) { // 设置一下最大的数字，变为0.
                count = 0;
            }
        }
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_BACKGROUND, this);
        stopBackgroundLoop();
    }

    @Override
    public void resetLyrics(Music music) {
        // Searches again for the now-playing song with fromSearch set and the given music as
        // search info, which may be null.
        Download_Lyrics(ModMgr.getPlayControl().getNowPlayingMusic(), true, music);
    }

    @Override
    public void resetLyrics(LyricsDefine.LyricsListItem item) {
        // A null item resets with null search info.
        if (item == null) {
            resetLyrics((Music)null);
            return;
        }
        Music music = new Music();
        music.name = item.songName;
        music.artist = item.artist;
        try {
            // path is read as the song id; a non-numeric value, or one outside int range, gives
            // rid 0. Example: path "12345" gives rid 12345, while path "abc" gives 0.
            music.rid = Integer.parseInt(item.path);
        }
        catch (NumberFormatException e) {
            music.rid = 0L;
        }
        resetLyrics(music);
    }

    @Override
    public void resetLyrics(String song, String artist, String songid) {
        Music music = new Music();
        music.name = song;
        music.artist = artist;
        try {
            // Same id rule as the item overload: an unparsable songid gives rid 0.
            music.rid = Integer.parseInt(songid);
        } catch (NumberFormatException e) {
            music.rid = 0;
        }
        resetLyrics(music);
    }

    @Override
    public void searchBackgroudPic(String artist) {
        // The picture is looked up for the playing song with only the artist as search info, and
        // it is still subject to the key_pref_background check in Download_BackgroudPic.
        Music playmusic = ModMgr.getPlayControl().getNowPlayingMusic();
        Music music = new Music();
        music.artist = artist;
        Download_BackgroudPic(playmusic, true, music);
    }

    @Override
    public void searchLyricsList(String song, String artist) {
        Music music = new Music();
        music.name = song;
        music.artist = artist;
        Download_LyricsList(music);
    }

    @Override
    public Bitmap setBackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bitmap, boolean isSearch) {
        Bitmap oldBitmap = null;
        // A search result replaces the current picture only on SUCCESS, so a failed search keeps
        // what is shown; a non-search update always replaces it, even with null.
        if (isSearch) {
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                oldBitmap = this.backgroundPic;
                this.backgroundPic = bitmap;
            }
        } else {
            oldBitmap = this.backgroundPic;
            this.backgroundPic = bitmap;
        }

        // Returns the replaced bitmap, or null when nothing was replaced.
        return oldBitmap;
    }

    @Override
    public Bitmap setHeadPic(LyricsDefine.DownloadStatus status, Bitmap bitmap) {
        // The status is not used; the head picture is always replaced and the old one returned.
        Bitmap oldHeadPic = this.headPic;
        this.headPic = bitmap;
        return oldHeadPic;
    }

    @Override
    public void setLyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics extLyrics, boolean isManually) {
        // A manual search replaces lyrics only on SUCCESS, so a failed manual search keeps the
        // song's existing lyrics.
        if (isManually) {
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                this.lyrics = lyrics;
                this.extLyrics = extLyrics;
            }
            // Once a manual search ends with any status but BEGIN, the status shows whether lyrics
            // are held. Kept lyrics give SUCCESS even after a failure, and none give
            // INITIALIZATION.
            if (status != LyricsDefine.DownloadStatus.BEGIN) {
                if (this.lyrics == null)
                {
                    this.lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
                } else {
                    this.lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
                }
            }
        } else {
            // Automatic downloads always replace both lyrics, even with null. The status follows
            // SUCCESS, FAILED or NONE, and any other status leaves it unchanged.
            this.lyrics = lyrics;
            this.extLyrics = extLyrics;
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                this.lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
            } else if(status == LyricsDefine.DownloadStatus.FAILED) {
                this.lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
            }else if(status == LyricsDefine.DownloadStatus.NONE) {
                this.lyricsSearchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
            }
        }
    }

    @Override
    public void setTextSize(int size) {
        // Zero or negative sizes fall back to the default of 20.
        if (size <= 0) {
            textSize = 20;
            return;
        }
        textSize = size;
    }

    /**
     * 开始更新动态背景
     */
    @Override
    public void startBackgroundLoop() {
        LogMgr.e("ajh.background", "start background loop");
        // The backgroundChange setting defaults to on; when it is off the loop is not started.
        if (ConfMgr.getBoolValue("", "backgroundChange", true)){
            timer.start(1000);
            // Restarting resets the tick count, so the first refresh comes ten playing ticks after
            // the start.
            count = 0;
        }
    }

    /**
     * Cancels the lyrics, head and background runners and the continuation runnable. It then sends
     * a NONE notice with null data for the lyrics, the head picture and the background.
     */
    public void stopAll() {
        if (lyricsRunner != null) {
            lyricsRunner.cancled = true;
            lyricsRunner = null;
        }
        if (headPicRunner != null) {
            headPicRunner.cancled = true;
            headPicRunner = null;
        }
        if (backgroudPicRunner != null) {
            backgroudPicRunner.cancled = true;
            backgroudPicRunner = null;
        }
        if (backgroundRunnable != null) {
            backgroundRunnable.cancel();
            backgroundRunnable = null;
        }
        LyricsSendNotice.sendSyncNotice_LyricFinished(null, LyricsDefine.DownloadStatus.NONE, false);
        LyricsSendNotice.sendSyncNotice_HeadPicFinished(null, LyricsDefine.DownloadStatus.NONE, null);
        LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(null, LyricsDefine.DownloadStatus.NONE, null, false);
    }

    /**
     * 停止背景线程
     */
    @Override
    public void stopBackgroundLoop() {
        LogMgr.e("ajh.background", "stop background loop");
        // timer is null before init, hence the check.
        if (timer != null) {
            timer.stop();
        }
    }

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            // Cancels all downloads before passing the exit event on.
            stopAll();
            super.IAppObserver_PrepareExitApp();
        }
    };

    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            // Switching the current list cancels everything in progress.
            stopAll();
            super.IPlayControlObserver_ChangeCurList();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            // Both play and ready-to-play start all three downloads. Each Download_* call cancels
            // the earlier runner of its kind, so a second event for the same song restarts them.
            Download_Lyrics(music, false, null);
            Download_HeadPic(music);
            Download_BackgroudPic(music, false, null);
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            Download_Lyrics(music, false, null);
            Download_HeadPic(music);
            Download_BackgroudPic(music, false, null);
        }
    };

    /**
     * Runs one network download of background pictures for a song and passes count through to
     * KwImage. isRunning is true only while that call is in progress, which is what
     * contiueDownload checks.
     */
    class BackgroundRunnable implements Runnable {

        private Music music;
        private int count;
        KwImage image = new KwImage();
        private volatile boolean isRunning = false;

        /**
         * Asks the image to stop its background download and clears isRunning at once, without
         * waiting for run to return.
         */
        public void cancel() {
            image.cancelBackgoundDownload();
            isRunning = false;
        }

        public Music getMusic() {
            return music;
        }

        public boolean isRunning() {
            return isRunning;
        }

        @Override
        public void run() {
            LogMgr.d("ajh.lrc", "还差" + count + "张大图");
            isRunning = true;
            image.setImageType(LyricsDefine.ImageType.BACKGROUNDPIC);
            image.readBackgroudFromNet(music, false, null, count);
            isRunning = false;
        }

        public void setCount(int c) {
            count = c;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

    }

}

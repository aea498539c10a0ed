package cn.zenrevik.service;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;
import cn.zenrevik.service.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.kwplayer.core.SystemAudioPlayer;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * The playback engine, over the system MediaPlayer (SystemAudioPlayer).
 *
 * <p>A song plays from its local file unless a quality change is pending, or the file has just
 * failed and the song has a rid (PlayManager then falls back to the network). Otherwise the song
 * is downloaded through the download service, as DownType.RADIO for a radio list and PLAY
 * otherwise, and plays once the file is complete; meanwhile the status is BUFFERING and
 * getPreparingPercent and getBufferPos give the download's percentage. kwm files are decrypted
 * to a temp file first.
 *
 * <p>Runs on the play thread: PlayManager calls it there, and the download, player and progress
 * callbacks arrive there. The delegate is called on the main thread: RealStart with the
 * wall-clock start time, PlayProgress every second as (duration, position, buffer percent), and
 * Stop(true) only when a song plays to its end (or to the end time).
 *
 * <p>Effects go to the system audio effects of the output mix (session 0) where the device has
 * them: the equalizer for effect type 5 (EqualizerItem levels in dB) and type 6 (the car's ten
 * bands), bass boost and virtualizer strengths 0-1000, and the virtualizer also for 3D sound
 * (type 1); type 2 (heavy bass) boosts the bass fully, type 3 (clear voice) raises the voice's
 * bands on the equalizer. Voice balance and strength scale the player's volume.
 */
public final class IjkPlayerPlayCtrl implements IPlayCtrl {
    private static final String TAG = "IjkPlayerPlayCtrl";
    private static final int PROGRESS_INTERVAL = 1000;
    private static final int CHANNEL_COUNT = 7;
    /** Centre frequencies of the ten car EQ bands, in milliHertz. */
    private static final int[] CAR_BAND_FREQS = {31000, 62000, 125000, 250000, 500000, 1000000, 2000000,
            4000000, 8000000, 16000000};
    /** The equalizer curve of effect type 3: frequencies in milliHertz, levels in millibels. */
    private static final int[] VOICE_FREQS = {60000, 230000, 910000, 3600000, 14000000};
    private static final int[] VOICE_LEVELS = {-300, 0, 400, 300, -200};

    private ThreadMessageHandler threadHandler;
    private PlayDelegate delegate;
    private final SystemAudioPlayer player = new SystemAudioPlayer();
    private volatile PlayProxy.Status status = PlayProxy.Status.INIT;
    private volatile boolean playerStarted;

    private Music music;
    private int startPos;
    private int endTime;
    private String failedLocalFile;
    /** A downloaded file waiting for resume, because the song was paused while downloading. */
    private String pendingFile;
    private String decryptedFile;
    private String playFormat;
    private int playBitrate;
    private int duration;

    private int downloadId = -1;
    private String downloadTempPath;
    private volatile int downloadTotal;
    private volatile int downloadDone;
    private volatile boolean downloadFinished;
    private float downloadSpeed;

    private float volumeLeft = 1.0f;
    private float volumeRight = 1.0f;
    private int strength = 100;
    private final AudioEffectParam effect = new AudioEffectParam();
    private CarEffxParams carParams;
    private boolean sound3DEnabled;
    private final boolean[] sound3DChannels = new boolean[CHANNEL_COUNT];
    private boolean effectsCreated;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;

    public IjkPlayerPlayCtrl() {
        player.setOnCompletionListener(new BaseAudioPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(BaseAudioPlayer mp) {
                if (status == PlayProxy.Status.PLAYING) {
                    notifyProgress(duration, duration);
                    endPlay();
                }
            }
        });
        player.setOnErrorListener(new BaseAudioPlayer.OnErrorListener() {
            @Override
            public boolean onError(BaseAudioPlayer mp, int what, String errormsg) {
                LogMgr.e(TAG, errormsg);
                stopProgress();
                status = PlayProxy.Status.STOP;
                notifyFailed(PlayDelegate.ErrorCode.DECODE_FAILE);
                return true;
            }
        });
    }

    public void setMessageHandler(ThreadMessageHandler threadHandler) {
        this.threadHandler = threadHandler;
    }

    @Override
    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @param isRadio whether the song belongs to a radio list
     * @param startPos where to start, in milliseconds
     */
    @Override
    public PlayDelegate.ErrorCode play(Music music, boolean isRadio, int startPos) {
        stop();
        status = PlayProxy.Status.STOP;
        this.music = music;
        this.startPos = Math.max(0, startPos);
        endTime = 0;
        pendingFile = null;
        downloadTempPath = null;
        downloadTotal = 0;
        downloadDone = 0;
        downloadSpeed = 0;
        downloadFinished = false;
        playFormat = null;
        playBitrate = 0;
        duration = 0;

        boolean localFailed = music.rid > 0 && music.filePath != null && music.filePath.equals(failedLocalFile);
        failedLocalFile = null;
        if (!music.isChangeQuality && KwFileUtils.isExist(music.filePath) && !localFailed) {
            downloadFinished = true;
            PlayDelegate.ErrorCode err = playFile(music.filePath);
            failedLocalFile = err == PlayDelegate.ErrorCode.SUCCESS ? null : music.filePath;
            return err;
        }
        if (music.rid <= 0) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        DownloadProxy.Quality quality = DownloadProxy.Quality.Q_AUTO;
        if (music.mCurQuality > 0 && music.mCurQuality <= DownloadProxy.Quality.Q_LOSSLESS.ordinal()) {
            quality = DownloadProxy.Quality.values()[music.mCurQuality];
        }
        int id = MainService.getDownloadProxy().addTask(music,
                isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY, quality,
                downloadDelegate, threadHandler.getHandler());
        if (id == DownloadProxy.ERR_NOCOPYRIGHT) {
            return PlayDelegate.ErrorCode.NOCOPYRIGHT;
        }
        downloadId = id;
        status = PlayProxy.Status.BUFFERING;
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_WaitForBuffering();
                }
            }
        });
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    /**
     * Starts path from startPos. The status is PLAYING afterwards only on SUCCESS.
     */
    private PlayDelegate.ErrorCode playFile(String path) {
        if (!KwFileUtils.isExist(path)) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        String format = DownCacheMgr.getSongFormat(path);
        if (!DecoderManager.getSupportFormats().contains(format)) {
            return PlayDelegate.ErrorCode.NO_DECODER;
        }
        String source = path;
        if (DownCacheMgr.isKwmFile(path)) {
            decryptedFile = DirUtils.getDirectory(4) + "playing." + format;
            if (!DownCacheMgr.decryptMusicFile(path, decryptedFile)) {
                return PlayDelegate.ErrorCode.DECODE_FAILE;
            }
            source = decryptedFile;
        }
        if (!player.play(source, null)) {
            LogMgr.e(TAG, "play failed: " + player.getLastError());
            return PlayDelegate.ErrorCode.DECODE_FAILE;
        }
        playerStarted = true;
        if (startPos > 0) {
            player.seekTo(startPos);
        }
        applyVolume();
        playFormat = format;
        duration = player.getDuration();
        if (playBitrate <= 0) {
            // kbps from size and length: bytes * 8 / ms
            playBitrate = duration > 0 ? (int) (KwFileUtils.getFileSize(path) * 8 / duration) : 0;
        }
        status = PlayProxy.Status.PLAYING;
        final long realStart = player.getRealStartTime();
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_RealStart(realStart);
                }
            }
        });
        startProgress();
        return PlayDelegate.ErrorCode.SUCCESS;
    }

    private void playDownloaded(String path) {
        PlayDelegate.ErrorCode err = playFile(path);
        if (err != PlayDelegate.ErrorCode.SUCCESS) {
            status = PlayProxy.Status.STOP;
            notifyFailed(err);
        }
    }

    private final DownloadDelegate downloadDelegate = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Start(int taskId, String format, String tempPath, int totalSize,
                                           int downloadedSize, int bitrate, DataSrc src, HttpInfo httpInfo) {
            if (taskId != downloadId) {
                return;
            }
            downloadTempPath = tempPath;
            downloadTotal = totalSize;
            downloadDone = downloadedSize;
            playBitrate = bitrate;
        }

        @Override
        public void DownloadDelegate_Progress(int taskId, int totalSize, int downloadedSize, float speed) {
            if (taskId != downloadId) {
                return;
            }
            downloadTotal = totalSize;
            downloadDone = downloadedSize;
            downloadSpeed = speed;
        }

        @Override
        public void DownloadDelegate_Finish(int taskId, ErrorCode errCode, final String path, final Music m) {
            if (taskId != downloadId) {
                return;
            }
            downloadId = -1;
            if (errCode != ErrorCode.SUCCESS) {
                status = PlayProxy.Status.STOP;
                notifyFailed(downErr2playErr(errCode));
                return;
            }
            downloadFinished = true;
            downloadDone = downloadTotal;
            final PlayDelegate d = delegate;
            post(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (d != null) {
                        d.PlayDelegate_DownloadFinished(path, m);
                        d.PlayDelegate_WaitForBufferingFinish();
                    }
                }
            });
            // While the strategy still asks where to put the file, it is only at the temp path.
            String file = KwFileUtils.isExist(path) ? path : downloadTempPath;
            if (status == PlayProxy.Status.PAUSE) {
                pendingFile = file;
            } else {
                playDownloaded(file);
            }
        }
    };

    private PlayDelegate.ErrorCode downErr2playErr(DownloadDelegate.ErrorCode c) {
        switch (c) {
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    /**
     * Plays to endTime milliseconds and then ends as at the song's end; 0 plays to the end.
     */
    @Override
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Cancels the download and stops the player. No Stop callback: that is only for a song's end.
     */
    @Override
    public void stop() {
        if (downloadId != -1) {
            MainService.getDownloadProxy().removeTask(downloadId);
            downloadId = -1;
        }
        stopProgress();
        pendingFile = null;
        playerStarted = false;
        if (!player.isStopped()) {
            player.stop();
        }
        if (decryptedFile != null) {
            KwFileUtils.deleteFile(decryptedFile);
            decryptedFile = null;
        }
        if (status != PlayProxy.Status.INIT) {
            status = PlayProxy.Status.STOP;
        }
    }

    /**
     * Pausing while the song downloads holds it back until resume.
     */
    @Override
    public void pause() {
        if (status == PlayProxy.Status.PLAYING) {
            player.pause();
            stopProgress();
        } else if (status != PlayProxy.Status.BUFFERING) {
            return;
        }
        status = PlayProxy.Status.PAUSE;
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_Pause();
                }
            }
        });
    }

    @Override
    public void resume() {
        if (status != PlayProxy.Status.PAUSE) {
            return;
        }
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_Continue();
                }
            }
        });
        if (pendingFile != null) {
            String file = pendingFile;
            pendingFile = null;
            playDownloaded(file);
        } else if (downloadId != -1) {
            status = PlayProxy.Status.BUFFERING;
        } else {
            player.resume();
            status = PlayProxy.Status.PLAYING;
            startProgress();
        }
    }

    /**
     * Before the song has started, the position is kept as its start position.
     */
    @Override
    public void seek(int seekPos) {
        if (playerStarted) {
            player.seekTo(seekPos);
        } else {
            startPos = Math.max(0, seekPos);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        applyVolume();
    }

    /**
     * Output strength in percent of the volume, 100 by default.
     */
    @Override
    public void setStrength(short strength) {
        this.strength = Math.max(0, strength);
        applyVolume();
    }

    /**
     * Left and right in percent, from the voice balance.
     */
    public void setVoiceBalance(int left, int right) {
        effect.leftVol = left;
        effect.rightVol = right;
        applyVolume();
    }

    private void applyVolume() {
        float scale = strength / 100f;
        float left = Math.max(0f, volumeLeft * effect.leftVol / 100f * scale);
        float right = Math.max(0f, volumeRight * effect.rightVol / 100f * scale);
        player.setVolume(left, right);
    }

    @Override
    public void setEqulizer(EqualizerItem eq) {
        setEqParam(eq);
    }

    public synchronized void setEqParam(EqualizerItem item) {
        effect.eqItem = item;
        applyEffects();
    }

    public synchronized void setBassStrength(short value) {
        effect.bassStrength = value;
        applyEffects();
    }

    public synchronized void setVirtualizerStrength(short value) {
        effect.virtualStrength = value;
        applyEffects();
    }

    public synchronized void setEffectType(int type) {
        effect.effectType = type;
        applyEffects();
    }

    public synchronized void setCarEffectType(int type, CarEffxParams params) {
        effect.effectType = type;
        carParams = params;
        applyEffects();
    }

    public synchronized void set3DSoundEnable(boolean enable) {
        sound3DEnabled = enable;
        applyEffects();
    }

    public synchronized void set3DSoundChannel(int channel, boolean enable) {
        if (channel >= 0 && channel < CHANNEL_COUNT) {
            sound3DChannels[channel] = enable;
            applyEffects();
        }
    }

    /**
     * Sets the output mix effects from the current parameters. 3D sound virtualizes in proportion
     * to the channels switched on, fully when none is.
     */
    private void applyEffects() {
        if (!effectsCreated) {
            effectsCreated = true;
            try {
                equalizer = new Equalizer(0, 0);
            } catch (Throwable t) {
                LogMgr.e(TAG, "no equalizer: " + t);
            }
            try {
                bassBoost = new BassBoost(0, 0);
            } catch (Throwable t) {
                LogMgr.e(TAG, "no bass boost: " + t);
            }
            try {
                virtualizer = new Virtualizer(0, 0);
            } catch (Throwable t) {
                LogMgr.e(TAG, "no virtualizer: " + t);
            }
        }
        boolean car = effect.effectType == 6 && carParams != null;
        int bass = effect.bassStrength;
        int virtual = effect.virtualStrength;
        if (car) {
            applyEqualizer(CAR_BAND_FREQS, carParams.nEQBandsGain);
            bass = carParams.nBassGain * 1000 / 600;
            virtual = (carParams.n360Surround - 100) * 10;
        } else if (effect.effectType == 5 && effect.eqItem != null && effect.eqItem.getNumberOfBands() > 0) {
            int n = effect.eqItem.getNumberOfBands();
            int[] freqs = new int[n];
            int[] levels = new int[n];
            for (int i = 0; i < n; i++) {
                freqs[i] = effect.eqItem.getEQBand(i).centerFreq;
                levels[i] = effect.eqItem.getEQBand(i).level * 100;
            }
            applyEqualizer(freqs, levels);
        } else if (effect.effectType == 3) {
            applyEqualizer(VOICE_FREQS, VOICE_LEVELS);
        } else {
            applyEqualizer(null, null);
        }
        if (!car && effect.effectType == 2) {
            bass = 1000;
        }
        if (!car && (effect.effectType == 1 || sound3DEnabled)) {
            int on = 0;
            for (boolean b : sound3DChannels) {
                on += b ? 1 : 0;
            }
            virtual = Math.max(virtual, on == 0 ? 1000 : on * 1000 / CHANNEL_COUNT);
        }
        try {
            if (bassBoost != null) {
                bassBoost.setStrength((short) Math.max(0, Math.min(1000, bass)));
                bassBoost.setEnabled(bass > 0);
            }
        } catch (Throwable t) {
            LogMgr.e(TAG, "bass boost: " + t);
        }
        try {
            if (virtualizer != null) {
                virtualizer.setStrength((short) Math.max(0, Math.min(1000, virtual)));
                virtualizer.setEnabled(virtual > 0);
            }
        } catch (Throwable t) {
            LogMgr.e(TAG, "virtualizer: " + t);
        }
    }

    /**
     * Gives each equalizer band the level (millibels) of the source band nearest in frequency, or
     * at the same relative place when the source has no frequencies. Null switches it off.
     */
    private void applyEqualizer(int[] freqs, int[] levels) {
        if (equalizer == null) {
            return;
        }
        try {
            if (levels == null) {
                equalizer.setEnabled(false);
                return;
            }
            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            for (short j = 0; j < bands; j++) {
                int src = j * levels.length / bands;
                int center = equalizer.getCenterFreq(j);
                if (freqs[0] > 0 && center > 0) {
                    double best = Double.MAX_VALUE;
                    for (int i = 0; i < freqs.length; i++) {
                        double d = Math.abs(Math.log((double) freqs[i] / center));
                        if (freqs[i] > 0 && d < best) {
                            best = d;
                            src = i;
                        }
                    }
                }
                equalizer.setBandLevel(j, (short) Math.max(range[0], Math.min(range[1], levels[src])));
            }
            equalizer.setEnabled(true);
        } catch (Throwable t) {
            LogMgr.e(TAG, "equalizer: " + t);
        }
    }

    @Override
    public PlayProxy.Status getStatus() {
        return status;
    }

    @Override
    public int getCurrentPos() {
        if (!playerStarted) {
            return startPos;
        }
        try {
            return player.getCurrentPosition();
        } catch (RuntimeException e) {
            // the play thread is replacing the MediaPlayer
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            return player.getDuration();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Percent of the song's file that is on the device.
     */
    @Override
    public int getBufferPos() {
        if (downloadFinished) {
            return 100;
        }
        int total = downloadTotal;
        return total > 0 ? (int) (downloadDone * 100L / total) : 0;
    }

    @Override
    public int getPreparingPercent() {
        return getBufferPos();
    }

    @Override
    public boolean getPlayLogInfo(PlayProxy.PlayLogInfo info) {
        info.download = downloadFinished;
        info.format = playFormat;
        info.bitrate = playBitrate;
        info.averageSpeed = (int) downloadSpeed;
        return music != null;
    }

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (status != PlayProxy.Status.PLAYING) {
                return;
            }
            int pos = getCurrentPos();
            duration = getDuration();
            notifyProgress(duration, pos);
            if (endTime > 0 && pos >= endTime) {
                player.stop();
                playerStarted = false;
                endPlay();
                return;
            }
            threadHandler.getHandler().postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void startProgress() {
        stopProgress();
        threadHandler.getHandler().postDelayed(progressTick, PROGRESS_INTERVAL);
    }

    private void stopProgress() {
        if (threadHandler != null) {
            threadHandler.getHandler().removeCallbacks(progressTick);
        }
    }

    /**
     * The song has played to its end.
     */
    private void endPlay() {
        stopProgress();
        status = PlayProxy.Status.STOP;
        final String statis = "rid=" + music.rid + "&format=" + playFormat + "&bitrate=" + playBitrate;
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_Stop(true, statis);
                }
            }
        });
    }

    private void notifyProgress(final int duration, final int pos) {
        final int buffer = getBufferPos();
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_PlayProgress(duration, pos, buffer);
                }
            }
        });
    }

    private void notifyFailed(final PlayDelegate.ErrorCode err) {
        final PlayDelegate d = delegate;
        post(new MessageManager.Runner() {
            @Override
            public void call() {
                if (d != null) {
                    d.PlayDelegate_Failed(err);
                }
            }
        });
    }

    private void post(MessageManager.Runner runner) {
        MessageManager.getInstance().asyncRun(runner);
    }
}

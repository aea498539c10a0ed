package cn.zenrevik.kwmusiccar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.ui.JumpUtils;

import org.json.JSONArray;

/**
 * Static bridge to the head unit. Commands arrive as ACTION_COMMAND broadcasts (received between
 * init and release) or as extras of the intent that starts MainActivity; the player's state goes
 * out as broadcasts. Every broadcast is sent from the App context, whatever context the caller
 * passes.
 */
public final class KwCarPlay {

    private static final String PREFIX = "cn.zenrevik.kwmusiccar.carplay.";

    /** Incoming: a command in EXTRA_COMMAND, as a broadcast or on the launching intent. */
    private static final String ACTION_COMMAND = PREFIX + "COMMAND";
    private static final String EXTRA_COMMAND = "carplay_command";
    private static final String EXTRA_KEYWORD = "carplay_keyword";
    private static final String EXTRA_PLAY_COUNT = "carplay_play_count";
    private static final String EXTRA_ENTER_BACKGROUND = "carplay_enter_background";

    private static final String CMD_PLAY = "play";
    private static final String CMD_PAUSE = "pause";
    private static final String CMD_PLAY_PAUSE = "play_pause";
    private static final String CMD_NEXT = "next";
    private static final String CMD_PRE = "pre";
    /** The new mode in EXTRA_MODE. */
    private static final String CMD_PLAY_MODE = "play_mode";
    /** Voice search: EXTRA_KEYWORD, auto-playing EXTRA_PLAY_COUNT results (0 for the page). */
    private static final String CMD_SEARCH = "search";
    private static final String CMD_EXIT = "exit";

    /** Outgoing. */
    private static final String ACTION_ENTER = PREFIX + "ENTER";
    private static final String ACTION_MAIN_STATUS = PREFIX + "MAIN_STATUS";
    private static final String ACTION_PLAYER_STATUS = PREFIX + "PLAYER_STATUS";
    private static final String ACTION_PLAYER_MODE = PREFIX + "PLAYER_MODE";
    private static final String ACTION_PLAY_END = PREFIX + "PLAY_END";
    private static final String ACTION_AUDIO_FOCUS = PREFIX + "AUDIO_FOCUS";
    private static final String ACTION_MUSICS = PREFIX + "MUSICS";
    private static final String ACTION_MEDIA_UPDATE = PREFIX + "MEDIA_UPDATE";

    private static final String EXTRA_STATUS = "status";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_END_TYPE = "end_type";
    private static final String EXTRA_FOCUS = "focus";
    private static final String EXTRA_PHONE_CALL = "phone_call";
    private static final String EXTRA_RESULT = "result";
    private static final String EXTRA_MUSICS = "musics";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_RID = "rid";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ARTIST = "artist";
    private static final String EXTRA_ALBUM = "album";
    private static final String EXTRA_DURATION = "duration";

    private static BroadcastReceiver commandReceiver;
    private static volatile boolean receiverPause = false;
    /** Auto play waits for the play service (InitFinished) and for the restored list. */
    private static volatile boolean autoPlayPending = false;
    private static volatile boolean serviceReady = false;
    private static volatile boolean listLoadComplete = false;

    private static final AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            serviceReady = true;
            tryAutoPlay();
        }
    };

    private static final PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            // Something was played, so a pending auto play has nothing left to resume.
            autoPlayPending = false;
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.PLAYING.ordinal(), music);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.PAUSE.ordinal(),
                    ModMgr.getPlayControl().getNowPlayingMusic());
        }

        @Override
        public void IPlayControlObserver_Continue() {
            sendPlayerStatusBroadcast(App.getInstance(), PlayProxy.Status.PLAYING.ordinal(),
                    ModMgr.getPlayControl().getNowPlayingMusic());
        }
    };

    private static final MessageManager.Runner autoPlayRunner = new MessageManager.Runner() {
        @Override
        public void call() {
            if (!autoPlayPending || App.isExiting()) {
                return;
            }
            // The welcome audio ad is left to finish; auto play is asked again after it.
            if (AdAudioCtrl.getInstance().isAdPlaying()) {
                AdAudioCtrl.getInstance().setAdObserver(new AdAudioCtrl.IAdObserver() {
                    @Override
                    public void onAdPlayComplete() {
                        autoPlay();
                    }
                });
                return;
            }
            autoPlayPending = false;
            if (PlayManager.getInstance().isPausedByUser()) {
                return;
            }
            IPlayControl playControl = ModMgr.getPlayControl();
            PlayProxy.Status status = playControl.getStatus();
            if (playControl.getNowPlayingMusic() != null && status != PlayProxy.Status.PLAYING
                    && status != PlayProxy.Status.BUFFERING) {
                playControl.continuePlay();
            }
        }
    };

    private KwCarPlay() {
    }

    /** Called by MainService.onCreate: starts receiving commands and following the player. */
    public static void init(Context context) {
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (CMD_SEARCH.equals(intent.getStringExtra(EXTRA_COMMAND))) {
                    // A search needs the main screen, so it is started with the command, which it
                    // hands back to handleCarPlay.
                    Intent launch = new Intent(App.getInstance(), MainActivity.class);
                    launch.putExtras(intent);
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().startActivity(launch);
                } else {
                    handleCarPlay(intent);
                }
            }
        };
        context.registerReceiver(commandReceiver, new IntentFilter(ACTION_COMMAND));
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /** Called by MainService.onDestroy. */
    public static void release(Context context) {
        if (commandReceiver != null) {
            context.unregisterReceiver(commandReceiver);
            commandReceiver = null;
        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        serviceReady = false;
    }

    /**
     * Runs the head-unit command carried by the intent. Returns false when it carries none.
     */
    public static boolean handleCarPlay(Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        IPlayControl playControl = ModMgr.getPlayControl();
        if (CMD_PLAY_PAUSE.equals(command)) {
            command = playControl.getStatus() == PlayProxy.Status.PLAYING ? CMD_PAUSE : CMD_PLAY;
        }
        if (CMD_PLAY.equals(command)) {
            receiverPause = false;
            playControl.continuePlay();
        } else if (CMD_PAUSE.equals(command)) {
            // Marked as the user's pause, so a returning audio focus does not resume it.
            receiverPause = true;
            PlayManager.getInstance().setPausedByUser(true);
            playControl.pause();
        } else if (CMD_NEXT.equals(command)) {
            playControl.playNext();
        } else if (CMD_PRE.equals(command)) {
            playControl.playPre();
        } else if (CMD_PLAY_MODE.equals(command)) {
            playControl.setPlayMode(intent.getIntExtra(EXTRA_MODE, playControl.getPlayMode()));
        } else if (CMD_SEARCH.equals(command)) {
            String keyword = intent.getStringExtra(EXTRA_KEYWORD);
            if (!TextUtils.isEmpty(keyword)) {
                JumpUtils.jumpToVioceSearchResult(keyword, true, intent.getIntExtra(EXTRA_PLAY_COUNT, 0));
            }
        } else if (CMD_EXIT.equals(command)) {
            App.getInstance().exitApp();
        }
        return true;
    }

    /** Whether the head unit asked the app to go back to the background after the command. */
    public static boolean isEnterBackground(Intent intent) {
        return intent.getBooleanExtra(EXTRA_ENTER_BACKGROUND, false);
    }

    /**
     * Resumes the last list unless the user paused it or something is already playing. Until the
     * play service and the restored list are both ready, the request waits for them.
     */
    public static void autoPlay() {
        autoPlayPending = true;
        tryAutoPlay();
    }

    private static void tryAutoPlay() {
        if (autoPlayPending && serviceReady && listLoadComplete) {
            // Posted, so it runs after the observer call or list load that made it ready.
            MessageManager.getInstance().asyncRun(autoPlayRunner);
        }
    }

    public static void setNowPlayingListLoadComplete(boolean complete) {
        listLoadComplete = complete;
        if (complete) {
            tryAutoPlay();
        }
    }

    /** True when the head unit's last command was a pause. */
    public static boolean isReceiverPause() {
        return receiverPause;
    }

    public static void resetReceiverPause() {
        receiverPause = false;
    }

    /** 1 while MainActivity exists, 0 after it is gone; told to the head unit. */
    public static void setMainActivityStatus(int status) {
        send(new Intent(ACTION_MAIN_STATUS).putExtra(EXTRA_STATUS, status));
    }

    /** Tells the head unit that the app was brought up. */
    public static void sendEnterBroadcast(Context context) {
        send(new Intent(ACTION_ENTER));
    }

    /** status is a PlayProxy.Status ordinal; music may be null. */
    public static void sendPlayerStatusBroadcast(Context context, int status, Music music) {
        Intent intent = new Intent(ACTION_PLAYER_STATUS).putExtra(EXTRA_STATUS, status);
        if (music != null) {
            intent.putExtra(EXTRA_RID, music.rid)
                    .putExtra(EXTRA_NAME, music.name)
                    .putExtra(EXTRA_ARTIST, music.artist)
                    .putExtra(EXTRA_ALBUM, music.album)
                    .putExtra(EXTRA_DURATION, music.duration);
        }
        send(intent);
    }

    public static void sendPlayerModeBroadcast(Context context, int mode) {
        send(new Intent(ACTION_PLAYER_MODE).putExtra(EXTRA_MODE, mode));
    }

    /** endType is PlayControlImpl's LogInfo END_COMPLETE, END_USER or END_ERROR. */
    public static void sendPlayEndBroadcast(Context context, int endType) {
        send(new Intent(ACTION_PLAY_END).putExtra(EXTRA_END_TYPE, endType));
    }

    /** focus is 1 for a loss and 2 for a gain; isPhoneCall tells a call from a focus change. */
    public static void sendAudioFocusToClientBroadcast(Context context, int focus, boolean isPhoneCall) {
        send(new Intent(ACTION_AUDIO_FOCUS).putExtra(EXTRA_FOCUS, focus).putExtra(EXTRA_PHONE_CALL, isPhoneCall));
    }

    /**
     * Answers a voice search: result 1 with the tracks found, 0 when the search failed and -2
     * when it found nothing.
     */
    public static void sendMusicsToClientBroadcast(Context context, int result, JSONArray musics) {
        Intent intent = new Intent(ACTION_MUSICS).putExtra(EXTRA_RESULT, result);
        if (musics != null) {
            intent.putExtra(EXTRA_MUSICS, musics.toString());
        }
        send(intent);
    }

    /** The local music in the directory changed. */
    public static void sendMediaUpdateBroadcast(Context context, String path) {
        send(new Intent(ACTION_MEDIA_UPDATE).putExtra(EXTRA_PATH, path));
    }

    private static void send(Intent intent) {
        App.getInstance().sendBroadcast(intent);
    }
}

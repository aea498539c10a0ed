/*
 * Plays a list of music videos full screen in a VideoView, taking each one either from a
 * downloaded file or from a URL fetched through MVAntistealing, in HIGH or LOW quality. The static
 * playMV hands the fragment a list and a start index. onViewCreated then wires the views and calls
 * loadMv, which picks a source and reports back through onVideoLoadListener, whose success path
 * calls _play. While the fragment is resumed, a KwTimer ticking every 500 ms calls refreshView,
 * which syncs the controls, times, quality labels and download icon and auto-hides the bars. Audio
 * focus and call-state listeners pause and resume the video, and each switch, retry or exit first
 * sends a play log through logMV, driven by the endType that the handlers share in loginfo.
 */
package cn.zenrevik.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MVPlaylistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * State lives in fields shared by the anonymous listeners below. currentMusic, currentQuality,
 * index and currentpos are read by loadMv, refreshView, logMV and the surface callback, so a
 * change to one path must keep them consistent.
 */
public class MvFragment extends BaseKuwoFragment implements FullScreenFragmentInterface {

    /**
     * Holds how the current MV ended, for logMV. endType is one of the END_ constants, or -1 while
     * no end reason is recorded, and logMV resets it to -1 after each send.
     */
    static class MvLogInfo {
        public static final int END_COMPLETE = 0;

        public static final int END_USER = 1;

        public static final int END_ERROR = 2;
        Music logMusic;

        long startPlayTime;
        long startBufferingTime;
        long bufferCompleteTime;
        int bufPercent;
        int endType = -1;
        boolean isSeek = false;
    }

    private static final String TAG = MvFragment.class.getSimpleName();
    /**
     * Controls hide once more than this many milliseconds have passed since startShowTime. The
     * check runs on each 500 ms timer tick, so the bars disappear between 5.0 and 5.5 s after the
     * last tap.
     */
    private static final long SHOWING_INTERVAL = 5000;

    /**
     * The three outcomes of loadMv. The single instance onVideoLoadListener turns them into the
     * tip overlay or a call to _play.
     */
    public interface OnVideoLoadListener {
        void onLoading(Music music);

        void onLoadSuccess(Music music, Uri url);

        void onLoadFail(Music music);
    }

    /**
     * Playlist assigned by playMV before the view is created. It must hold an entry at index and
     * must not be empty, because next and previous wrap with a modulo by its size.
     */
    public List<Music> muscis = new ArrayList<>();
    private VideoView videoView = null;
    private RecyclerView recyclerView;
    private TextView tvQuality;
    private View topTitleBar;
    private View bottomControlBar;
    /**
     * Position in muscis of the MV being played. The wrap arithmetic in playNext and playPre keeps
     * it in 0..size-1.
     */
    private int index;
    private TextView tvName;
    private Uri strUrl;
    private Music currentMusic = null;
    /**
     * Quality of the source actually loaded. loadMv may switch it to the other quality when the
     * requested one is not available.
     */
    private MVAntistealing.Quality currentQuality = MVAntistealing.Quality.HIGH;
    private MVAntistealing.Quality logQuality = MVAntistealing.Quality.HIGH;
    private KwTimer timer = null;
    private MVPlaylistAdapter mvPlaylistAdapter = null;
    private View layoutPlaylist;
    private TextView tvTip;
    private View layouTip;
    private ProgressBar pbLoading;
    private ImageView ivPlayPuase;
    private View play;
    private TextView tvHighQuality;
    private TextView tvLowQuality;
    private static final int showTipTypeLoading = 1;
    private static final int showTipTypeError = 2;
    /**
     * Which kind of tip is showing. A tap on the tip reloads only when this is the error type.
     */
    private int showType = showTipTypeLoading;
    private ImageView tvIndicator;
    private View layoutQualitySelect;
    /**
     * Set by onPause only if the video was playing, so onResume restarts playback only in that
     * case and a video the user paused stays paused.
     */
    private boolean isPaused = false;
    private AudioManager audioManager = null;
    MvLogInfo loginfo = new MvLogInfo();
    /**
     * Time of the last interaction that keeps the controls visible. Every click and
     * showPlayController(true) reset it.
     */
    private long startShowTime = 0;
    /**
     * Last known playback position in ms, refreshed on each tick and on surface changes. It is
     * used to resume after the surface is rebuilt and after a quality change.
     */
    private int currentpos = -1;

    private boolean isPlaying = false;
    /**
     * True after the last load reported failure, so surfaceCreated does not replace the error tip
     * with the loading tip.
     */
    private boolean isFail = false;

    private TextView tvCurretnTime;
    private TextView tvTotalTime;
    private SeekBar sbProgress;
    private View rootView;
    private ImageView ivDownloadState;
    private KwPhoneStateListener phoneStateListener = null;

    /**
     * The refresh timer is built here but only ticks between onResume's start(500) and onPause's
     * stop().
     */
    public MvFragment() {
        setLayoutContentId(R.layout.fragment_mv);
        timer = new KwTimer(new KwTimer.Listener() {
            @Override
            public void onTimer(KwTimer timer) {
                refreshView();
            }
        });
    }

    /**
     * Bridges loadMv to the player and the tip overlay. Loading and failure only change the tip,
     * and success hands the URI to _play.
     */
    private OnVideoLoadListener onVideoLoadListener = new OnVideoLoadListener() {
        @Override
        public void onLoading(Music music) {
            showTip("正在加载...", showTipTypeLoading);
        }

        @Override
        public void onLoadSuccess(Music music, Uri url) {
            // After a quality switch, playback continues from the position saved by changeQuality
            // instead of from 0. The flag is cleared so later loads start at the beginning.
            if (isChangeQuality) {
                _play(music, url, currentpos);
                isChangeQuality = false;
            } else {
                _play(music, url);
            }
        }

        @Override
        public void onLoadFail(Music music) {
            showTip("加载失败", showTipTypeError);
            isFail = true;
        }

    };

    private void _play(Music music, Uri url) {
        _play(music, url, 0);
    }

    /**
     * Starts the player before seeking, then shows the loading tip, which stays up until
     * initVideo's info listener sees the first rendered frame. Example: a quality switch at 42,000
     * ms passes seekto 42000, while a normal load passes 0.
     */
    private void _play(Music music, Uri url, int seekto) {
        // 加载video
        videoView.setVideoURI(url);
        videoView.requestFocus();
        videoStart();
        videoView.seekTo(seekto);
        onVideoLoadListener.onLoading(music);
    }

    /**
     * When the VideoView surface is rebuilt, for example when the view comes back on screen,
     * playback restarts from currentpos.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            videoStart();
            videoView.seekTo(currentpos);
            // Keeps an error tip on screen if the last load failed, instead of showing the loading
            // tip again.
            if (!isFail) {
                onVideoLoadListener.onLoading(currentMusic);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // Captures the position on a size or format change, so that a later surface
            // re-creation resumes there.
            currentpos = videoView.getCurrentPosition();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any tap counts as interaction and restarts the 5 s auto-hide countdown.
            startShowTime = System.currentTimeMillis();
            int id = v.getId();
            switch (id) {
                //加载失败后重试
                case R.id.layout_tip:
                    if (showType == showTipTypeError) {
                        // The failed attempt is logged first. The reload passes force true, so the
                        // same MV and quality load again instead of being skipped by
                        // isLoadedMusic.
                        logMV(null, true);
                        loadMv(currentMusic, currentQuality, true);
                    }
                    break;
                //播放上一个
                case R.id.iv_play_pre:
                    // An error end already recorded by the player's error listener is kept, so the
                    // log reports a failure rather than a user skip.
                    if (loginfo.endType != MvLogInfo.END_ERROR)
                        loginfo.endType = MvLogInfo.END_USER;
                    playPre();
                    break;
                //播放下一个
                case R.id.iv_play_next:
                    if (loginfo.endType != MvLogInfo.END_ERROR)
                        loginfo.endType = MvLogInfo.END_USER;
                    playNext(true);
                    break;
                //显示播放列表
                case R.id.iv_play_list:
                    showPlaylist();
                    break;
                //暂停或播放
                case R.id.iv_play_pause:
                    // Resuming goes through videoStart so that the app's own audio player is
                    // paused first.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoStart();
                    }
                    break;
                //返回
                case R.id.iv_back_2:
                // Both back buttons leave the same way, logging before the fragment is popped.
                case R.id.iv_back:
                    closeFragment();
                    break;
                //显示画质选择列表
                case R.id.tv_quality:
                    showQualitySelectLayout();
                    break;
                //选择使用低画质
                case R.id.tv_low_quaity:
                    changeQuality(MVAntistealing.Quality.LOW);
                    hideQualitySelectLayout();
                    break;
                //选择使用高画质
                case R.id.tv_high_quaity:
                    changeQuality(MVAntistealing.Quality.HIGH);
                    hideQualitySelectLayout();
                    break;
                //隐藏播放列表
                case R.id.layout_playlist:
                    hidePlaylist();
                    break;

                //标题、播放控制：隐藏画质选择列表
                case R.id.layout_title_bar:
                case R.id.layout_play_control:
                    // These bars have their own click listener, so a tap on them does not reach
                    // rootview's toggle and only closes an open quality popup.
                    if (isQualitySelectShow) {
                        hideQualitySelectLayout();
                    }
                    break;
                //下载
                case R.id.iv_download_state:
                    onClickDownloadState();
                    break;

                //显示/隐藏播放控制
                case R.id.rootview:
                    // A tap on the video area first dismisses an open quality popup. Only when
                    // none is open does it toggle the control bars.
                    if (isQualitySelectShow) {
                        hideQualitySelectLayout();
                    } else {
                        showPlayController(!isPlayConttollerShow);
                    }
                    break;
                default:
                    break;

            }
        }

        // Adds, resumes or pauses the download of the current MV in currentQuality. The quality is
        // passed as "MP4" for HIGH and "MP4L" for LOW.
        private void onClickDownloadState() {
            String quality = "MP4";
            if (currentQuality == MVAntistealing.Quality.LOW) {
                quality = "MP4L";
            }
            DownloadTask downloadTask = getCurrentMusicDownloadTask();
            if (downloadTask == null) {
                // A result of -1 from addTask is shown as a higher-quality download already
                // existing. Any other value is reported as the task being added.
                if (ModMgr.getMVDownloadMgr().addTask(currentMusic, quality, 1, null) == -1) {
                    ToastUtil.showDefault("已存在更高音质");
                } else {
                    ToastUtil.showDefault("已添加下载任务");
                }
            } else {
                // Failed and Paused tasks are restarted and a Downloading task is paused. Other
                // states, such as Finished, do nothing.
                switch (downloadTask.state) {
                    case Failed:
                    case Paused:
                        ToastUtil.showDefault("下载任务已开始");
                        ModMgr.getMVDownloadMgr().startTask(downloadTask);
                        break;
                    case Downloading:
                        ToastUtil.showDefault("下载任务已暂停");
                        ModMgr.getMVDownloadMgr().pauseTask(downloadTask);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Set by changeQuality and consumed by the next onLoadSuccess.
     */
    private boolean isChangeQuality = false;
    private boolean isQualitySelectShow = false;
    /**
     * Every kind of focus loss, ducking included, pauses the video. On regain, onGainAudioFocus
     * restarts only a pause that came from a phone call, so a pause caused by a focus loss stays
     * paused. The broadcast sends 1 on loss and 2 on gain, with false marking a focus change
     * rather than a call.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // 失去焦点，暂停播放
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 1, false);
                    onLostAudioFocus(false);
                    break;
                // 获得焦点，恢复播放
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 2, false);
                    onGainAudioFocus(false);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Why the video was last paused by the system. setNoRecoverPause clears both together.
     */
    private boolean pauseByFocusChange = false;
    private boolean pauseByPhoneCall = false;
    /**
     * Mirrors whether the title and control bars are visible. The rootview tap toggles it.
     */
    private boolean isPlayConttollerShow = true;

    /**
     * Showing restarts the auto-hide countdown. Hiding also closes the playlist and quality popup,
     * so no overlay stays up without its bars. The null checks allow calls before the bars are
     * bound.
     */
    private void showPlayController(boolean isShowPlayController) {
        if (isShowPlayController) {
            startShowTime = System.currentTimeMillis();
        } else {
            hidePlaylist();
            hideQualitySelectLayout();
        }
        isPlayConttollerShow = isShowPlayController;
        int visibility = isShowPlayController ? View.VISIBLE : View.GONE;

        if (topTitleBar != null)
            topTitleBar.setVisibility(visibility);
        if (bottomControlBar != null)
            bottomControlBar.setVisibility(visibility);

    }

    /**
     * Releases the focus taken in requestAudioFocus; onPause calls it.
     */
    private void abandonAudioFocus() {
        if (onAudioFocusChangeListener != null) {
            // 放弃AudioFocus
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * The same listener receives focus changes from both requests. The result of each retry is not
     * checked, and anything thrown is swallowed so that resuming continues even if focus cannot be
     * requested.
     */
    private void requestAudioFocus() {
        try {
            /**
             * 分别在音乐流和闹钟流上请求焦点，请求失败时再请求一次
             */
            int audioFocusReq = audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (audioFocusReq != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            audioFocusReq = audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
            if (audioFocusReq != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 开始播放
     */
    private void videoStart() {
        // Every start of the video passes through here. The app's own player is paused while it is
        // playing or buffering, so the two never sound at the same time.
        PlayProxy.Status status = ModMgr.getPlayControl().getStatus();

        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            // 播放的时候停止本地播放后台播放
            ModMgr.getPlayControl().pause();
        }
        videoView.start();

    }

    /**
     * Ringing and off-hook pause the video like a focus loss but set pauseByPhoneCall. Idle goes
     * through the gain path, which restarts only that kind of pause. The broadcast codes match the
     * focus listener, with true marking a call.
     */
    private class KwPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 2, true);
                    onGainAudioFocus(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 1, true);
                    onLostAudioFocus(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing without a player or while it is already playing. Both pause flags are cleared
     * before resuming, so a call pause leads to at most one restart.
     */
    private void onGainAudioFocus(boolean isPhoneCall) {
        if (videoView == null || videoView.isPlaying())
            return;

        if (pauseByPhoneCall) {
            // 因来电暂停的，清除暂停标记后恢复播放
            setNoRecoverPause();
            // 如果接收到中控的暂停状态回来之后，不需要恢复播放
            if (KwCarPlay.isReceiverPause()) {
                return;
            }
            videoStart();
        }
    }

    /**
     * Acts only while the video is playing, so a video the user paused is never flagged for
     * automatic resume.
     */
    public void onLostAudioFocus(boolean isPhoneCall) {
        if (videoView != null && videoView.isPlaying()) {// 在自己播放中
            videoView.pause();
            KwCarPlay.resetReceiverPause();
            if (isPhoneCall) {
                pauseByPhoneCall = true;
            } else {
                pauseByFocusChange = true;
            }
        }
    }

    /**
     * 开始播放播放列表中的序号为index的MV
     *
     * @param musics
     * @param index
     */
    public static void playMV(List<Music> musics, int index) {
        // onViewCreated reads muscis.get(index), so the list and index have to be set before the
        // fragment's view is created, and index must lie inside the list. The fragment keeps the
        // caller's list reference.
        MvFragment mvFragment = (MvFragment) KwFragmentController.getInstance().showFragment(TAG, MvFragment.class,
                null);
        mvFragment.muscis = musics;
        mvFragment.index = index;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // audioManager is needed by the focus methods from onResume on.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // If registration throws, the exception is ignored and the fragment simply gets no
        // call-state pauses.
        try {
            phoneStateListener = new KwPhoneStateListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every control is bound to the shared onClickListener, whose switch on the view id
        // decides the action.
        rootView = view.findViewById(R.id.rootview);
        rootView.setOnClickListener(onClickListener);

        topTitleBar = view.findViewById(R.id.layout_title_bar);
        bottomControlBar = view.findViewById(R.id.layout_play_control);

        layoutPlaylist = view.findViewById(R.id.layout_playlist);
        layoutPlaylist.setOnClickListener(onClickListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_playlist);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 2));

        mvPlaylistAdapter = new MVPlaylistAdapter(getContext());
        mvPlaylistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                MVPlaylistAdapter mvPlaylistAdapter = (MVPlaylistAdapter) adapter;
                Music music = mvPlaylistAdapter.getItem(position);
                // Tapping the MV already playing does nothing. Another item is logged as a user
                // end, then loaded in HIGH quality with force, and loadMv falls back to LOW if the
                // MV has no high stream.
                if (currentMusic != null && !currentMusic.equalsEx(music)) {// 不播放同一首歌曲
                    index = position;
                    if (loginfo.endType != MvLogInfo.END_ERROR)
                        loginfo.endType = MvLogInfo.END_USER;
                    logMV(null, true);
                    loadMv(music, MVAntistealing.Quality.HIGH, true);
                }

            }
        });

        mvPlaylistAdapter.setMusics(muscis);
        recyclerView.setAdapter(mvPlaylistAdapter);

        tvName = (TextView) view.findViewById(R.id.tv_song_name);

        videoView = (VideoView) view.findViewById(R.id.videoview);
        videoView.setOnClickListener(onClickListener);
        tvIndicator = (ImageView) view.findViewById(R.id.iv_indicator);

        layouTip = view.findViewById(R.id.layout_tip);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);

        ivPlayPuase = (ImageView) view.findViewById(R.id.iv_play_pause);
        ivPlayPuase.setOnClickListener(onClickListener);

        layoutQualitySelect = view.findViewById(R.id.layout_quality_select);

        view.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_back_2).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_pre).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_next).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_play_list).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_play_control).setOnClickListener(onClickListener);
        view.findViewById(R.id.layout_title_bar).setOnClickListener(onClickListener);

        tvHighQuality = (TextView) view.findViewById(R.id.tv_high_quaity);
        tvHighQuality.setOnClickListener(onClickListener);
        tvLowQuality = (TextView) view.findViewById(R.id.tv_low_quaity);
        tvLowQuality.setOnClickListener(onClickListener);
        sbProgress = (SeekBar) view.findViewById(R.id.seekbar_play_progress);

        layouTip.setOnClickListener(onClickListener);
        tvQuality = (TextView) view.findViewById(R.id.tv_quality);
        tvQuality.setOnClickListener(onClickListener);

        ivDownloadState = (ImageView) view.findViewById(R.id.iv_download_state);
        ivDownloadState.setOnClickListener(onClickListener);

        /**
         * 进度条回调
         */
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // progress holds the last value dragged by the user, or -1 after a non-user update
            // such as refreshView's setProgress. On release, the video seeks only when the last
            // change before the release came from the user.
            private int progress = -1;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress >= 0) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    this.progress = progress;
                else
                    this.progress = -1;
            }
        });


        tvCurretnTime = (TextView) view.findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);

        // initVideo attaches the player and surface listeners before the first source is set.
        // Force false is enough here, because currentMusic is still null and isLoadedMusic returns
        // false.
        initVideo();
        loadMv(muscis.get(index), MVAntistealing.Quality.HIGH, false);

        // Fills the controls at once instead of waiting for the first timer tick after onResume.
        refreshView();
    }

    /**
     * Searches the downloading tasks for one with the current MV's rid whose quality matches
     * currentQuality. Q_MV_HIGH and Q_MV_LOW map to HIGH and LOW, and other task qualities map to
     * null and so do not match. If several tasks match, the last one wins, and null means none.
     * currentMusic must be set.
     */
    private DownloadTask getCurrentMusicDownloadTask() {
        List<DownloadTask> downloadTasks = ModMgr.getMVDownloadMgr().getDownloadingTasks();
        DownloadTask result = null;
        for (DownloadTask downloadTask : downloadTasks) {
            if (downloadTask.music.rid == currentMusic.rid) {
                MVAntistealing.Quality quality = null;
                switch (downloadTask.quality) {
                    case Q_MV_HIGH:
                        quality = MVAntistealing.Quality.HIGH;
                        break;
                    case Q_MV_LOW:
                        quality = MVAntistealing.Quality.LOW;
                        break;
                    default:
                        break;
                }
                if (currentQuality == quality) {
                    result = downloadTask;
                }
            }
        }
        return result;
    }

    /**
     * 初始化视频播放器
     */
    public void initVideo() {
        videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoView.getHolder().addCallback(callback);
        // The info listener is installed on the MediaPlayer once it is prepared. On the first
        // rendered frame it hides the loading tip shown by _play.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 第一帧渲染开始
                                hideTip();
                                break;
                        }

                        return true;
                    }
                });
            }
        });
        // Marks the end as an error for logMV and shows the error tip, which can be tapped to
        // retry. Returning true tells VideoView the error is handled, so it does not show its own
        // error dialog.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loginfo.endType = MvLogInfo.END_ERROR;
                showTip("播放错误", showTipTypeError);
                return true;
            }
        });
        // A natural end is recorded as complete, and playNext(false) logs it as End rather than
        // User before moving on.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                loginfo.endType = MvLogInfo.END_COMPLETE;
                playNext(false);
            }
        });
    }

    /**
     * 刷新UI
     */
    private void refreshView() {
        // Runs every 500 ms and once from onViewCreated. It reads currentMusic without a null
        // check, so it relies on loadMv having already set it.
        if (videoView != null) {
            currentpos = videoView.getCurrentPosition();
            boolean isPlaying = videoView.isPlaying();
            if (isPlaying) {
                ivPlayPuase.setImageResource(R.drawable.btn_puase);
            } else {
                ivPlayPuase.setImageResource(R.drawable.btn_play);
            }
            //刷新进度
            int duration = videoView.getDuration();
            int progress = videoView.getCurrentPosition();
            // Buffered part as a share of the duration: 40% of 200,000 ms gives 80,000 ms.
            int secondProgress = videoView.getBufferPercentage() * duration / 100;
            sbProgress.setMax(duration);
            sbProgress.setProgress(progress);
            sbProgress.setSecondaryProgress(secondProgress);
            //刷新时间
            int currentSecond = (progress / 1000) % 60;
            int currentMinute = (progress / 60000);
            int totalSecond = (duration / 1000) % 60;
            int totalMinute = (duration / 60000);

            String currentTime = String.format(Locale.getDefault(), "%02d:%02d", currentMinute, currentSecond);
            String totalTime = String.format(Locale.getDefault(), "%02d:%02d", totalMinute, totalSecond);

            tvCurretnTime.setText(currentTime);
            tvTotalTime.setText(totalTime);

            tvName.setText(currentMusic.name + "-" + currentMusic.artist);

            mvPlaylistAdapter.setPos(index);
            Context context = getContext();
            if (context != null) {
                int highLightColor = context.getResources().getColor(R.color.text_color_highlight);
                int normalColor = context.getResources().getColor(R.color.text_color);
                int grayColor = context.getResources().getColor(R.color.text_color_down);
                // The selected quality is highlighted. The checks below then override an option
                // the MV does not offer, turning it gray and disabling it even if it is the
                // selected one.
                if (currentQuality == MVAntistealing.Quality.LOW) {
                    tvLowQuality.setTextColor(highLightColor);
                    tvHighQuality.setTextColor(normalColor);
                    tvQuality.setText("流畅");
                } else {
                    tvLowQuality.setTextColor(normalColor);
                    tvHighQuality.setTextColor(highLightColor);
                    tvQuality.setText("高清");
                }
                if (tvHighQuality != null) {
                    if (currentMusic != null && currentMusic.hasHighMv()) {
                        tvHighQuality.setClickable(true);
                        tvHighQuality.setEnabled(true);
                    } else {
                        tvHighQuality.setClickable(false);
                        tvHighQuality.setEnabled(false);
                        tvHighQuality.setTextColor(grayColor);
                    }
                }
                if (tvLowQuality != null) {
                    if (currentMusic != null && currentMusic.hasLowMv()) {
                        tvLowQuality.setClickable(true);
                        tvLowQuality.setEnabled(true);
                    } else {
                        tvLowQuality.setClickable(false);
                        tvLowQuality.setEnabled(false);
                        tvLowQuality.setTextColor(grayColor);
                    }
                }
            }
        }

        // Once more than 5000 ms have passed since the last interaction, the bars are hidden.
        // startShowTime is not reset here, so each later tick hides them again until the next tap.
        long elapsedTime = System.currentTimeMillis() - startShowTime; // 经历的时间
        if (elapsedTime > SHOWING_INTERVAL) {
            showPlayController(false);
        }
        // When the current quality is already downloaded as a HIGH file, the quality selector is
        // disabled. Otherwise the icon follows the state of any matching download task.
        tvQuality.setEnabled(true);
        if (isCurrentMusicDownloaded()) {
            ivDownloadState.setImageResource(R.drawable.btn_mv_downloaded);
            if (currentQuality == MVAntistealing.Quality.HIGH) {
                tvQuality.setEnabled(false);
            }
        } else {
            DownloadTask downloadTask = getCurrentMusicDownloadTask();
            if (downloadTask == null) {
                ivDownloadState.setImageResource(R.drawable.btn_mv_download);
            } else {
                switch (downloadTask.state) {
                    case Failed:
                        ivDownloadState.setImageResource(R.drawable.btn_mv_download);
                        break;
                    case Paused:
                        ivDownloadState.setImageResource(R.drawable.btn_mv_download);
                        break;
                    case Finished:
                        ivDownloadState.setImageResource(R.drawable.btn_mv_downloaded);
                        break;
                    case Downloading:
                        ivDownloadState.setImageResource(R.drawable.btn_mv_downloading);
                        break;
                    default:
                        ivDownloadState.setImageResource(R.drawable.btn_mv_download);
                        break;
                }
            }
        }
    }

    /**
     * Asks the download manager for a finished local file of the current MV in currentQuality,
     * identified by the quality's name.
     */
    private boolean isCurrentMusicDownloaded() {
        return ModMgr.getMVDownloadMgr().isDownedMVFile(currentMusic, currentQuality.getName());
    }

    /**
     * Example with 5 MVs: index 4 becomes 5 % 5 = 0, wrapping to the first. is=true logs a user
     * skip and false a completed end. Logging comes before loadMv because loadMv replaces
     * currentMusic and stops the player, and logMV reads both.
     */
    private void playNext(boolean is) {
        index += 1;
        index %= muscis.size();
        Music music = muscis.get(index);
        logMV(null, is);
        loadMv(music, currentQuality, true);
    }

    private void playPre() {
        // Adding size-1 instead of subtracting 1 keeps the value non-negative before the modulo.
        // With 5 MVs, index 0 becomes 4 % 5 = 4 and index 3 becomes 7 % 5 = 2.
        index += muscis.size() - 1;
        index %= muscis.size();
        Music music = muscis.get(index);
        logMV(null, true);
        loadMv(music, currentQuality, true);
    }

    private void hidePlaylist() {
        layoutPlaylist.setVisibility(View.GONE);
    }

    private boolean isPlaylistShow() {
        return layoutPlaylist != null && layoutPlaylist.getVisibility() == View.VISIBLE;
    }

    private void showPlaylist() {
        // Scrolls so that the playing row is in view when the list opens.
        recyclerView.scrollToPosition(index);
        layoutPlaylist.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps isQualitySelectShow in step with the popup's visibility and flips the arrow indicator.
     */
    private void hideQualitySelectLayout() {
        isQualitySelectShow = false;
        layoutQualitySelect.setVisibility(View.GONE);
        tvIndicator.setImageResource(R.drawable.mv_sanjiao_icon_down);
    }

    private void showQualitySelectLayout() {
        isQualitySelectShow = true;
        layoutQualitySelect.setVisibility(View.VISIBLE);
        tvIndicator.setImageResource(R.drawable.mv_sanjiao_icon_up);
    }

    /**
     * Picks a source for music in the requested quality and reports it through
     * onVideoLoadListener. Without force, it returns quietly when the same MV and quality are
     * already loaded. The order of preference is the downloaded file, then the other downloaded
     * quality, then the other quality's stream, and only then a network URL from MVAntistealing.
     */
    public void loadMv(final Music music, final MVAntistealing.Quality quality, boolean force) {

        if (!isLoadedMusic(music, quality) || force) {
            // State is replaced and the player stopped before any source is known, so a failed
            // load leaves the new MV selected, with the error tip showing.
            currentQuality = quality;
            currentMusic = music;
            isFail = false;
            onVideoLoadListener.onLoading(music);
            videoView.stopPlayback();
            boolean hasL = music.hasLowMv();
            boolean hasH = music.hasHighMv();
            if (!hasL && !hasH) {
                onVideoLoadListener.onLoadFail(music);
                return;
            }

            Uri HighmvMP4Uri = ModMgr.getMVDownloadMgr().getDownloadedMVFile(music, MVAntistealing.Quality.HIGH.getName());
            Uri lowmvMP4Uri = ModMgr.getMVDownloadMgr().getDownloadedMVFile(music, MVAntistealing.Quality.LOW.getName());
            // Example, a HIGH request: a local high file plays at once. With no high stream, a
            // local low file is used or, failing that, LOW is loaded recursively, and
            // currentQuality becomes LOW. With a high stream but no file, control leaves the
            // switch and goes to the network fetch.
            switch (quality) {
                case HIGH:
                    if (HighmvMP4Uri != null) {
                        strUrl = HighmvMP4Uri;
                        onVideoLoadListener.onLoadSuccess(music, HighmvMP4Uri);
                        return;
                    }
                    if (!hasH) {
                        if (lowmvMP4Uri != null) {
                            currentQuality = MVAntistealing.Quality.LOW;
                            onVideoLoadListener.onLoadSuccess(music,
                                    lowmvMP4Uri);
                            return;
                        }

                        if (hasL) {
                            currentQuality = MVAntistealing.Quality.LOW;
                            loadMv(music, MVAntistealing.Quality.LOW, force);
                        } else {
                            onVideoLoadListener.onLoadFail(music);
                        }
                        return;
                    }

                    break;
                // A local low file wins, then a local high file, which switches currentQuality to
                // HIGH. With no low stream, HIGH is loaded recursively. With a low stream and no
                // file, the case falls through to default and on to the network fetch.
                case LOW:
                    if (lowmvMP4Uri != null) {
                        onVideoLoadListener.onLoadSuccess(music, lowmvMP4Uri);
                        return;
                    }

                    if (HighmvMP4Uri != null) {
                        strUrl = HighmvMP4Uri;
                        currentQuality = MVAntistealing.Quality.HIGH;
                        onVideoLoadListener.onLoadSuccess(music, HighmvMP4Uri);
                        return;
                    }

                    if (!hasL) {
                        if (hasH) {
                            currentQuality = MVAntistealing.Quality.HIGH;
                            loadMv(music, MVAntistealing.Quality.HIGH, force);
                        } else {
                            onVideoLoadListener.onLoadFail(music);
                        }
                        return;
                    }
                default:
                    break;
            }

            // Fetches a playable URL for the quality and rid, and its result arrives in a
            // callback. Only a non-empty result that starts with http counts as success.
            MVAntistealing.getInstance().getMVUrl(new MVAntistealing.MVAntistealingListener() {

                @Override
                public void onMVAntistealingFinished(String antistealingUrl) {
                    if (!TextUtils.isEmpty(antistealingUrl) && antistealingUrl.startsWith("http"))
                        onVideoLoadListener.onLoadSuccess(music, Uri.parse(antistealingUrl));// 防盗链url
                    else
                        onVideoLoadListener.onLoadFail(music);
                }
            }, quality, music.rid);
        }
    }

    /**
     * A duration above zero shows that the player holds a prepared source, since VideoView reports
     * -1 before that. The music must match by equalsEx and the quality must match too.
     */
    private boolean isLoadedMusic(Music music, MVAntistealing.Quality quality) {
        int duration = videoView.getDuration();
        return (currentMusic != null && currentQuality != null && duration > 0
                && currentMusic.equalsEx(music) && currentQuality.equals(quality));
    }

    /**
     * A request for the current quality is ignored. The position is saved before loadMv stops the
     * player, and isChangeQuality makes onLoadSuccess seek there, so switching at 42,000 ms
     * resumes near 42,000 ms in the new stream.
     */
    private void changeQuality(MVAntistealing.Quality quality) {
        if (quality != currentQuality) {
            currentpos = videoView.getCurrentPosition();
            isChangeQuality = true;
            logMV(null, true);
            loadMv(currentMusic, quality, true);
        }
    }

    /**
     * Logs while the player still reports the current position, then pops the fragment.
     */
    private void closeFragment() {
        logMV(null, true);
        KwFragmentController.getInstance().back();
    }

    private void hideTip() {
        layouTip.setVisibility(View.GONE);
    }

    /**
     * Records the tip type for the retry tap. The progress spinner shows only for the loading
     * type.
     */
    private void showTip(String tip, int showTipType) {
        showType = showTipType;
        layouTip.setVisibility(View.VISIBLE);
        tvTip.setText(tip);
        if (showTipType == showTipTypeLoading) {
            pbLoading.setVisibility(View.VISIBLE);
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts refresh ticks at 500 ms, resumes only a video that onPause paused, then takes audio
     * focus.
     */
    @Override
    public void onResume() {
        super.onResume();
        timer.start(500);
        if (isPaused) {
            isPaused = false;
            videoStart();
        }
        requestAudioFocus();
    }

    @Override
    public void onPause() {
        // Stops ticking and pauses a playing video, remembering that it did so, then releases
        // audio focus.
        super.onPause();
        timer.stop();
        if (videoView.isPlaying()) {
            isPaused = true;
            videoView.pause();
        }
        abandonAudioFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the call-state listener with LISTEN_NONE, so calls no longer reach a
        // destroyed fragment.
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {

            }
            phoneStateListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the quality popup first, then the playlist, each time consuming the key.
        // Only when neither is open is the exit logged and the key passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isQualitySelectShow) {
                hideQualitySelectLayout();
                return true;
            }
            if (isPlaylistShow()) {
                hidePlaylist();
                return true;
            }
            logMV(null, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears both pause flags, so no later focus gain or end of a call resumes playback.
     */
    public void setNoRecoverPause() {
        pauseByFocusChange = false;
        pauseByPhoneCall = false;
    }


    /**
     * 收集MV日志
     *
     * @param errorCode
     * @param forceSend
     */
    private void logMV(String errorCode, boolean forceSend) {
        if (currentMusic != null) {
            loginfo.logMusic = currentMusic.clone();
        }
        logQuality = currentQuality;
        try {

            // Nothing is sent until some MV has been loaded. After a send, endType returns to -1
            // so the next MV starts without an end reason.
            if (loginfo != null && loginfo.logMusic != null) {
                if (loginfo.endType == MvLogInfo.END_ERROR) {
                    ServiceLogUtils.sendMvPlayLog(PlayLog.LogType.Mv, PlayLog.Result.Fail, loginfo.logMusic,
                            currentQuality == MVAntistealing.Quality.LOW ? 0 : 1, null, videoView.getCurrentPosition());
                } else {
                    ServiceLogUtils.sendMvPlayLog(PlayLog.LogType.Mv, forceSend ? PlayLog.Result.User : PlayLog.Result.End, loginfo.logMusic,
                            currentQuality == MVAntistealing.Quality.LOW ? 0 : 1, null, videoView.getCurrentPosition());
                }
                loginfo.endType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Hosts the car music player's single main screen and wires it to the playback, fragment, config,
 * logging and push modules when it starts. onCreate registers three observers with MessageManager,
 * and onDestroy detaches the same three. Incoming intents, at creation and in onNewIntent, go
 * through processIntent: it hands them to the car-play handler, or else to processUri to play a
 * local file. If no intent is handled and the user has not paused, autoplay starts. onResume and
 * onPause record show and hide times so that onCreate can rebuild the exit, hide and page-out logs
 * after a session that did not end normally. Key presses, touches outside a focused EditText,
 * playback failures and trial-period notices are turned into playback commands, dialogs or toasts.
 */
package cn.zenrevik.kwmusiccar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.CopyrightInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.upgrade.UpgradeManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mvp.iview.IMainView;
import cn.zenrevik.mvp.presenter.MainPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.PlayController;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends FragmentActivity implements IMainView {

    /************************************************************************/
    /* VARIABLES */
    /************************************************************************/
    private static final String TAG = "MainActivity";
    /**
     * Delay in milliseconds before the task is moved to the background when a handled car-play
     * intent asks to enter the background.
     */
    private static final long SEARCH_IN_FOREGROUND_TIME = 3000;
    private MainPresenter mainPresenter;
    /**
     * Static handle to the live activity; set as the first step of onCreate and cleared in
     * onDestroy, so getInstance returns null outside that span.
     */
    private static MainActivity instance = null;
    /**
     * The pending move-to-back task and its handler; exit replaces them and onDestroy cancels the
     * pending one.
     */
    private Runnable runnable;
    private Handler handler;
    public PlayController playController = null;

    /**
     * Turns each playback failure code into a user message; codes not listed are ignored.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error_num, boolean formFreePlay) {
            switch (error_num) {
                case NETWORK_ERROR:// 网络连接错误
                    ToastUtil.showDefault("网络连接失败，请检查网络或wifi设置");
                    break;
                case NETWORK_ERROR_OOT_START:// 播放超时
                    ToastUtil.showDefault("播放超时");
                    break;
                case NETWORK_ERROR_OOT_BUFFER:// 在线缓冲超时
                    ToastUtil.showDefault("播放缓存超时 playing buffer timeout");
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtil.showDefault("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_DOWNERR:// 下载网络错误
                    ToastUtil.showDefault("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:// 本地文件不存在
                    ToastUtil.showDefault("本地文件不存在");
                    break;
                case DECODE_FAILE:// 解码错误
                    ToastUtil.showDefault("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_DECODER:// 无法解码
                    ToastUtil.showDefault("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL: // 获取url失败了
                    ToastUtil.showDefault("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:// 缓冲目录不能写入,没有sd卡
                    ToastUtil.showDefault("资源无法缓冲至本地，请检查sd卡");
                    break;
                case LIMIT_SPACE_DOWNERR: // 下载受限空间不足
                    // The limit shown comes from the "isLimitDownload" setting, 0 if unset; a
                    // setting of 500 gives a message naming 500M.
                    ToastUtil.showDefault("您的内存卡下载目录限制为"
                            + KwSettingMgr.getInstance().getSettingInt(
                            "isLimitDownload", 0) + "M，请清理下载目录后再试");
                    break;
                case NO_SPACE:// 空间不足
                    ToastUtil.showDefault("您的剩余空间不足，请清理后再试");
                    break;
                case IO_ERROR:
                    ToastUtil.showDefault("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case OTHERDOWNERR:// 未知下载错误
                    ToastUtil.showDefault("未知下载错误");
                    break;
                case NO_NETWORK:
                    ToastUtil.showDefault("没有网络，请检查网络或wifi设置");
                    break;
                case UNKNOWN:
                    ToastUtil.showDefault("未知错误，请稍后重试");
                    break;
                case ONLYWIFI:// 当前仅在wifi下联网
                    ToastUtil.showDefault("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case DOWNWHENPLAY:// 当没有网络并且没有缓存时
                    ToastUtil.showDefault("没有网络，且没有播放缓存");
                    break;
                // Non-member playback gets a dialog instead of a toast; its button opens the VIP
                // payment page and then closes the dialog.
                case NOT_VIP_USER://非会员播放
                    DialogUtils.showSimpleWhiteDialog(MainActivity.this,
                            "提 示",
                            getString(R.string.dialog_vip_open_down_music_tips),
                            "立即开通", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JumpUtils.JumpToWebVipPayFragment(MusicBagLog.PathFrom.MUSICPAYLIB_LISTEN, null);
                                    dialog.dismiss();
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Intent still waiting to be handled; processIntent clears it once it has been handled.
     */
    private Intent mIntent = null;

    /************************************************************************/
    /* OVERRIDE METHODS */
    /************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the getInstance calls below, which would otherwise pass null to
        // PlayController and the fragment controller.
        instance = this;
        ScreenUtility.immerseStatBar(this);
        setContentView(R.layout.activity_main);

        if (DeviceUtils.isPushInfo()) {
            ModMgr.getPushMgr().startPushService(this);
        }

        playController = new PlayController(getInstance());
        mainPresenter = new MainPresenter();
        mainPresenter.attachView(this);
        setFullscreen(false);
        // Fragments are placed in the normal container or the full-screen container; both ids must
        // exist in activity_main.
        KwFragmentController.getInstance().init(getInstance(), R.id.layout_fragment_container, R.id.layout_fullscreen_container);
        JumpUtils.jump(1);

        KwCarPlay.setMainActivityStatus(1);
        mIntent = getIntent();

        // Status-bar height, with the sys_stat_bar_height dimension passed as a fallback; both
        // containers get it as top padding because the status bar is made immersive above.
        int sysStatBarHeight = ScreenUtility.getStatusBarHeight(this, getResources().getDimensionPixelSize(R.dimen.sys_stat_bar_height));

        View view = findViewById(R.id.layout_fragment_container);
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), sysStatBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        }
        view = findViewById(R.id.layout_fullscreen_container);
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), sysStatBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        }
        // These attachments are matched by the three detachMessage calls in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, iAppObserver);
        CopyrightInfo.init();
        if (DeviceUtils.isPushUpdata()) {
            UpgradeManager.asynCheckUpdate();
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
        // Auto-login runs only when a saved login session id is stored.
        if (!TextUtils.isEmpty(ConfMgr.getStringValue("", "login_sid", ""))) {
            UserInfoHelper.autoLogin();
        }
        // Made before the lists load, so the local manager sees them load and then scans.
        ModMgr.getLocalMgr();
        mainPresenter.registerScanReceiver(this);

        String currentPagePath = ServiceLogUtils.getCurrentPagePath();
        boolean isNormalExit = ServiceLogUtils.isKuwoNormalExit();
        LogMgr.e("MainActivity", "isKuwoNormalExit: " + isNormalExit);
        long lastCurrentMillis = ServiceLogUtils.getKuwoRunningTime();
        // A session that did not exit normally never sent its closing logs, so they are rebuilt
        // from the last saved running time. With start 1000 and last running time 61000, the exit
        // log records a duration of 60000 ms.
        if (!isNormalExit) {
            LogMgr.e("MainActivity", "lastCurrentMillis: " + lastCurrentMillis + " EXIT: " + ServiceLogUtils.getKuwoStartTime());
            ServiceLogUtils.sendAppLog(AppLog.LogType.Exit, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.getKuwoStartTime());

            // The hide log is rebuilt only while onPause has not already sent one, since onPause
            // sets this flag.
            if (!ServiceLogUtils.isKuwoShowTimeSend()) {
                ServiceLogUtils.sendAppLog(AppLog.LogType.Hide, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.getKuwoShowtTime());
            }

            if (!TextUtils.isEmpty(currentPagePath)) {
                ServiceLogUtils.sendPageLog(PageLog.LogType.PageOut, currentPagePath, lastCurrentMillis, lastCurrentMillis - ServiceLogUtils.getKuwoPagShowTime(), currentPagePath);
            }
        }
        // Marks the new session as not yet exited normally and stamps its start time, which the
        // next onCreate reads if this session ends abnormally.
        ServiceLogUtils.setKuwoNormalExit(false);
        ServiceLogUtils.setKUwoStartTime(System.currentTimeMillis());

        // Autoplay runs only when no intent was handled and the user did not pause on purpose; the
        // play/pause key sets that pause flag.
        if (!processIntent(mIntent)) {
            if (!PlayManager.getInstance().isPausedByUser()) {
                KwCarPlay.autoPlay();
            }
        }

        AdAudioCtrl.getInstance().mainInit(this);

        // After 3000 ms, a user who is not logged in on the VIP car-play build is prompted to log
        // in and bind.
        MessageManager.getInstance().asyncRun(3000, new MessageManager.Runner() {
            @Override
            public void call() {
                if (!UserInfoHelper.isUserLogon() && MusicChargeUtils.isCarPlayVip()) {
                    DialogUtils.showToLoginAndBindDialog(); // 提示下, 当前为vip版本
                }
            }
        });
        DeviceUtils.dosoy();
    }

    /**
     * 全屏模式
     *
     * @param isLock true全屏,false取消全屏
     */
    private void setFullscreen(boolean isLock) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (isLock) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(params);
    }

    /**
     * On a press-down, hides the soft keyboard if the touch lands outside the focused EditText,
     * then dispatches normally. Other events go straight to the window and then to onTouchEvent
     * without the super call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its window bounds; a
     * null or non-EditText view returns false. For an EditText at (100,200) of size 300x50, a
     * touch at (150,220) is inside and returns false, and a touch at (50,220) returns true. A
     * touch exactly on an edge counts as outside because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean outOfBounds = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            outOfBounds = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return outOfBounds;
    }

    @Override
    public void onCheckLocalMusicExist(List<Music> delMusics) {
        ToastUtil.showNormal("扫描到" + delMusics.size() + "首无效歌曲，已删除！", Toast.LENGTH_LONG);
    }

    /**
     * Schedules moveTaskToBack after millis ms and cancels any move still pending, so only the
     * latest call takes effect.
     */
    private void exit(long millis) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // 将Activity移到后台，而并非销毁
                moveTaskToBack(true);
            }
        };
        handler.postDelayed(runnable, millis);
    }

    /**
     * Returns true when the intent was consumed, either by the car-play handler or by processUri,
     * which starts a local file. A null intent returns false without sending the enter broadcast.
     */
    private boolean processIntent(Intent intent) {
        if (intent == null)
            return false;

        KwCarPlay.sendEnterBroadcast(getInstance());
        if (KwCarPlay.handleCarPlay(intent)) {
            if (KwCarPlay.isEnterBackground(intent)) {
                exit(SEARCH_IN_FOREGROUND_TIME);
            }
            // Clearing the stored intent means the same intent is not handled twice.
            mIntent = null;
            return true;
        } else {
            boolean result = processUri(intent.getData());
            mIntent = null;
            return result;
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
        AdAudioCtrl.getInstance().release();
        KwCarPlay.setMainActivityStatus(0);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CONF, configMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, iAppObserver);
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (mainPresenter != null) {
            mainPresenter.unregisterScanReceiver(this);
            mainPresenter.detachView();
        }
        LogMgr.e("MainActivity", "onDestory");
        if (playController != null) {
            playController.release();
        }
    }

    /**
     * Every key release is first offered to the play controller's back handling and then to the
     * top fragment, and either one can consume it. The key is handled here only if neither does.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (playController.onBackClick()) {
            return true;
        }
        BaseKuwoFragment topFragment = KwFragmentController.getInstance().getTopFragment();
        if (topFragment != null) {
            if (topFragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        switch (keyCode) {
            // Returning false leaves direction-pad keys to the default view focus handling.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return false;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // With nothing loaded only a toast is shown; otherwise the key toggles between
                // pause and continue.
                if (ModMgr.getPlayControl().getNowPlayingMusic() == null) {
                    ToastUtil.showDefault("暂无播放歌曲");
                } else {
                    if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                        // Recording a user pause stops the automatic playback that onCreate and
                        // onNewIntent would otherwise start.
                        PlayManager.getInstance().setPausedByUser(true);
                        ModMgr.getPlayControl().pause();
                    } else {
                        ModMgr.getPlayControl().continuePlay();
                    }
                    Log.d("kuwo", "kuwo Activity#onKeyUp MediaControl play pause");
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            // Raw key codes 168 and 169 are treated the same as the previous and next media keys.
            case 168:
                ModMgr.getPlayControl().playPre();
                Log.d("kuwo", "kuwo Activity#onKeyUp MediaControl pre");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case 169:
                ModMgr.getPlayControl().playNext();
                Log.d("kuwo", "kuwo Activity#onKeyUp MediaControl next");
                break;
            case KeyEvent.KEYCODE_BACK:
                // The exit dialog appears only when the fragment controller has nothing left to go
                // back to. Its positive button keeps the app running in the background, and its
                // negative button resets the main-screen status and exits the app.
                if (!KwFragmentController.getInstance().back()) {
                    DialogUtils.showSimpleWhiteDialog(getInstance(), "酷我提示", "是否退出酷我？",
                            "进入后台", "退出酷我",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            moveTaskToBack(true);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            KwCarPlay.setMainActivityStatus(0);
                                            App.getInstance().exitApp();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                } else {
                    return true;
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
        if (!processIntent(mIntent)) {
            if (!PlayManager.getInstance().isPausedByUser()) {
                KwCarPlay.autoPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils.dosoy();
        App.setMainActivityShowing(false);
        MobclickAgent.onPause(this);

        // Sends a hide log covering the time since the last onResume, then sets the flag that
        // stops onCreate from rebuilding that hide log.
        long currentPauseMillis = System.currentTimeMillis();
        ServiceLogUtils.sendAppLog(AppLog.LogType.Hide, currentPauseMillis, currentPauseMillis
                - kuwoStartShowTime);
        ServiceLogUtils.setKuwoShowTimeSend(true);

    }

    /**
     * Time of the last onResume in milliseconds; onPause subtracts it to get the visible duration.
     */
    private long kuwoStartShowTime = 0;

    /**
     * 试用
     */
    @Override
    public void onProbation(final long day) {
        DialogUtils.showSimpleWhiteDialog(MainActivity.this, "酷我提示",
                day < 0 ? "感谢使用酷我，您的试用期已结束" : "您的酷我试用期还剩下" + day + "天",
                "确定", "退出酷我", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (day < 0) {
                                    App.getInstance().exitApp();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                App.getInstance().exitApp();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogMgr.e("艾迦号", "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.dosoy();
        requestedOrientation();
        App.setMainActivityShowing(true);
        // The static flag makes the start-up log go out only once per process, measured from
        // App.START_TIME to this first resume.
        if (!DeviceUtils.START_LOG_SENDED) {
            DeviceUtils.START_LOG_SENDED = true;
            long time = System.currentTimeMillis() - App.START_TIME;
            LogMgr.i("appstart", "start：" + App.START_TIME + "time:" + time);
            String content = "STARTTM:" + time;
            ServiceLevelLogger.sendLog(LogDef.LogType.AppStart.name(), content, 0);
            ServiceLogUtils.sendAppLog(AppLog.LogType.Start);
        }
        MobclickAgent.onResume(this);
        LogMgr.e("MainActivity", "onResume");
        if (mainPresenter != null) {
            mainPresenter.checkLocalMusicExist(null);
        }

        // Starts the visible-time window that onPause closes, and stores it for the page and hide
        // logs.
        kuwoStartShowTime = System.currentTimeMillis();
        ServiceLogUtils.setKUwoShowTime(kuwoStartShowTime);
        ServiceLogUtils.sendAppLog(AppLog.LogType.Show);

        if (playController != null) {
            // The loading indicator follows the playback status, so it shows after a resume only
            // while buffering.
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
                playController.showLoading(true);
            } else {
                playController.showLoading(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogMgr.e("艾迦号", "onSaveInstanceState");
    }

    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
        LogMgr.e("艾迦号", "onStateNotSaved");
    }

    /**
     * 将外部传入的Uri解析为本地路径并加入播放
     */
    public boolean processUri(Uri uri) {
        if (uri == null)
            return false;
        String path = null;
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) { // 支持file协议
            path = uri.getPath();
        } else if ("content".equals(scheme)) { // 支持其它应用传递过来的content协议
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                if (cursor == null)
                    return false;
                // The first row is read when the cursor reports rows, or on any device at
                // ICE_CREAM_SANDWICH level or higher regardless of the count; moveToNext still
                // guards an empty cursor.
                if ((cursor.getCount() > 0) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    if (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else {
            path = uri.getPath();
        }

        LogMgr.d(TAG, "path: " + path);
        if (TextUtils.isEmpty(path))
            return false;
        // 将/sdcard转换为实际的外部存储路径
        if (path.startsWith("/sdcard")) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            if (!sdcard.equalsIgnoreCase("/sdcard")) {
                path = path.replace("/sdcard", sdcard);
            }
        }
        Uri url = Uri.parse(path);
        ModMgr.getLocalMgr().addAndPlayUri(url);
        return true;
    }

    /**
     * When the app prepares to exit, the three cached user package lists are cleared and the
     * activity finishes.
     */
    private IAppObserver iAppObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            ModMgr.getUserInfoMgr().setAllUserPackageInfo(null);
            ModMgr.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
            ModMgr.getUserInfoMgr().setAllPlayUserPackageInfo(null);
            MainActivity.this.finish();
        }
    };

    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {

        @Override
        public void IConfigMgrObserver_ItemChanged(String group, String key) {
            // Only a change to the sound-effect key refreshes the player's effect display; other
            // keys are ignored.
            if (key.equals("key_sound_effect")) {
                playController.refreshCarEddect();
            }
        }

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean succ) {
        }

        @Override
        public void IConfigMgrObserver_RealTimeSave() {
        }
    };

    /**
     * Called on every resume, so the orientation follows the device's vertical setting each time
     * the screen returns.
     */
    public void requestedOrientation() {
        if (DeviceUtils.isVertical()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//1
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//0
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after every stop so the app-wide foreground state stays in step with this screen;
        // onResume and onPause set the main-screen showing flag.
        App.updateForgroundState();
    }

    public void showWeb(String url) {
        // A null or empty url opens nothing; otherwise the url is passed as the "url" extra to the
        // ad web activity in a new task.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("url", url);
            startActivity(intent);
        }
    }
}

package cn.zenrevik.kwmusiccar;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.ANRWatchDogMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.util.CopyrightInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwExceptionHandler;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.sysaudio.AudioMgrWrapper;
import cn.zenrevik.service.MainService;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class App extends Application {

    public static final boolean IS_DEBUG = BuildConfig.isDebug;
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    /** When the process started; start-up and run times are measured from it. */
    public static final long START_TIME = System.currentTimeMillis();
    /** True while the main screen is in the foreground, kept by updateForgroundState. */
    public static volatile boolean IS_FORGROUND = false;

    /** Waited before the process ends, so the service and the finishing activity get destroyed. */
    private static final int EXIT_DELAY = 500;
    /** The uid server answers with the number, alone or as "uid=N", on a line. */
    private static final Pattern UID_PATTERN = Pattern.compile("(?m)^\\s*(?:uid=)?(\\d+)\\s*$");

    private static App instance;
    private static volatile boolean isExiting = false;
    private static volatile boolean mainActivityShowing = false;
    private static final AtomicBoolean fetchingUid = new AtomicBoolean(false);
    private static final AtomicBoolean serviceLogStarted = new AtomicBoolean(false);

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogMgr.init();
        Thread.setDefaultUncaughtExceptionHandler(new KwExceptionHandler());
        DeviceUtils.init(this);
        // Its thread sends the service-level logs and resends those kept offline; once per process.
        if (serviceLogStarted.compareAndSet(false, true)) {
            ServiceLogMgr.init();
        }
        KwExceptionHandler.initAndSendLogs();
        DataBaseManager.init(this);
        SkinMgr.getIntance().init(this);
        AudioMgrWrapper.getInstance().init(this);
        // The play control attaches to the app and list messages here, before the service's
        // InitFinished and the lists' initComplete are sent; the lyrics manager attaches to the
        // play control's messages before the first song starts.
        ModMgr.getPlayControl();
        ModMgr.getLyricsMgr();
        MainService.connect();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registering delivers the current state at once; only later changes are sent.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                final boolean connected = NetworkStateUtil.isAvaliable();
                final boolean wifi = NetworkStateUtil.isWifi();
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                        new MessageManager.Caller<IAppObserver>() {
                            @Override
                            public void call() {
                                ob.IAppObserver_NetworkStateChanged(connected, wifi);
                            }
                        });
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ModMgr.getShieldMgr().asyncRequestShieldData();
        ModMgr.getMobileAdMgr().loadConf();
        if (DeviceUtils.isUseAnrWatchDog()) {
            ANRWatchDogMgr.start();
        }
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * The stored uid, or "" while there is none. In that case one background request at a time
     * asks the server for it and stores it, so a later call returns it.
     */
    public static String getAppUid() {
        String uid = ConfMgr.getStringValue("appconfig", "appuid", "");
        if (TextUtils.isEmpty(uid) && fetchingUid.compareAndSet(false, true)) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    String body = HttpSession.getString(UrlManagerUtils.getUidUrl(""));
                    if (body != null) {
                        Matcher matcher = UID_PATTERN.matcher(body);
                        if (matcher.find()) {
                            ConfMgr.setStringValue("appconfig", "appuid", matcher.group(1), false);
                        }
                    }
                    fetchingUid.set(false);
                }
            });
        }
        return uid;
    }

    public static boolean isExiting() {
        return isExiting;
    }

    public static boolean isOpenCopyRight() {
        return CopyrightInfo.isOpenCopyRight();
    }

    /**
     * Showing updates the foreground state at once. Hiding does not: MainActivity.onStop calls
     * updateForgroundState for that.
     */
    public static void setMainActivityShowing(boolean showing) {
        mainActivityShowing = showing;
        if (showing) {
            updateForgroundState();
        }
    }

    /** Sends OnForground or OnBackground when the main screen's visibility changed. */
    public static void updateForgroundState() {
        final boolean foreground = mainActivityShowing;
        if (foreground == IS_FORGROUND) {
            return;
        }
        IS_FORGROUND = foreground;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                new MessageManager.Caller<IAppObserver>() {
                    @Override
                    public void call() {
                        if (foreground) {
                            ob.IAppObserver_OnForground();
                        } else {
                            ob.IAppObserver_OnBackground();
                        }
                    }
                });
    }

    /**
     * Runs once. Records a normal exit (so the next start does not resend this run's exit log),
     * lets observers save and close, releases the modules, stops the service, then ends the
     * process.
     */
    public void exitApp() {
        if (isExiting) {
            return;
        }
        isExiting = true;
        long now = System.currentTimeMillis();
        ServiceLogUtils.sendAppLog(AppLog.LogType.Exit, now, now - ServiceLogUtils.getKuwoStartTime());
        ServiceLogUtils.setKuwoNormalExit(true);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
                new MessageManager.Caller<IAppObserver>() {
                    @Override
                    public void call() {
                        ob.IAppObserver_PrepareExitApp();
                    }
                });
        ModMgr.releaseAll();
        MainService.disconnect();
        MessageManager.getInstance().asyncRun(EXIT_DELAY, new MessageManager.Runner() {
            @Override
            public void call() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}

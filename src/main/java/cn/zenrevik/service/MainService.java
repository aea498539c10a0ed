/*
 * Runs the app's long-lived background service and keeps static state that lets any code reach the
 * playback and download threads through proxies. connect() starts and binds the service. When the
 * binding callback arrives in the BINDING or REBINDING state, init() creates the "play" and
 * "download" worker threads, initialises PlayManager and DownloadMgr on them, builds the proxies,
 * and then tells app observers that initialisation finished. ConnectStatus tracks this cycle
 * across calls. While alive the service holds a partial wake lock and a notification, and
 * onDestroy reconnects unless the app is exiting.
 */
package cn.zenrevik.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwExceptionHandler;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.playcontrol.CHKeyBackMod;
import cn.zenrevik.service.downloader.DownloadMgr;
import cn.zenrevik.service.kwplayer.PlayManager;

public class MainService extends Service {

    /**
     * 用于绑定服务的连接对象
     */
    private static KwServiceConnection connection = new KwServiceConnection();

    /**
     * 音乐播放代理
     */
    private static PlayProxy playProxy;
    /**
     * Null until init() runs in the first qualifying connection callback; getDownloadProxy checks
     * it to decide whether to reconnect.
     */
    private static DownloadProxy downloadProxy;

    /**
     * 播放线程与下载线程的handler
     */
    private static ThreadMessageHandler playThreadHandler;
    /**
     * Created once by init() and reset to null by release(), so a later init() builds a fresh
     * thread.
     */
    private static ThreadMessageHandler downloadThreadHandler;

    /**
     * 保持唤醒锁
     */
    private PowerManager.WakeLock mWakelock;

    private static final String TAG = "MainService";

    /**
     * 连接的状态
     */
    private static ConnectStatus status = ConnectStatus.NO_CONNECT;

    /**
     * NO_CONNECT before any bind, BINDING after the first successful bind request, CONNECTED after
     * the callback, DISCONNECTED after disconnect(), onServiceDisconnected or a non-exiting
     * onDestroy, and REBINDING when a bind succeeds from any state other than NO_CONNECT.
     */
    private enum ConnectStatus {
        NO_CONNECT, BINDING, CONNECTED, DISCONNECTED, REBINDING
    }

    /**
     * 连接服务
     */
    public static void connect() {
        LogMgr.i("服务", "MainService init");
        Context context = App.getInstance().getApplicationContext();
        Intent intent = new Intent(context, MainService.class);
        // Starting the service as well as binding it keeps it running when the binding is dropped,
        // because a service that is only bound is destroyed once its last client unbinds.
        context.startService(intent);
        // Status changes only when bindService reports success; on failure it keeps its old value
        // and the proxies stay as they were.
        if (context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE)) {
            // Example: the first call moves NO_CONNECT to BINDING; after onDestroy sets
            // DISCONNECTED and calls connect(), the state becomes REBINDING.
            if (status == ConnectStatus.NO_CONNECT)
                status = ConnectStatus.BINDING;
            else
                status = ConnectStatus.REBINDING;
        }
    }

    /**
     * 断开服务
     */
    public static void disconnect() {
        // In NO_CONNECT or DISCONNECTED nothing is unbound or stopped.
        if (isConnected() || status == ConnectStatus.BINDING) {
            // Set here because an explicit unbindService does not trigger onServiceDisconnected.
            status = ConnectStatus.DISCONNECTED;
            Context context = App.getInstance().getApplicationContext();
            App.getInstance().getApplicationContext().unbindService(connection);
            Intent intent = new Intent(context, MainService.class);
            App.getInstance().getApplicationContext().stopService(intent);
        }
    }

    /**
     * Until a connection has run init(), this starts a connection attempt and returns a throwaway
     * proxy with no handler; the binding finishes asynchronously, so only later calls get the
     * stored proxy.
     */
    public static DownloadProxy getDownloadProxy() {
        DownloadProxy ret = downloadProxy;
        if (downloadProxy == null) {
            LogMgr.d("服务", "downloadProxy == null,重新连接一下");
            connect();
            ret = new DownloadProxy(null);
        }
        return ret;
    }

    /**
     * Same fallback as getDownloadProxy: the temporary PlayProxy has a null handler, so its posted
     * commands return false (play gives TOOFAST), while its direct getters still reach
     * PlayManager.
     */
    public static PlayProxy getPlayProxy() {
        PlayProxy ret = playProxy;
        if (playProxy == null) {
            LogMgr.d("服务", "playProxy == null,重新连接一下");
            connect();
            ret = new PlayProxy(null);
        }
        return ret;
    }

    /**
     * 初始化播放代理
     */
    private static void init() {
        // PlayManager.init runs on the new play thread before the proxy that posts to that thread
        // is built.
        if (MainService.playThreadHandler == null) {
            MainService.playThreadHandler = new ThreadMessageHandler("play");
            MessageManager.getInstance().syncRunTargetHandler(
                    MainService.playThreadHandler.getHandler(),
                    new MessageManager.Runner() {

                        @Override
                        public void call() {
                            PlayManager.getInstance().init(
                                    MainService.playThreadHandler);
                        }
                    });
        }
        if (MainService.playProxy == null) {
            MainService.playProxy = new PlayProxy(playThreadHandler);
        }

        if (MainService.downloadThreadHandler == null) {
            MainService.downloadThreadHandler = new ThreadMessageHandler(
                    "download");
            MessageManager.getInstance().syncRunTargetHandler(
                    MainService.downloadThreadHandler.getHandler(),
                    new MessageManager.Runner() {

                        @Override
                        public void call() {
                            DownloadMgr.init(MainService.downloadThreadHandler);
                        }
                    });
        }
        if (MainService.downloadProxy == null) {
            MainService.downloadProxy = new DownloadProxy(
                    downloadThreadHandler);
        }
    }

    /**
     * 是否连接主服务
     *
     * @return 是否连接
     */
    public static boolean isConnected() {
        // REBINDING counts as connected, so disconnect() also unbinds and stops the service while
        // a rebind is pending.
        return status == ConnectStatus.CONNECTED
                || status == ConnectStatus.REBINDING;
    }

    /**
     * 释放播放代理
     */
    public static void release() {
        // Handlers are nulled after release so the next init() creates new threads instead of
        // reusing released ones.
        if (MainService.playThreadHandler != null) {
            MainService.playThreadHandler.release();
            MainService.playThreadHandler = null;
        }
        if (MainService.downloadThreadHandler != null) {
            MainService.downloadThreadHandler.release();
            MainService.downloadThreadHandler = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        LogMgr.d("服务", "onBind--");
        // KwServiceConnection never uses the returned binder; the binding only drives the
        // connection lifecycle.
        return new Binder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LogMgr.d("服务", "onCreate--");

        ModMgr.getNotificationMgr().startServiceNotify(this);
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());

            // Not reference-counted, so the single release in onDestroy frees the lock whatever
            // the acquire count.
            mWakelock.setReferenceCounted(false);
            mWakelock.acquire();
        } catch (Exception e) {
            // Any failure leaves the field null, which onDestroy checks before releasing.
            mWakelock = null;
        }

        KwCarPlay.init(this);
        new CHKeyBackMod(this);
    }

    @Override
    public final void onDestroy() {

        stopForeground(true);
        ModMgr.getNotificationMgr().clearAllNotification();

        if (null != mWakelock && mWakelock.isHeld()) {
            mWakelock.release();
        }

        // When the app is exiting, the state resets to NO_CONNECT and a directory is deleted;
        // otherwise the state is set to DISCONNECTED so that connect() moves it to REBINDING and
        // the service is started again.
        if (App.isExiting()) {
            status = ConnectStatus.NO_CONNECT;
            KwFileUtils.deleteFile(DirUtils.getDirectory(14));
        } else {
            status = ConnectStatus.DISCONNECTED;
            MainService.connect();
        }
        KwCarPlay.release(this);
    }

    @Override
    public final void onLowMemory() {
        // The flag is set before observers are notified, so they can read it during the callback.
        KwExceptionHandler.lowMemory = true;
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
                new MessageManager.Caller<IAppObserver>() {

                    @Override
                    public void call() {
                        ob.IAppObserver_OnLowMemory();
                    }
                });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogMgr.i("服务", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    private static class KwServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            LogMgr.i("服务", "ServiceConnected:" + status.name());
            // Setup runs only when a bind request is outstanding; a callback in any other state
            // just marks the service CONNECTED without rebuilding threads or proxies.
            if (status == ConnectStatus.BINDING
                    || status == ConnectStatus.REBINDING) {
                init();
                // The current effect type is read and written back to reapply it to the player
                // that was just initialised.
                int audioFocusType = ModMgr.getAudioEffectMgr()
                        .getEffectType();
                ModMgr.getAudioEffectMgr().setEffectType(audioFocusType);
                MessageManager.getInstance().asyncNotify(
                        MessageID.OBSERVER_APP,
                        new MessageManager.Caller<IAppObserver>() {

                            @Override
                            public void call() {
                                ob.IAppObserver_InitFinished();
                                LogMgr.d("服务", "onServiceConnected--");
                            }
                        });
            }
            status = ConnectStatus.CONNECTED;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Threads and proxies are kept, but isConnected() now reports false.
            status = ConnectStatus.DISCONNECTED;
            LogMgr.d("服务", "onServiceDisconnected--");
        }
    }
}

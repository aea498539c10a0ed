/*
 * Carries log records to the collector on one background looper thread and falls back to the
 * offline file store when upload isn't possible. Callers post records through send. The thread's
 * handler uploads each record and writes failures to disk. A self-repeating check message, also
 * fired by network-up events from the app observer, reads stored files and posts them back as one
 * batch for upload and deletion. init starts the thread and registers the observer. release
 * unregisters it, tells the thread to quit and installs a fresh unstarted thread, so init must run
 * again before handler-based sending resumes.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.zenrevik.base.log.CarVenderParamsMgr;
import cn.zenrevik.base.log.sevicelevel.bean.KwBaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.List;

public class ServiceLogMgr {

    /**
     * Message codes handled in ServiceLogThread.handleMessage; FLAG_EXIT stops the looper.
     */
    private static final int FLAG_EXIT = -1;

    private static final int FLAG_SEND_LOG = 1;
    private static final int FLAG_SEND_OFFLINE_LOG = 2;
    private static final int FLAG_CHECK = 3;
    private static final int FLAG_CLEAN_OUT_DATE_FILE = 4;

    /**
     * Replaced by release. Its handler stays null until run has prepared the looper, which is why
     * every user of it checks for null first.
     */
    private static ServiceLogThread serviceLogThread = new ServiceLogThread();
    private static AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean success, boolean isWifi) {
            super.IAppObserver_NetworkStateChanged(success, isWifi);
            // Only a successful connection triggers a check; the null test covers events that
            // arrive before the thread has run or after release.
            if (success && serviceLogThread.handler != null) {
                serviceLogThread.handler.sendEmptyMessage(FLAG_CHECK);
            }
        }
    };


    public static void init() {
        serviceLogThread.start();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }


    public static void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        if (serviceLogThread.handler != null) {
            serviceLogThread.handler.sendEmptyMessage(FLAG_EXIT);
        }
        // The old thread keeps running until it handles FLAG_EXIT; the new one is not started
        // here.
        serviceLogThread = new ServiceLogThread();
    }

    /**
     * Returns true when the record was queued, not when it was delivered. With no handler (before
     * the thread runs, or after release) the record goes straight to disk and false is returned; a
     * later check picks it up.
     */
    public static boolean send(KwBaseLog baseLog) {
        boolean send = true;
        if (serviceLogThread.handler != null) {
            Message message = serviceLogThread.handler.obtainMessage();
            message.what = FLAG_SEND_LOG;
            message.obj = baseLog;
            serviceLogThread.handler.sendMessage(message);
        } else {
            OffLineLogMgr.saveLog(baseLog);
            send = false;
        }
        return send;
    }

    /**
     * Runs on the log thread, called from the FLAG_CHECK case. It reads all live files and hands
     * them to the same handler as one FLAG_SEND_OFFLINE_LOG message, which runs after the current
     * message finishes.
     */
    private static void sendOfflineLog() {
        if (OffLineLogMgr.hasOfflineFiles()) {
            if (serviceLogThread.handler != null) {
                List<OfflineLog> offLineLogList = OffLineLogMgr.getOffLineLogs();
                if (offLineLogList != null) {
                    Message message = serviceLogThread.handler.obtainMessage();
                    message.what = FLAG_SEND_OFFLINE_LOG;
                    message.obj = offLineLogList;
                    serviceLogThread.handler.sendMessage(message);
                }
            }
        }
    }

    private static class ServiceLogThread extends Thread {

        /**
         * Volatile because it is written on the log thread and read by whichever threads call
         * send, release or the observer.
         */
        private volatile Handler handler = null;

        ServiceLogThread() {
            super("ServiceLogThread");
        }

        @Override
        public void run() {
            Looper.prepare();
            // The no-argument Handler binds to the calling thread's looper, so Looper.prepare must
            // come first.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case FLAG_EXIT: {
                            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] exit");
                            // Drops the pending delayed check so the self-rescheduling loop does
                            // not outlive the thread.
                            removeMessages(FLAG_CHECK);
                            getLooper().quit();
                            break;
                        }

                        case FLAG_SEND_LOG: {
                            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] send log");
                            KwBaseLog baseLog = (KwBaseLog) msg.obj;
                            boolean isSend = false;
                            if (NetworkStateUtil.isAvaliable()) {
                                isSend = ServiceLogSender.send(baseLog);
                            }
                            Log.e("ServiceLog", "isSend: " + isSend);
                            // A record that wasn't sent, whether the network was down or the post
                            // failed, goes to disk for a later check.
                            if (!isSend) {
                                OffLineLogMgr.saveLog(baseLog);
                            }
                            break;
                        }

                        case FLAG_SEND_OFFLINE_LOG: {
                            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] send offline log");
                            List<OfflineLog> offlineLogList = (List<OfflineLog>) msg.obj;
                            if (offlineLogList != null) {
                                for (OfflineLog offLineLog : offlineLogList) {
                                    boolean isSendOffline = false;
                                    if (NetworkStateUtil.isAvaliable()) {
                                        isSendOffline = ServiceLogSender.send(offLineLog);
                                    }
                                    Log.e("ServiceLog", "isOfflineSend: " + isSendOffline);
                                    // Files are deleted only after a successful post; failed ones
                                    // stay for the next check unless they expire first.
                                    if (isSendOffline) {
                                        OffLineLogMgr.deleteOffLineLog(offLineLog);
                                    }
                                }
                            }
                            break;
                        }

                        case FLAG_CHECK: {
                            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] check");
                            if (NetworkStateUtil.isAvaliable()) {
                                sendOfflineLog();
                            }
                            // Re-arms every 1000 * 60 * 10 = 600,000 ms (ten minutes), whether or
                            // not the network was available this time.
                            handler.sendEmptyMessageDelayed(FLAG_CHECK, 1000 * 60 * 10);
                            break;
                        }

                        case FLAG_CLEAN_OUT_DATE_FILE: {
                            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] clean");
                            OffLineLogMgr.cleanOutTimeLog();
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };

            CarVenderParamsMgr.paser();
            Log.e("ServiceLog", "[" + Thread.currentThread().getName() + "] run");
            //第一次启动立即发送log
            handler.sendEmptyMessage(FLAG_CHECK);
            //第一次启动立即清理过期的文件
            handler.sendEmptyMessage(FLAG_CLEAN_OUT_DATE_FILE);

            // Blocks here handling messages until FLAG_EXIT quits the looper; the two messages
            // queued above run first, the check before the cleanup.
            Looper.loop();
        }
    }
}

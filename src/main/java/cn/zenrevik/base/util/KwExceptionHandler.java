/*
 * Records crash and offline diagnostic logs to files and uploads them later. As the uncaught
 * exception handler, it writes the stack trace plus device and runtime details to crash.log, tells
 * app observers to prepare for exit, then kills the process. On a later start, initAndSendLogs
 * uploads and deletes that crash file. When the sendOfflineLog flag is set, it also schedules an
 * upload of every "_ofl.txt" log, either after a delay or once the network comes up. saveErrorLog
 * builds each record in a shared builder and a stack of extra notes, so notes given to
 * setAdditionalInfo land in the next saved record.
 */
package cn.zenrevik.base.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.sysaudio.AudioMgrWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

public final class KwExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String CRASH_LOG_FILENAME = "crash.log";
    private static final String TAG = "KwExceptionHandler";
    private static final String crashLogPath = DirUtils.getDirectory(8);
    private static final String VER = "ofl";
    private static final String VER_EXT = "_ofl.txt";
    /**
     * Set on the first upload attempt, so later calls with force false do nothing.
     */
    private static volatile boolean hasSend;
    /**
     * True while an upload job is on the pool, so a second job cannot start alongside it.
     */
    private static volatile boolean running;
    /**
     * Copied into every saved record as LOCKSCREEN_VISIBLE.
     */
    public static boolean lockScreenVisible;
    private static final boolean EASY_READ = false;

    public static void checkSendOfflineLog(boolean force) {
        // A forced call skips only the once-only check; it still waits for any running job to
        // finish.
        if ((force || !hasSend) && !running) {
            hasSend = true;
            running = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    try {
                        sendOfflineLog();
                    } catch (Throwable e) {
                    }
                    // Cleared whether or not the upload threw, so a later call can start a new
                    // job.
                    running = false;
                }
            });
        }
    }

    public static void initAndSendLogs() {
        if (NetworkStateUtil.isAvaliable()) {
            sendCrashLog();
        }

        // The flag is read here, so it must be set before this runs to have any effect.
        if (sendOfflineLog) {
            if (NetworkStateUtil.isAvaliable()) {
                // Waits 5000 ms before trying the offline upload.
                MessageManager.getInstance().asyncRun(5000, new MessageManager.Runner() {
                    @Override
                    public void call() {
                        checkSendOfflineLog(false);
                    }
                });
            } else {
                // Fires on each network change, but hasSend limits the upload to the first
                // available event.
                MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, new AppObserver() {
                    @Override
                    public void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean changed) {
                        if (isAvailable) {
                            checkSendOfflineLog(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Synchronized because every call shares logBuilder and additionalInfo.
     */
    public static synchronized void saveErrorLog(String content, String fileName, boolean isCrashLog) {
        KwDate curDate = new KwDate();
        String path;
        if (isCrashLog) {
            if (TextUtils.isEmpty(fileName)) {
                // A generated name is a timestamp followed by "crash.log", so it differs from the
                // fixed name sendCrashLog reads. Only saves made with exactly CRASH_LOG_FILENAME
                // are uploaded on the next start.
                fileName = curDate.toFormatString("yyyy-MM-dd_HH-mm-ss") + CRASH_LOG_FILENAME;
            }
            path = crashLogPath + fileName;
        } else {
            if (TextUtils.isEmpty(fileName)) {
                // Generated offline names end with VER_EXT, the suffix sendOfflineLog filters on.
                fileName = curDate.toFormatString("yyyy-MM-dd_HH-mm-ss") + VER_EXT;
            }
            path = DirUtils.getDirectory(12) + fileName;
        }


        if (App.IS_DEBUG) {
            LogMgr.e(TAG, content);
        }

        try {
            logBuilder.append("TIME:").append(curDate.toDateTimeString());
            logBuilder.append("\n").append("VERSION:").append(DeviceUtils.VERSION_CODE);
            logBuilder.append("\n").append("UID:").append(App.getAppUid());
            // Whole seconds since start, truncated; 90500 ms gives 90.
            logBuilder.append("\n").append("RUN_TIME(s):").append((System.currentTimeMillis() - App.START_TIME) / 1000);
            logBuilder.append("\n").append("COVER_INSTALL:").append(DeviceUtils.COVER_INSTALL);
            logBuilder.append("\n").append("MODEL:").append(Build.MODEL);
            logBuilder.append("\n").append("PRODUCT:").append(Build.PRODUCT);
            logBuilder.append("\n").append("SDK:").append(Build.VERSION.SDK);
            logBuilder.append("\n").append("CPU:").append(Build.CPU_ABI);
            logBuilder.append("\n").append("IP:").append(DeviceUtils.CLIENT_NET_IP);
            logBuilder.append("\n").append("LOCKSCREEN_VISIBLE:").append(lockScreenVisible);
            logBuilder.append("\n").append("MAX_MEM:").append(Runtime.getRuntime().maxMemory());
            if (isCrashLog) {
                logBuilder.append("\n").append("EXCEPTION:");
            } else {
                logBuilder.append("\n").append("OFFLINE_LOG:");
            }

            logBuilder.append("\n").append(content);
        } catch (Throwable e) {
        }

        int index = 0;
        // The stack pops newest first, so notes pushed as A then B appear as 1: B, 2: A. It is
        // emptied, so each note goes into only one record.
        while (!additionalInfo.isEmpty()) {
            try {
                String info = additionalInfo.pop();

                logBuilder.append("\n").append("ADDITIONALINFO ").append(++index).append(":");
                logBuilder.append("\n").append(info);
            } catch (Throwable e) {
            }
        }

        logBuilder.append("\n");

        try {
            FileOutputStream fos = new FileOutputStream(new File(path));
            try {
                IOUtils.writeString(fos, logBuilder.toString());
            } finally {
                fos.close();
            }
            if (App.IS_DEBUG) {
                LogMgr.e(TAG, "崩溃日志在：" + path);
            }
            // Cleared after a successful write, so the next record starts empty.
            logBuilder.delete(0, logBuilder.length());
        } catch (Throwable e) {
        }

    }

    /**
     * 发送并删除crash.log
     */
    private static void sendCrashLog() {
        // Reads only the fixed-name file that uncaughtException writes.
        String path = crashLogPath + CRASH_LOG_FILENAME;
        LogMgr.i("crash", path);
        if (KwFileUtils.isExist(path)) {
            File crashLog = new File(path);
            String content = IOUtils.stringFromFile(crashLog);
            // Debug builds keep the file after reading it.
            if (!App.IS_DEBUG) {
                crashLog.delete();
            }
            if (!TextUtils.isEmpty(content)) {
                // An empty file is deleted but nothing is sent.
                ServiceLevelLogger.sendLog(LogDef.LogType.CRASH.name(), content, 900);
            }
        }
    }

    /**
     * 发送指定的离线日志文件，失败时重试一次
     *
     * @param file 离线日志文件
     * @return true 发送并发送成功
     */
    private static boolean sendFile(File file) {
        boolean ok = false;
        // A null read returns false and the file is left in place.
        byte[] bytes = IOUtils.bytesFromFile(file);
        if (bytes != null) {
            StringBuilder sb = new StringBuilder("http://203.0.113.10:808/uparcrash.lct?");
            sb.append("user=").append(DeviceUtils.getDeviceId());
            sb.append("&version=").append(DeviceUtils.VERSION_CODE);
            sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
            sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
            sb.append("&packageSign=").append(DeviceUtils.SIGN);
            HttpSession req = new HttpSession();
            String url = sb.toString();

            HttpResult result;
            result = req.post(url, bytes);
            // One retry on a fresh session when the request failed, gave no body, or the body does
            // not start with "ok".
            if (!result.ok || result.data == null || !new String(result.data).startsWith("ok")) {
                result = new HttpSession().post(url, bytes);
            }
            // Success needs all three: ok result, a body, and a reply beginning with "ok".
            if (result.ok && result.data != null && new String(result.data).startsWith("ok")) {
                ok = true;
            }
        }
        return ok;
    }

    private static void sendOfflineLog() {
        // Lists only files with the offline suffix from the same directory saveErrorLog writes
        // offline logs to.
        File[] files = KwFileUtils.getFiles(DirUtils.getDirectory(12), new String[]{VER_EXT});
        if (files != null) {
            for (File f : files) {
                try {
                    if (sendFile(f)) {
                        // Deleted only after a confirmed upload, so failed files are tried again
                        // on the next run.
                        f.delete();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    private static Stack<String> additionalInfo = new Stack<String>();
    private static StringBuilder logBuilder = new StringBuilder(2048);
    public static boolean lowMemory = false;
    public static boolean sendOfflineLog = false;

    public static void setAdditionalInfo(String info) {
        try {
            KwDate curDate = new KwDate();
            String time = curDate.toFormatString("yyyy-MM-dd_HH-mm-ss");
            // The timestamp is joined straight onto the note with no separator.
            additionalInfo.push(time + info);
        } catch (Throwable e) {
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When the app is already exiting, no crash record is written, but shutdown below still
        // runs.
        if (!App.isExiting()) {
            try {
                System.gc();
                // Runs a collection and waits one second before building the record.
                Thread.sleep(1000);
                saveErrorLog(StringUtils.throwable2String(ex), CRASH_LOG_FILENAME, true);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The thread's id and name go to the system log whether or not the save succeeded.
                if (thread != null) {
                    Log.e(TAG, TAG + "#" + thread.getId() + "#" + thread.getName());
                }

                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }

        // Observers are told synchronously before audio is released. An exception from an observer
        // is caught so shutdown continues.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                try {
                    this.ob.IAppObserver_PrepareExitApp();
                } catch (Throwable e) {

                }
            }
        });
        AudioMgrWrapper.getInstance().release();
        // Ends the process; System.exit(1) follows as a second exit path.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}

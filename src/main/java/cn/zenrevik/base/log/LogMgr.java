/*
 * Static logging facade with two jobs: developer debug output and app log reporting. The v/d/i/w/e
 * methods write only after setDebug(true) has created a DebugLogger. Each message is prefixed with
 * the caller's file and line, found from the stack by getFunctionName. The reporting methods
 * forward to one shared LogMgrImpl, and the realtime-message ones first return false when
 * NetworkStateUtil reports no network. init must run once before reporting, because it prepares
 * the LogMgrImpl.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.NetworkStateUtil;

/**
 * @Description: 日志输出管理类，同时封装了日志调试输出功能
 */
public final class LogMgr {
    /**
     * Joined to DirUtils.getDirectory(11) in setDebug to form the debug log path.
     */
    private static final String DEBUG_LOG_FILE = "kuwo_logcat.log";
    /**
     * Stays null until the first setDebug(true), so every output call made before that is a no-op.
     */
    private static DebugLogger mDebugLogger = null;
    private static volatile boolean mbDebug = false;
    private static volatile boolean mbTrace = true;
    /**
     * Stored even while no logger exists, so setDebug can hand the current level to the logger it
     * creates.
     */
    private static volatile int mDebugLevel = 3;
    private static LogMgrImpl mlogImpl = new LogMgrImpl();
    /**
     * Set after the first init so that later calls skip mlogImpl.init().
     */
    private static boolean mbInited = false;
    private static String CLASS_NAME = null;

    private LogMgr() {
    }

    public static void d(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            // Empty tags or messages are dropped silently, not logged.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            synchronized (tag) {
                final String outmsg = getFunctionName() + msg;
                mDebugLogger.d(tag, outmsg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            synchronized (tag) {
                final String outmsg = getFunctionName() + msg;
                mDebugLogger.e(tag, outmsg);
            }
        }
    }

    /**
     * Passes the throwable through without the caller-location prefix; only the tag is checked for
     * emptiness.
     */
    public static void e(String tag, Throwable throwable) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            synchronized (tag) {
                mDebugLogger.e(tag, throwable);
            }
        }
    }

    /**
     * Forwards with no network check, unlike the logRealMsg variants.
     */
    public static boolean feedback(String tag, String content) {
        return getLogImpl().feedback(tag, content);
    }

    public static synchronized int getDebugLevel() {
        return mDebugLevel;
    }

    /**
     * Walks the current thread's stack and takes the first frame that is not native, not in Thread
     * and not in LogMgr, which is the code that called v/d/i/w/e. Returns null when no frame
     * qualifies, and the message is then prefixed with the text "null".
     */
    private static String getFunctionName() {
        String functionName = null;
        if (CLASS_NAME == null) {
            CLASS_NAME = LogMgr.class.getName();
        }

        StringBuilder sb = new StringBuilder();

        final StackTraceElement[] traces = Thread.currentThread()
                .getStackTrace();
        if (traces != null) {
            for (StackTraceElement element : traces) {
                if (element.isNativeMethod()
                        || element.getClassName().equals(Thread.class.getName())
                        || element.getClassName().equals(CLASS_NAME)) {
                    continue;
                }
                sb.append(element.getFileName());
                sb.append("[Line: ").append(element.getLineNumber())
                        .append("] ");
                functionName = sb.toString();
                break;
            }
        }

        return functionName;
    }

    private static synchronized LogMgrImpl getLogImpl() {
        return mlogImpl;
    }

    public static void i(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            synchronized (tag) {
                final String outmsg = getFunctionName() + msg;
                mDebugLogger.i(tag, outmsg);
            }
        }
    }

    /**
     * Later calls skip mlogImpl.init(), so the log file rotation, sender setup and observer
     * attachment happen once.
     */
    public static void init() {
        if (!mbInited) {
            mlogImpl.init();
            mbInited = true;
        }
    }

    public static synchronized boolean isDebug() {
        return mbDebug;
    }

    public static synchronized boolean isTrace() {
        return mbTrace;
    }

    public static boolean logOldRealMsg(String strAct, String fullContent) {
        boolean bRet = false;

        // Without a network, returns false and never reaches LogMgrImpl, so nothing is queued for
        // later.
        if (!NetworkStateUtil.isAvaliable()) {
            return bRet;
        }

        bRet = getLogImpl().logOldRealMsg(strAct, fullContent);

        return bRet;
    }

    public static boolean logRealMsg(String strAction, HttpResult hr, Music bean) {

        boolean bRet = false;

        if (!NetworkStateUtil.isAvaliable()) {
            return bRet;
        }

        bRet = getLogImpl().logRealMsg(strAction, hr, bean);

        return bRet;
    }

    public static boolean logRealMsg(String act, String extra, int nErrId) {
        boolean bRet = false;
        if (!NetworkStateUtil.isAvaliable()) {
            return bRet;
        }
        bRet = getLogImpl().logRealMsg(act, extra, nErrId);
        return bRet;
    }

    public static boolean logUserAct(String act) {
        return getLogImpl().logUserAct(act);
    }

    public static boolean logUserAct(String act, String extra) {
        return getLogImpl().logUserAct(act, extra);
    }

    public static synchronized void printStackTrace(Exception if_printStack) {
        if (mbDebug && mDebugLogger != null) {
            // Uses a fixed tag and writes only while debug output is enabled.
            mDebugLogger.e("KuwoException", if_printStack);
        }
    }

    public static boolean sendClientLog() {
        return getLogImpl().sendClientLog();
    }

    /**
     * The logger is created only on the first enable. Disabling keeps the logger, and the mbDebug
     * checks in the output methods stop the writes. The current trace setting is applied when the
     * logger is built.
     */
    public static synchronized void setDebug(boolean mbDebug) {
        LogMgr.mbDebug = mbDebug;
        if (LogMgr.mbDebug && mDebugLogger == null) {
            mDebugLogger = DebugLogger.getLogger(DirUtils.getDirectory(
                    11) + DEBUG_LOG_FILE, mDebugLevel);
            if (mbTrace) {
                mDebugLogger.traceOn();
            } else {
                mDebugLogger.traceOff();
            }
        }
    }

    /**
     * Updates the live logger if it exists. Otherwise the value waits for setDebug.
     */
    public static synchronized void setDebugLevel(int debugLevel) {
        LogMgr.mDebugLevel = debugLevel;
        if (mDebugLogger != null) {
            mDebugLogger.setLevel(debugLevel);
        }
    }

    /**
     * The flag is kept for a logger created later and applied at once to a logger that already
     * exists.
     */
    public static synchronized void setTrace(boolean mbDebug) {
        LogMgr.mbTrace = mbDebug;
        if (mDebugLogger != null) {
            if (LogMgr.mbTrace) {
                mDebugLogger.traceOn();
            } else {
                mDebugLogger.traceOff();
            }
        }
    }

    public static void v(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            synchronized (tag) {
                final String outmsg = getFunctionName() + msg;
                mDebugLogger.v(tag, outmsg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (mbDebug && mDebugLogger != null) {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
                return;
            }
            synchronized (tag) {
                final String outmsg = getFunctionName() + msg;
                mDebugLogger.w(tag, outmsg);
            }
        }
    }
}

/*
 * Builds and dispatches two kinds of records. User actions go through a java.util.logging Logger
 * into act.log, formatted by LogFormatter. Before that logger opens the file, init renames a
 * non-empty act.log to act.log.out once LogDef's day gate allows it, and sendClientLog later
 * uploads that .out file under the same gate. Realtime messages are classified with LogDef,
 * limited by a per-day error counter kept in ConfMgr, turned into one pipe-delimited record by
 * formatRealtimeLog and handed to LogSender. init must run before feedback, logOldRealMsg and
 * sendClientLog, which use mLogSender. release detaches the observer that init attached.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class LogMgrImpl {

    private static final String TAG = "LogMgrImpl";
    /**
     * Live user-action log written by mLocalLogger.
     */
    private static final String LOG_FILE = "act.log";
    /**
     * Rotated copy of act.log; it is the only file sendClientLog uploads.
     */
    private static final String LOG_FILE_OUT = "act.log.out";
    /**
     * Local copy of realtime records, appended only when App.IS_DEBUG is true.
     */
    private static final String SERVICE_LEVEL_OUT = "servicelevel.log.out";

    /*------------------------------------ 内部类 -------------------------------------*/
    // 日志输出格式
    static class LogFormatter extends Formatter {

        /**
         * One Calendar shared by all instances and reset on each non-FINE format call.
         */
        private static Calendar sCalendar = Calendar.getInstance();

        /**
         * Zero-pads to two digits: 7 becomes "07", and 12 stays "12".
         */
        private StringBuilder append(StringBuilder sb, int n) {
            if (10 > n)
                sb.append("0");
            return sb.append(n);
        }

        @Override
        public String format(LogRecord record) {
            String ret;
            // FINE records are written bare. Every other level gets a "[deviceId][MM-dd
            // HH:mm:ss.ms]:" prefix, e.g. 3 January 09:05:07.042 gives "[id][01-03 09:05:07.42
            // ]:msg".
            if (record.getLevel() == Level.FINE) {
                ret = record.getMessage() + "\n";
            } else {
                sCalendar.setTimeInMillis(record.getMillis());
                StringBuilder sb = new StringBuilder();
                String deviceId = DeviceUtils.getDeviceId();

                sb.append("[").append(deviceId).append("]");

                sb.append("[");
                // Calendar.MONTH is zero-based, so January (0) is printed as "01".
                append(sb, sCalendar.get(Calendar.MONTH) + 1).append("-");
                append(sb, sCalendar.get(Calendar.DAY_OF_MONTH)).append(" ");
                append(sb, sCalendar.get(Calendar.HOUR_OF_DAY)).append(":");
                append(sb, sCalendar.get(Calendar.MINUTE)).append(":");
                append(sb, sCalendar.get(Calendar.SECOND));

                // Milliseconds are not zero-padded. Trailing spaces keep the width at three: 5
                // gives ".5  ", 42 gives ".42 " and 123 gives ".123".
                int ms = sCalendar.get(Calendar.MILLISECOND);
                sb.append(".").append(ms);
                if (ms < 10) {
                    sb.append("  ");
                } else if (ms < 100) {
                    sb.append(" ");
                }
                sb.append("]:");

                sb.append(record.getMessage());
                sb.append("\n");
                ret = sb.toString();
            }
            return ret;
        }
    }

    /**
     * Mutable holder, so the anonymous Runner in formatRealtimeLog can hand the user id back
     * through a captured final reference.
     */
    private class UserIdPack {
        public int userID;
    }

    /**
     * Attached in init and detached and cleared in release.
     */
    private LogSenderObserver mLogSenderObsvr = null;
    private LogSender mLogSender = null;

    /**
     * Null until createClientLogger succeeds. While it is null, log2Local returns false and user
     * actions are not recorded.
     */
    private Logger mLocalLogger = null;

    private synchronized void checkRenameLogFile() {
        // Rotation happens only when LogDef's one-day gate on the last client-log send is open.
        if (!LogDef.isLastSendClientLogSuc1DaysAgo()) {
            return;
        }
        LogMgr.d(TAG, "[checkRenameLogFile] can rename");

        File fOut = null;
        File fCurrent = null;

        fOut = new File(DirUtils.getDirectory(11) + LOG_FILE_OUT);
        fCurrent = new File(DirUtils.getDirectory(11) + LOG_FILE);

        // A missing or empty act.log leaves both files as they are.
        if (fCurrent.exists() && fCurrent.length() > 0) {
            // An act.log.out that is still present is normally kept, and act.log keeps growing. It
            // is deleted to make room only once the last send is more than 7 days back.
            if (LogDef.getLastSendClientLogDaysToNow() > 7 && fOut.exists()) {
                fOut.delete();
                LogMgr.d(TAG, "[checkRenameLogFile] delete existing file");
            }
            if (!fOut.exists()) {
                fCurrent.renameTo(fOut);
                LogMgr.d(TAG, "[checkRenameLogFile] rename client-log file");
            }
        }
    }

    private synchronized void createClientLogger() {
        // Repeat calls keep the existing logger and add no second handler.
        if (mLocalLogger != null)
            return;

        FileHandler handler = null;
        String path = DirUtils.getDirectory(11) + LOG_FILE;
        try {
            // The true flag opens act.log in append mode. On IOException the handler stays null
            // and mLocalLogger is never set.
            handler = new FileHandler(path, true);
            handler.setEncoding("GBK");
        } catch (IOException e) {
            LogMgr.e(TAG, e);
        }

        if (null != handler) {
            // Logger.getLogger returns the shared named logger. Level.ALL lets the info records
            // from log2Local through.
            mLocalLogger = Logger.getLogger(LogMgrImpl.class.getName());
            mLocalLogger.setLevel(Level.ALL);
            handler.setFormatter(new LogFormatter());
            mLocalLogger.addHandler(handler);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private StringBuilder formatRealtimeLog(String act, String err, String extra, int subErr) {
        // Returns null when either argument is empty. The caller passes its classified id as act
        // (the ACT field) and its original action as err (the ERR field).
        if (TextUtils.isEmpty(act) || TextUtils.isEmpty(err)) {
            return null;
        }

        if (extra == null) {
            extra = "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");
        String sTime = sdf.format(new Date(System.currentTimeMillis()));
        boolean bDbg = ConfMgr.getBoolValue("ServiceLevel", "LOG_DBG", false);
        final UserIdPack uid = new UserIdPack();

        // uid.userID stays at its default 0 unless the runner has set it before the field is
        // appended below.
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                uid.userID = ModMgr.getUserInfoMgr().getCurrentUserId();
            }
        });

        StringBuilder sb = new StringBuilder();
        // The record opens with "2%09<" and is closed by the ">" appended at the end. Fields are
        // "|"-separated KEY:value pairs.
        sb.append("2%09<SRC:").append(DeviceUtils.VERSION_NAME)
                .append("|ACT:").append(act)
                .append("|PROD:").append("kwplayerhd")
                .append("|VER:").append(DeviceUtils.VERSION_CODE)
                .append("|PLAT:").append("ar")
                .append("|FROM:").append(DeviceUtils.INSTALL_SOURCE)
                .append("|PACKAGENAME:").append(DeviceUtils.PACKAGE_NAME)// 包名
                .append("|PACKAGESIGN:").append(DeviceUtils.SIGN)
                .append("|{").append(DeviceUtils.INSTALL_SOURCE).append("}");

        // ERR and SUBERR are included only when LogDef classifies the id as an error log.
        if (LogDef.isErrorLog(act)) {// 错误日志
            sb.append("|ERR:").append(err)
                    .append("|SUBERR:").append(subErr);
        }

        sb.append("|UI:").append(uid.userID)
                .append("|UDID:").append("")
                .append("|DEVID:").append(DeviceUtils.getDeviceId())
                .append("|U:").append(App.getAppUid())
                .append("|IMEI:").append(DeviceUtils.getDeviceId())
                .append("|MACADDR:").append(DeviceUtils.MAC_ADDR)
                .append("|UUID:").append("")
                .append("|DEV:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" ").append(Build.DEVICE)
                .append("|OSV:").append(Build.VERSION.RELEASE)
                .append("|NE:").append(NetworkStateUtil.getNetworkTypeName())
                .append("|NE_TYPE:").append(NetworkStateUtil.getNetworkTypeName())
                .append("|CT:").append(sTime)
                .append("|CIP:").append(DeviceUtils.CLIENT_NET_IP)
                .append("|PU:").append(App.getAppUid())
                .append("|DBG:").append(bDbg ? 1 : 0);

        if (!TextUtils.isEmpty(extra)) {
            // Newlines in extra become "@" so that each record stays on one line.
            sb.append("|").append(extra.replace("\n", "@"));
        }

        sb.append(">");

        return sb;
    }

    private synchronized boolean log2Local(String logLine) {
        // Synchronized, so concurrent user actions reach the handler one at a time.
        if (mLocalLogger == null || TextUtils.isEmpty(logLine))
            return false;

        mLocalLogger.info(logLine);

        return true;
    }

    // 发送用户反馈
    public boolean feedback(String cip, String q) {
        // An empty message counts as success and sends nothing. Otherwise the text gets a
        // parenthesised suffix with device model, OS release, install source and client IP, where
        // a null IP becomes empty. This uses mLogSender directly, so init must have run first.
        if (TextUtils.isEmpty(q))
            return true;
        String model = android.os.Build.MODEL;
        String ver = android.os.Build.VERSION.RELEASE;
        String sr = DeviceUtils.INSTALL_SOURCE;
        String ip = DeviceUtils.CLIENT_NET_IP;
        if (ip == null)
            ip = "";

        StringBuilder sb = new StringBuilder(q);
        sb.append("(手机型号:").append(model);
        sb.append(",系统版本:").append(ver);
        sb.append(",安装源:").append(sr);
        sb.append(",CIP:").append(ip);
        sb.append(")");

        return mLogSender.asynSendFeedBack(cip, sb.toString());
    }

    /**
     * Rotation comes before createClientLogger, so the FileHandler opens a fresh act.log and not
     * the file just renamed. The sender object is created only once, but its init runs on every
     * call. The observer is attached to OBSERVER_LOGSENDER through MessageManager.syncRun.
     */
    public void init() {

        // 检测并重命名日志文件（act.log -> act.log.out）
        checkRenameLogFile();

        // 新建本地日志器
        createClientLogger();

        if (mLogSender == null) {
            mLogSender = new LogSender();
        }

        mLogSender.init();

        mLogSenderObsvr = new LogSenderObserver();
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOGSENDER,
                        mLogSenderObsvr);
            }
        });

    }

    /**
     * Sends caller-built content unchanged, with no formatting and no error quota. It does so only
     * when LogDef allows the action to go to the server.
     */
    public boolean logOldRealMsg(String strAct, String fullContent) {
        boolean bRet = false;

        if (TextUtils.isEmpty(strAct) || TextUtils.isEmpty(fullContent)) {
            LogMgr.w(TAG, "[logOldRealMsg] bad params");
            return bRet;
        }

        LogMgr.w(TAG, "[logOldRealMsg] strAct: " + strAct + ", fullContent: " + fullContent);

        if (!LogDef.isLogCanSend2Svr(strAct)) {
            LogMgr.w(TAG, "[logOldRealMsg] is not allow to send to server");
            return bRet;
        }

        bRet = mLogSender.asynSendRealtimeLog(fullContent, true);

        return bRet;
    }

    /**
     * Builds the extra field from the HTTP result and the optional track; a null bean gives empty
     * names and rid "-1". It then maps the HTTP code to subErr: 0 becomes 6, 404 stays 404, other
     * codes from 400 to 599 become 99, and anything else (e.g. 200 or -1) becomes 0.
     */
    public boolean logRealMsg(String strAction, HttpResult hr, Music bean) {
        boolean bRet = false;

        if (TextUtils.isEmpty(strAction) || hr == null) {
            return bRet;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("TIP:").append(hr.targetIP)
                .append("|SIP:").append(hr.serverIP)
                .append("|PROXY:").append(hr.proxy)
                .append("|SERVER:").append(hr.serverIP)
                .append("|SIZE:").append("")
                .append("|DURATION:").append(hr.timeConnect).append(",").append(hr.timeRead)
                .append("|H:").append("")
                .append("|CANCEL:").append("")
                .append("|REH:").append("")
                .append("|RESUBERR:").append(hr.errorDescribe)
                .append("|REDURATION:").append("")
                .append("|NA:").append(bean == null ? "" : bean.name)
                .append("|AR:").append(bean == null ? "" : bean.artist)
                .append("|AL:").append(bean == null ? "" : bean.album)
                .append("|RID:").append(bean == null ? "-1" : bean.rid)
                .append("|EXTRA:").append("")
                .append("|DES:").append(hr.errorDescribe);

        int subErr = 0;
        LogMgr.d(TAG, "[logRealMsg] servicelevel hr.code=" + hr.code);
        if (hr.code >= 0) {
            if (hr.code == 0) {
                subErr = 6;
            } else if (hr.code == 404) {
                subErr = 404;
            } else if (hr.code >= 400 && hr.code < 600) {
                subErr = 99;
            }
        }

        bRet = logRealMsg(strAction, sb.toString(), subErr);
        return bRet;
    }

    /**
     * Chooses the record id (errId). subErr values in the fixed list keep act. Otherwise, for
     * service logs, the id becomes ERROR_LOG while the daily quota allows. Non-error ids are
     * dropped unless LogDef permits sending. Error ids increment the counter and, once over quota,
     * are rewritten as an EXLIMIT record.
     */
    public boolean logRealMsg(String act, String extra, int subErr) {
        boolean bRet = false;

        if (TextUtils.isEmpty(act)) {
            LogMgr.w(TAG, "[logRealMsg] bad params");
            return bRet;
        }

        if (extra == null) {
            extra = "";
        }

        if (mLogSender == null) {
            LogMgr.w(TAG, "[logRealMsg] log sender has not been prepared");
            return bRet;
        }

        String errId = act;
        // Daily error quota, 30 unless configured. error_log_num holds the count already used in
        // the current window.
        long nTotal = ConfMgr.getLongValue("appconfig", "ERROR_LOG_COUNT", 30);// 每天发错误日志总数

        long nSentCount = ConfMgr.getLongValue("appconfig", "error_log_num",
                0);

        boolean bLogToLocal = false;
        if (subErr == 0
                || subErr == 2
                || subErr == 3
                || subErr == 4
                || subErr == 903
                || subErr == 404
                || subErr == 5
                || subErr == 101
        ) {
            errId = act;
        } else if (LogDef.isServiceLog(act)) {// 错误日志
            // The window is 86,400,000 ms measured from the stored reset time, not a calendar day.
            // Once it has passed, the count restarts at 0.
            final long MILLI_SECONDES = 24 * 60 * 60 * 1000L;
            long nLastSendTime = ConfMgr.getLongValue("appconfig",
                    "error_log_last_time", 0);

            if (System.currentTimeMillis() - nLastSendTime >= MILLI_SECONDES) {
                nSentCount = 0;
                ConfMgr.setLongValue("appconfig", "error_log_num", nSentCount,
                        false);// 记账
                ConfMgr.setLongValue("appconfig", "error_log_last_time",
                        System.currentTimeMillis(), false);// 更新上次计数的时间点
            }

            // The test is <=, so with nTotal 30, counts 0 through 30 qualify and up to 31 records
            // per window are reclassified as ERROR_LOG.
            if (nSentCount <= nTotal) {
                errId = LogDef.LogType.ERROR_LOG.name();
            }
        }

        if (!LogDef.isErrorLog(errId)) {
            if (!LogDef.isLogCanSend2Svr(errId)) {
                LogMgr.d(TAG, "[logRealMsg] 不需要记录日志：" + errId);
                return bRet;
            }

            // Play-music records are the only non-error ones copied to the local debug file.
            if (errId.equals(LogDef.LogType.PLAY_MUSIC.name())) {
                bLogToLocal = true;
            }
        } else {
            // subErr 999 marks the action with a "TO" suffix, which ends up in the ERR field.
            if (subErr == 999) {
                act = act + "TO";
            }
            ConfMgr.setLongValue("appconfig", "error_log_num", nSentCount + 1,
                    false);

            // Over quota, the record's ERR becomes EXLIMIT and its extra becomes "LIMIT:" plus the
            // quota, and the window start time is refreshed.
            if (nSentCount > nTotal) {
                ConfMgr.setLongValue("appconfig", "error_log_last_time",
                        System.currentTimeMillis(), false);
                act = "EXLIMIT";
                extra = "LIMIT:" + nTotal;
            }
            bLogToLocal = true;
        }

        StringBuilder sb = formatRealtimeLog(errId, act, extra, subErr);
        if (sb == null) {
            LogMgr.e(TAG, "[logRealMsg] format error");
            return bRet;
        }

        String logRealMsg = sb.toString();
        LogMgr.d(TAG, "[logRealMsg] " + logRealMsg);

        // A local write failure is only printed, and the record is still sent.
        if (App.IS_DEBUG && bLogToLocal) {
            File f = new File(DirUtils.getDirectory(11) + SERVICE_LEVEL_OUT);
            try {
                String logLine = logRealMsg + "\n";

                RandomAccessFile randomAccessFile = new RandomAccessFile(f, "rw");
                randomAccessFile.seek(randomAccessFile.length());
                randomAccessFile.writeBytes(logLine);
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // For play-music records with DeviceUtils.isSend() true, a second copy is sent as well. In
        // it the SRC, PROD, VER and FROM values are rewritten and PACKAGENAME is removed. Its
        // result is ignored.
        if (errId.equals(LogDef.LogType.PLAY_MUSIC.name()) && DeviceUtils.isSend()) {
            String LOG = logRealMsg.replace("SRC:" + DeviceUtils.VERSION_NAME,
                    "SRC:kwplayer_ar_8.8.0.0")
                    .replace("PROD:kwplayerhd", "PROD:kwplayer")
                    .replace(
                            "VER:" + DeviceUtils.VERSION_CODE,
                            "VER:8.8.0.0")
                    .replace(
                            "FROM:" + DeviceUtils.INSTALL_SOURCE,
                            "FROM:kwplayer_ar_8.8.0.0_kw.apk")
                    .replace("|PACKAGENAME:" + DeviceUtils.PACKAGE_NAME, "")
                    .replace("{" + DeviceUtils.INSTALL_SOURCE + "}",
                            "{kwplayer_ar_8.8.0.0_kw.apk}");
            mLogSender.asynSendRealtimeLog(LOG, false);
        }

        // The return value reflects only this primary send.
        bRet = mLogSender.asynSendRealtimeLog(logRealMsg, false);
        return bRet;
    }

    public boolean logUserAct(String strAction) {
        if (TextUtils.isEmpty(strAction)) {
            return false;
        }
        // The raw action string becomes the message of an INFO record in act.log.
        return log2Local(strAction);
    }

    public boolean logUserAct(String strAction, String str) {
        boolean bRet = false;

        if (TextUtils.isEmpty(strAction) || TextUtils.isEmpty(str)) {
            return bRet;
        }

        StringBuilder sb = new StringBuilder();
        // E.g. ("play", "id=5") gives "|ACT:play|id=5"; either argument empty returns false.
        sb.append("|ACT:").append(strAction).append("|").append(str);
        return log2Local(sb.toString());
    }

    public void release() {
        // Safe to call repeatedly: after the first detach the field is null and later calls do
        // nothing.
        if (mLogSenderObsvr != null) {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOGSENDER,
                    mLogSenderObsvr);
            mLogSenderObsvr = null;
        }
    }

    public boolean sendClientLog() {
        boolean bRet = false;

        if (mLogSender == null) {
            LogMgr.d(TAG, "[sendClientLog] sender is null");
            return bRet;
        }

        // Only the rotated act.log.out is uploaded; a missing or empty file returns false.
        File file = new File(DirUtils.getDirectory(11) + LOG_FILE_OUT);
        if (!file.exists() || file.length() == 0) {
            LogMgr.d(TAG, "[sendClientLog] file not exists or empty");
            return bRet;
        }

        if (!LogDef.isLastSendClientLogSuc1DaysAgo()) {
            LogMgr.d(TAG, "[sendClientLog] has send client log in one day");
            return bRet;
        }

        // The send time is refreshed before the upload starts, not after it finishes.
        LogDef.refreshLastSendClientLogTime();
        LogMgr.d(TAG, "[sendClientLog] create thread to send client log");
        bRet = mLogSender.asynSendClientLog(file);

        return bRet;
    }

}

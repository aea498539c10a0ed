package cn.zenrevik.base.log;

import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.ConfMgr;

/**
 * Real-time log types, how LogMgrImpl treats each of them, and the timestamps that pace the
 * upload of the client log file.
 */
public final class LogDef {
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Types sent through ServiceLevelLogger. ERROR_LOG and CRASH are error logs; AppStart is a
     * plain report; the others are service-level logs, which become ERROR_LOG records when they
     * carry a failure code.
     */
    public enum LogType {
        AppStart,
        PLAY,
        PLAY_MUSIC,
        LOGIN,
        REGISTER,
        CLOUD,
        RADIO,
        LYRIC,
        SMALLPIC,
        BIGPIC,
        CRASH,
        ERROR_LOG
    }

    /** Types of the older real-time log format, sent through LogMgr.logOldRealMsg. */
    public enum OldLogType {
        TT_ACTIVATE
    }

    private LogDef() {
    }

    private static LogType findType(String act) {
        for (LogType type : LogType.values()) {
            if (type.name().equals(act)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isErrorLog(String act) {
        return LogType.ERROR_LOG.name().equals(act) || LogType.CRASH.name().equals(act);
    }

    public static boolean isServiceLog(String act) {
        LogType type = findType(act);
        return type != null && type != LogType.AppStart && !isErrorLog(act);
    }

    /** Only the types named in LogType or OldLogType may go to the server. */
    public static boolean isLogCanSend2Svr(String act) {
        if (findType(act) != null) {
            return true;
        }
        for (OldLogType type : OldLogType.values()) {
            if (type.name().equals(act)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of the "ACT:" field of a formatted record, e.g. "PLAY_MUSIC" from
     * "...|ACT:PLAY_MUSIC|PROD:...", or null when there is none.
     */
    public static String getAct(String data) {
        if (data == null) {
            return null;
        }
        int start = data.indexOf("ACT:");
        if (start == -1) {
            return null;
        }
        start += "ACT:".length();
        int end = start;
        while (end < data.length() && data.charAt(end) != '|' && data.charAt(end) != '>') {
            end++;
        }
        return data.substring(start, end);
    }

    /** Records the start of a client log upload, whatever its outcome. */
    public static void refreshLastSendClientLogTime() {
        ConfMgr.setLongValue(ConfDef.SEC_LOG, ConfDef.KEY_LOG_LAST_SEND_CLIENTLOG_TIME,
                System.currentTimeMillis(), false);
    }

    public static void refreshLastSendClientLogSucTime() {
        ConfMgr.setLongValue(ConfDef.SEC_LOG, ConfDef.KEY_LOG_LAST_SEND_CL_SUCC_TIME,
                System.currentTimeMillis(), false);
    }

    /**
     * True when a day has passed both since the last successful upload and since the last
     * attempt, so a failed upload is not retried within the same day.
     */
    public static boolean isLastSendClientLogSuc1DaysAgo() {
        long now = System.currentTimeMillis();
        long lastSend = ConfMgr.getLongValue(ConfDef.SEC_LOG,
                ConfDef.KEY_LOG_LAST_SEND_CLIENTLOG_TIME, 0);
        long lastSuc = ConfMgr.getLongValue(ConfDef.SEC_LOG,
                ConfDef.KEY_LOG_LAST_SEND_CL_SUCC_TIME, 0);
        return now - lastSend >= ONE_DAY_MS && now - lastSuc >= ONE_DAY_MS;
    }

    /** Whole days since the last successful upload; very large if there was none. */
    public static long getLastSendClientLogDaysToNow() {
        long lastSuc = ConfMgr.getLongValue(ConfDef.SEC_LOG,
                ConfDef.KEY_LOG_LAST_SEND_CL_SUCC_TIME, 0);
        return (System.currentTimeMillis() - lastSuc) / ONE_DAY_MS;
    }
}

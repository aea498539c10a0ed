/*
 * Represents one app lifecycle event (unknown, start, exit, show or hide) as a single
 * pipe-delimited log line. The chosen LogType supplies the ACT code through getLogType, and the
 * parent toLogString writes that code first. toLogString then adds at most one timing field,
 * chosen by the type. The three millisecond fields are plain holders filled by the caller, and
 * each one is written only for its matching type.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class AppLog extends OnlineLog {
    public enum LogType {
        UNKNOWN {
            @Override
            public String getTypeName() {
                return "APP_UNKNOWN_STATUS";
            }
        }, Start {
            @Override
            public String getTypeName() {
                return "APP_START";
            }
        }, Exit {
            @Override
            public String getTypeName() {
                return "APP_EXIT";
            }
        }, Show {
            @Override
            public String getTypeName() {
                return "APP_SHOW";
            }
        }, Hide {
            @Override
            public String getTypeName() {
                return "APP_HIDE";
            }
        };
        public abstract String getTypeName();
    }

    /**
     * Must be set before getLogType or toLogString runs, because both read it through getType.
     */
    private LogType type;

    /**启动设备的时间*/
    private long deviceStartMillis;
    /**程序运行时间*/
    private long runningMillis;
    /**程序显示的时间*/
    private long showingMillis;

    public long getDeviceStartMillis() {
        return deviceStartMillis;
    }

    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public long getRunningMillis() {
        return runningMillis;
    }

    public long getShowingMillis() {
        return showingMillis;
    }

    public LogType getType() {
        return type;
    }

    public void setDeviceStartMillis(long deviceStartMillis) {
        this.deviceStartMillis = deviceStartMillis;
    }

    public void setRunningMillis(long runningMillis) {
        this.runningMillis = runningMillis;
    }

    public void setShowingMillis(long showingMillis) {
        this.showingMillis = showingMillis;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        // Only one branch can match, since type holds a single value. Show and UNKNOWN add nothing
        // beyond the shared fields. For example, Exit with runningMillis 5000 ends in
        // "|RUNTIME:5000".
        StringBuilder str = new StringBuilder(super.toLogString());
        if (getType() == LogType.Start) {
            str.append("|DEVTIME:").append(deviceStartMillis);
        }
        if (getType() == LogType.Exit) {
            str.append("|RUNTIME:").append(runningMillis);
        }
        if (getType() == LogType.Hide) {
            str.append("|SHOWTIME:").append(showingMillis);
        }

        return str.toString();
    }
}

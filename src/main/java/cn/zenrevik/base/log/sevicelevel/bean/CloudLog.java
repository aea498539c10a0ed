/*
 * Records whether a cloud sync succeeded or failed. The type picks the ACT code, and formatting
 * comes unchanged from OnlineLog.toLogString.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CloudLog extends OnlineLog {
    public enum LogType {
        Success {
            @Override
            public String getTypeName() {
                return "CLOUD_SYN_SUCCESS";
            }
        }, Fail {
            @Override
            public String getTypeName() {
                return "CLOUD_SYN_FAIL";
            }
        };
        public abstract String getTypeName();
    }

    /**
     * Must be set before logging, because getLogType reads it.
     */
    private LogType type;

    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public LogType getType() {
        return type;
    }

    public void setType(LogType type) {
        this.type = type;
    }

}

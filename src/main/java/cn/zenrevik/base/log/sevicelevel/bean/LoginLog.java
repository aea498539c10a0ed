/*
 * Logs login, logout, failed login and forced logout events. The type supplies the ACT code, and
 * toLogString adds a free-form EXT field after the shared fields.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class LoginLog extends OnlineLog {
    public enum LogType {
        Login {
            @Override
            public String getTypeName() {
                return "LOGIN";
            }
        }, Logout {
            @Override
            public String getTypeName() {
                return "LOGOUT";
            }
        }, LoginFail {
            @Override
            public String getTypeName() {
                return "LOGIN_FAIL";
            }
        }, ForceLogout {
            @Override
            public String getTypeName() {
                return "FORCE_LOGOUT";
            }
        };
        public abstract String getTypeName();
    }

    /**
     * Must be set before logging, because getLogType reads it through getType.
     */
    private LogType type;
    /**
     * Appended as is after "|EXT:". If it is null, StringBuilder writes the text "null".
     */
    private String extInfo;


    public String getExtInfo() {
        return extInfo;
    }

    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public LogType getType() {
        return type;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder(super.toLogString());
        str.append("|EXT:").append(extInfo);
        return str.toString();
    }
}

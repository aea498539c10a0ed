/*
 * Logs settings actions: clearing the cache, the download-while-listening option, checking for
 * updates and play control. The type supplies the ACT code, and toLogString adds free-form EXT
 * text after OperationLog's output.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SettingOperationLog extends OperationLog {
    public enum LogType {
        ClearCache {
            @Override
            public String getTypeName() {
                return "CLEAR_CACHE";
            }
        },
        DownloadWhenListening {
            @Override
            public String getTypeName() {
                return "DOWNLOAD_WHEN_LISTENING";
            }
        }, CheckUpdate {
            @Override
            public String getTypeName() {
                return "CHECK_UPDATE";
            }
        }, PlayController {
            @Override
            public String getTypeName() {
                return "PLAY_CONTROL";
            }
        };

        public abstract String getTypeName();
    }

    /**
     * Must be set before logging, because getLogType reads it through getType.
     */
    private LogType type;
    /**额外信息*/
    private String extra;


    public String getExtra() {
        return extra;
    }

    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public LogType getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder(super.toLogString());
        // The extra text is written as is; a null value appears as "null".
        str.append("|EXT:").append(extra);
        return str.toString();
    }
}

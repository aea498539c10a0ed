/*
 * Logs a typed or voice search and appends the keywords after OperationLog's output.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SearchLog extends OperationLog {
    public enum LogType {
        Search {
            @Override
            public String getTypeName() {
                return "SEARCH";
            }
        },
        VoiceSearch {
            @Override
            public String getTypeName() {
                return "VOICE_SEARCH";
            }
        };
        public abstract String getTypeName();
    }

    private LogType type;

    private String keywords;


    public String getKeywords() {
        return keywords;
    }

    @Override
    public String getLogType() {
        // Reads type directly, so setType must be called before logging.
        return type.getTypeName();
    }

    public LogType getType() {
        return type;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder(super.toLogString());
        // The keywords are written as is; a null value appears as "null".
        str.append("|KEY:").append(keywords);
        return str.toString();
    }
}

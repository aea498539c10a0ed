/*
 * Logs entering and leaving a page. Both kinds write PATH and PAGESOURCE after the shared fields,
 * and the non-PageIn case also writes PAGE_TIME before them.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

public class PageLog extends OnlineLog {
    public enum LogType {
        PageOut {
            @Override
            public String getTypeName() {
                return "PAGE_OUT";
            }
        }, PageIn {
            @Override
            public String getTypeName() {
                return "PAGE_IN";
            }
        };
        public abstract String getTypeName();
    }

    /**
     * Must be set before logging, because getLogType reads it through getType.
     */
    private LogType type;
    /**处于当前页面，前一个页面的名字*/
    private String pageSource;
    private String path;
    private long pageShowMillis;


    @Override
    public String getLogType() {
        return getType().getTypeName();
    }

    public long getPageShowMillis() {
        return pageShowMillis;
    }

    public String getPath() {
        return path;
    }

    public LogType getType() {
        return type;
    }

    public void setPageShowMillis(long pageShowMillis) {
        this.pageShowMillis = pageShowMillis;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    @Override
    public String toLogString() {
        // An empty or null pageSource falls back to path. The assignment stays on the object, so
        // later calls reuse it even if path changes. For example, path "home" with no source logs
        // "|PATH:home|PAGESOURCE:home".
        if (TextUtils.isEmpty(pageSource)) {
            pageSource = path;
        }
        StringBuilder str;
        if (getType() == LogType.PageIn) {
            str = new StringBuilder(super.toLogString());
            str.append("|PATH:").append(path);
            str.append("|PAGESOURCE:").append(pageSource);
        } else {
            str = new StringBuilder(super.toLogString());
            str.append("|PAGE_TIME:").append(pageShowMillis);
            str.append("|PATH:").append(path);
            str.append("|PAGESOURCE:").append(pageSource);
        }

        return str.toString();
    }
}

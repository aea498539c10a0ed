/*
 * Holds a ready-made log line together with its file name. toLogString returns the stored text as
 * is, with no shared header added.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class OfflineLog extends KwBaseLog {

    private String fileName;
    private String log;

    /**
     * Leaves both fields null until the setters run, so toLogString returns null in that state.
     */
    public OfflineLog(){}

    public OfflineLog(String fileName, String log) {
        this.fileName = fileName;
        this.log = log;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public String toLogString() {
        return log;
    }
}

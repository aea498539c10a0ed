/*
 * Adds a crash's stack trace and exception text to the shared log line, with the trace flattened
 * onto one line.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CrashLog extends OnlineLog {
    private String exception;
    private String trace;

    public String getException() {
        return exception;
    }

    @Override
    public String getLogType() {
        return "CRASH";
    }

    public String getTrace() {
        return trace;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public String toLogString() {
        StringBuilder str = new StringBuilder(super.toLogString());
        // Newlines become semicolons so the whole trace stays in one record; for example, "a\nb"
        // is written as "a;b". trace must be set before this runs.
        String traceString = trace.replace("\n", ";");
        str.append("|TRACE:").append(traceString);
        str.append("|EXCEPTION:").append(exception);
        return str.toString();
    }
}

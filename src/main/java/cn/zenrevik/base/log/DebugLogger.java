package cn.zenrevik.base.log;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file. Levels are android.util.Log priorities; lines below the current
 * level are dropped. With trace on, each line is also printed to logcat.
 */
public class DebugLogger {
    private final PrintWriter writer;
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile int level;
    private volatile boolean trace = true;

    private DebugLogger(PrintWriter writer, int level) {
        this.writer = writer;
        this.level = level;
    }

    public static DebugLogger getLogger(String path) {
        return getLogger(path, Log.VERBOSE);
    }

    /**
     * Opens path for appending. Returns null if the file cannot be opened.
     */
    public static DebugLogger getLogger(String path, int level) {
        try {
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(path, true), "UTF-8"), true);
            return new DebugLogger(writer, level);
        } catch (IOException e) {
            return null;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void traceOn() {
        trace = true;
    }

    public void traceOff() {
        trace = false;
    }

    public void v(String tag, String msg) {
        write(Log.VERBOSE, 'V', tag, msg);
    }

    public void d(String tag, String msg) {
        write(Log.DEBUG, 'D', tag, msg);
    }

    public void i(String tag, String msg) {
        write(Log.INFO, 'I', tag, msg);
    }

    public void w(String tag, String msg) {
        write(Log.WARN, 'W', tag, msg);
    }

    public void e(String tag, String msg) {
        write(Log.ERROR, 'E', tag, msg);
    }

    public void e(String tag, Throwable throwable) {
        write(Log.ERROR, 'E', tag, Log.getStackTraceString(throwable));
    }

    private synchronized void write(int priority, char letter, String tag, String msg) {
        if (priority < level) {
            return;
        }
        if (trace) {
            Log.println(priority, tag, msg);
        }
        writer.println(timeFormat.format(new Date()) + " " + letter + "/" + tag + ": " + msg);
    }
}

package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started HandlerThread of the given name and a Handler on its looper. Work posted to the
 * handler runs on that thread in order until release() quits it.
 */
public class ThreadMessageHandler {
    private final HandlerThread thread;
    private final Handler handler;

    public ThreadMessageHandler(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Quits the looper; messages still queued are dropped and later posts are refused.
     */
    public void release() {
        thread.quit();
    }
}

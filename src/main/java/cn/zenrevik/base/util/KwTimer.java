package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer whose ticks run on the main looper. start restarts a running timer with the
 * new interval.
 */
public final class KwTimer implements Runnable {

    public interface Listener {
        void onTimer(KwTimer timer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int interval;
    private volatile boolean running;

    public KwTimer(Listener listener) {
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(int interval) {
        stop();
        this.interval = interval;
        running = true;
        handler.postDelayed(this, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isRunnig() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // The next tick is scheduled first, so the listener may stop or restart the timer.
        handler.postDelayed(this, interval);
        Listener l = listener;
        if (l != null) {
            l.onTimer(this);
        }
    }
}

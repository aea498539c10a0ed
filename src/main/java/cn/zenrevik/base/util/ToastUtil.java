package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zenrevik.kwmusiccar.App;

/**
 * Toasts from any thread. One toast is shown at a time: a new message cancels the one on screen
 * instead of queueing behind it.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(String text) {
        showNormal(text, Toast.LENGTH_SHORT);
    }

    public static void showDefault(String text) {
        showNormal(text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showNormal(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(text, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(text, duration);
                }
            });
        }
    }

    private static void showOnMain(String text, int duration) {
        App app = App.getInstance();
        if (app == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(app.getApplicationContext(), text, duration);
        current.show();
    }
}

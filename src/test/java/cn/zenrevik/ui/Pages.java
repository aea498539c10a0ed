package cn.zenrevik.ui;

import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;
import launcher.Launcher;

/**
 * The page on top of the fragment stack and what it shows, for the tests of the online pages,
 * radio and search. Taps wait out the app's own 500 ms gates between taps (MultiOperationUtil:
 * CanExcute reads the device clock, isCanToClick the wall clock).
 */
public final class Pages {
    private Pages() {
    }

    /** The clock time of the last tap (see launch). */
    private static long lastTap;

    /**
     * Starts the program (after the gate, since its start opens the first page by a tap's path).
     * The device clock starts again with each test while the app's static tap gates keep the
     * times of the last test's taps, so the clock is first run past them.
     */
    public static void launch() {
        gap();
        Launcher.launch();
        long wait = lastTap + 600 - SystemClock.elapsedRealtime();
        if (wait > 0) {
            Launcher.pump(wait);
        }
    }

    /** The page on top once it is a cls with its view, else an AssertionError. */
    public static <T extends BaseKuwoFragment> T top(final Class<T> cls) {
        T page = Launcher.waitFor(() -> {
            BaseKuwoFragment f = KwFragmentController.getInstance().getTopFragment();
            return cls.isInstance(f) && f.getView() != null ? cls.cast(f) : null;
        }, 10000);
        if (page == null) {
            throw new AssertionError("not on top: " + cls.getSimpleName() + ", but "
                    + KwFragmentController.getInstance().getTopTag());
        }
        return page;
    }

    /** The view of the page on top. */
    public static View view() {
        return KwFragmentController.getInstance().getTopFragment().getView();
    }

    /** Taps a text that the page on top shows (scrolling its lists to it). */
    public static void tap(String text) {
        gap();
        Screen.scrollAndTap(view(), text);
    }

    /** Taps the view with the id on the page on top. */
    public static void tap(int id) {
        gap();
        view().findViewById(id).performClick();
        lastTap = SystemClock.elapsedRealtime();
        Launcher.pump(300);
    }

    /** Waits until the page on top shows text. */
    public static void shows(String text) {
        Screen.waitText(view(), text);
    }

    /** Half a second and more by both the device clock and the wall clock. */
    public static void gap() {
        long end = System.currentTimeMillis() + 520;
        Launcher.pump(550);
        try {
            Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static List<Long> rids(Iterable<Music> songs) {
        List<Long> out = new ArrayList<>();
        for (Music m : songs) {
            out.add(m.rid);
        }
        return out;
    }

    public static List<Long> rids(long... rids) {
        List<Long> out = new ArrayList<>();
        for (long r : rids) {
            out.add(r);
        }
        return out;
    }
}

package cn.zenrevik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;

/** Finds and taps what the user sees, for the tests of the download and MV screens. */
public final class Screen {
    private static long lastTap;

    private Screen() {
    }

    /** The first shown text view whose text contains text, or null. */
    public static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a text containing text is shown in the activity, then taps it (or the row it is in). */
    public static void tap(Activity activity, String text) {
        tap(waitText(activity.getWindow().getDecorView(), text));
    }

    /**
     * Waits until a text containing text is shown in the dialog, then taps it (or the row it is
     * in); a text that is exactly text (a button) goes first.
     */
    public static void tap(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        TextView exact = exact(root, text);
        tap(exact != null ? exact : waitText(root, text));
    }

    private static TextView exact(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = exact(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view, or the nearest of its parents that listens for taps. Taps are at least
     * 600 ms of clock time apart, as a hand's are (the app ignores page jumps that come faster).
     */
    public static void tap(View v) {
        click(v);
        Launcher.pump(300);
    }

    /** Taps as tap does, without letting the app work after it. */
    public static void click(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        long wait = lastTap + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
        target.performClick();
    }

    public static TextView waitText(final View root, final String text) {
        TextView found = Launcher.waitFor(() -> text(root, text), 10000);
        if (found == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        return found;
    }

    /** Scrolls the lists in root until a text containing text is shown, then taps it. */
    public static void scrollAndTap(View root, String text) {
        for (RecyclerView rv : lists(root, new ArrayList<RecyclerView>())) {
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                if (text(root, text) != null) {
                    break;
                }
                rv.scrollToPosition(i);
                Launcher.pump(50);
            }
        }
        tap(waitText(root, text));
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v.isShown() && v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        } else if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The row of a list that shows text. */
    public static View row(View root, String text) {
        View v = waitText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The dialog shown last, once it shows text. */
    public static Dialog dialog(final String text) {
        Dialog d = Launcher.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && text(latest.getWindow().getDecorView(), text) != null
                    ? latest : null;
        }, 10000);
        if (d == null) {
            throw new AssertionError("no dialog shows: " + text);
        }
        return d;
    }

    /** What the music stand-in serves at path, e.g. "/song/1025.wav". */
    public static byte[] served(String path) throws IOException {
        return read("http://127.0.0.1:" + Launcher.service.port() + path);
    }

    /** The whole body at url. */
    public static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

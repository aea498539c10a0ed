package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import launcher.Drive;
import launcher.Launcher;

/** Finds and taps what the user sees, for the tests of the Mine page and the screens it opens. */
final class MineScreen {
    private MineScreen() {
    }

    /** The first shown text view whose text is text, or null. */
    static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text, scrolling the lists on screen to bring it into view. */
    static TextView show(Activity a, String text) {
        TextView v = Launcher.waitFor(() -> {
            TextView found = find(a.getWindow().getDecorView(), text);
            if (found == null) {
                scroll(a.getWindow().getDecorView());
            }
            return found;
        }, 10000);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " in " + Launcher.texts(a));
        }
        return v;
    }

    /** Moves each shown list one screen on, back to its start after its end. */
    private static void scroll(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            int dx = rv.canScrollHorizontally(1) ? rv.getWidth() / 2 : 0;
            int dy = rv.canScrollVertically(1) ? rv.getHeight() / 2 : 0;
            if (dx == 0 && dy == 0) {
                rv.scrollToPosition(0);
            } else {
                rv.scrollBy(dx, dy);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The names of the Mine page's rows, in order, as each shows when scrolled into view. */
    static List<String> rows(Activity a) {
        RecyclerView rv = mineRows(a.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Launcher.pump(100);
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_name))
                    .getText().toString());
        }
        rv.scrollToPosition(0);
        Launcher.pump(100);
        return names;
    }

    private static RecyclerView mineRows(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof KuwoLocalAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = mineRows(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text on screen (or the row it is in). */
    static void tap(Activity a, String text) {
        tap(show(a, text));
    }

    /** Taps the view, or the nearest of its parents that takes taps, and lets the app work. */
    static void tap(View v) {
        Drive.tap(v);
        Launcher.pump(300);
    }

    /** Drags the bar's thumb from its start to its end and lets go. */
    static void dragToEnd(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        Launcher.pump(300);
    }

    /** The dialog shown last, once it shows text; null if none does. */
    static Dialog dialog(String text) {
        return Launcher.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null ? d : null;
        }, 5000);
    }

    /** Taps text in the dialog. */
    static void tap(Dialog d, String text) {
        TextView v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("not in the dialog: " + text);
        }
        tap(v);
    }
}

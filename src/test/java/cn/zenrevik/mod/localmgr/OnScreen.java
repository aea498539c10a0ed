package cn.zenrevik.mod.localmgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * Taps, for the tests of local music and lists, on what is on screen: a text shown exactly and
 * within the visible area (pages of a pager beside the current one do not count). Taps are 600 ms
 * apart, as the app ignores page jumps that come faster.
 */
public final class OnScreen {
    private OnScreen() {
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view with this id that is on screen. */
    public static void tapId(Activity activity, int id) {
        View v = Launcher.waitFor(() -> byId(activity.getWindow().getDecorView(), id), 5000);
        if (v == null) {
            throw new AssertionError("no view on screen with id " + id);
        }
        tap(v);
    }

    private static View byId(View v, int id) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text button in the list row that shows rowText. */
    public static void tapInRow(Activity activity, String rowText, String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), rowText, new ArrayList<String>(), found);
        if (found.isEmpty()) {
            throw new AssertionError("not on screen: " + rowText);
        }
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row, text);
    }

    /** Taps the text in the dialog shown last. */
    public static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The texts on screen in the activity. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), null, out, new ArrayList<View>());
        return out;
    }

    public static void tap(View root, String text) {
        View found = Launcher.waitFor(() -> {
            List<View> views = new ArrayList<>();
            collect(root, text, new ArrayList<String>(), views);
            return views.isEmpty() ? null : views.get(0);
        }, 5000);
        if (found == null) {
            List<String> all = new ArrayList<>();
            collect(root, null, all, new ArrayList<View>());
            throw new AssertionError("not on screen: " + text + " in " + all);
        }
        tap(found);
    }

    private static void tap(View found) {
        Screen.click(found);
        frames(found.getRootView());
    }

    /** Lets the app work for half a second, drawing frames so that scrolling pages settle. */
    static void frames(View root) {
        for (int i = 0; i < 10; i++) {
            Launcher.pump(50);
            root.draw(new Canvas());
        }
    }

    private static void collect(View v, String text, List<String> texts, List<View> found) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String t = ((TextView) v).getText().toString();
            texts.add(t);
            if (t.equals(text)) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, texts, found);
            }
        }
    }

    /** Types the name into the name dialog shown last and confirms it. */
    public static void enterName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        edit(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.pump(300);
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The names of a list's songs in order, as "[a, b]". */
    public static String names(MusicList list) {
        List<String> out = new ArrayList<>();
        for (Music m : list.toList()) {
            out.add(m.name);
        }
        return out.toString();
    }
}

package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;
import launcher.Drive;
import launcher.Launcher;

/**
 * What the playback tests do as a person would on the started program: find what the screen
 * shows, tap it, and wait for the player. Shared by the playback tests of several packages.
 */
public final class PlayScreen {
    private PlayScreen() {
    }

    /** The first shown view whose text is text, or null. */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown view under v whose text is text, or null. */
    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The first shown view under v whose text starts with text, or null. */
    public static View findStarting(View v, String text) {
        return find(v, text, true);
    }

    private static View find(View v, String text, boolean prefix) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && (prefix ? ((TextView) v).getText().toString().startsWith(text)
                : text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text, prefix);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The texts that the shown views under root hold, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown view with the id, or null (pages reuse ids, and hide what they cover). */
    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = shown(((ViewGroup) v).getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the id. */
    public static void tap(Activity activity, int id) {
        View v = shown(activity, id);
        if (v == null) {
            throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
        }
        tap(v);
    }

    /** Drags a finger along the view from its left edge to the fraction of its width, and lifts it. */
    public static void drag(View v, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float x = v.getWidth() * fraction;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.pump(300);
    }

    /** Taps the view (or its nearest clickable parent) once the text is shown, then lets it work. */
    public static void tap(Activity activity, String text) {
        View v = Launcher.waitFor(() -> find(activity, text), 10000);
        if (v == null) {
            throw new AssertionError("not on screen: " + text + " in " + Launcher.texts(activity));
        }
        tap(v);
    }

    /** Taps the view, then pumps past the pages' 500 ms guard against double taps. */
    public static void tap(View v) {
        Drive.tap(v);
        Launcher.pump(300);
    }

    /** Opens a song list of the music library page and taps one of its songs. */
    public static void playFromList(Activity main, String list, String song) {
        tap(main, list);
        tap(main, song);
        waitFor(PlayProxy.Status.PLAYING, song);
    }

    /** Pumps until the player is in status with the named song, failing after 20 s. */
    public static void waitFor(PlayProxy.Status status, String song) {
        Object ok = Launcher.waitFor(() -> {
            Music m = ModMgr.getPlayControl().getNowPlayingMusic();
            return ModMgr.getPlayControl().getStatus() == status && m != null && m.name.equals(song) ? m : null;
        }, 20000);
        if (ok == null) {
            Music m = ModMgr.getPlayControl().getNowPlayingMusic();
            throw new AssertionError("expected " + song + " " + status + ", have "
                    + (m == null ? null : m.name) + " " + ModMgr.getPlayControl().getStatus());
        }
    }

    /** Hands an audio URI to the app as the system would: to the running activity whose filter takes it. */
    public static void view(Activity main, Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/wav");
        String target = main.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        if (!main.getClass().getName().equals(target)) {
            throw new AssertionError(target + " takes " + uri);
        }
        // singleTask: the running main screen gets the intent
        new Instrumentation().callActivityOnNewIntent(main, view);
        Launcher.pump(500);
    }

    /** Writes a WAV of the given length: 8 kHz 16-bit mono silence, as a device's file would be. */
    public static File wav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        int data = seconds * 16000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            out.write(new byte[data]);
        }
        return file;
    }
}

package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;

/**
 * What the tests of the car's parts do on the screen: tap a text, start a song from the music
 * library, wait for the player.
 */
public final class Drive {
    /** A song list on the library's first page and its first song (stubs/music/catalog.txt). */
    public static final String SONG_LIST = "开车听的歌";
    public static final String SONG = "环城高速";

    private Drive() {
    }

    /** Plays SONG, the first of SONG_LIST, by tapping them on the music library's first page. */
    public static void playFromLibrary(Activity main) {
        tap(Launcher.waitFor(() -> find(main.getWindow().getDecorView(), SONG_LIST), 10000));
        tap(Launcher.waitFor(() -> find(main.getWindow().getDecorView(), SONG), 10000));
        waitForStatus(PlayProxy.Status.PLAYING);
    }

    /** Waits up to 5 s for the player to reach the status; returns whether it did. */
    public static boolean waitForStatus(PlayProxy.Status status) {
        return Launcher.waitFor(() -> ModMgr.getPlayControl().getStatus() == status ? true : null, 5000) != null;
    }

    /** Runs what is due on the main looper without letting the clock run. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int index() {
        return ModMgr.getPlayControl().getNowPlayMusicIndex();
    }

    public static Music music() {
        return ModMgr.getPlayControl().getNowPlayingMusic();
    }

    /** The shown view whose text is the text, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest clickable view that holds it. */
    public static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        try {
            // pages also ignore a tap within 500 ms of the last one on wall-clock time
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
        Launcher.pump(300);
    }
}

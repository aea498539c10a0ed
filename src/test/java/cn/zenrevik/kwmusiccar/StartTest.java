/*
 * Launches the main activity and waits for the library sections loaded from the catalog. It then
 * presses back on the first page and taps the exit button of the dialog that appears, checking
 * that the app flags itself as exiting and kills its own process.
 */
package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.util.List;

import cn.zenrevik.aycj.R;
import launcher.Launcher;

/** The start through the launcher intent, and leaving the app from its first page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void launcherShowsTheMainScreenAndBackOffersExit() {
        Activity main = Launcher.launch();
        assertTrue(main instanceof MainActivity);
        // the root top bar, the mini player bar, and the music library's sections from the catalog
        assertTrue(main.findViewById(R.id.tv_item_music_lib).isShown());
        assertTrue(main.findViewById(R.id.layout_play_control).isShown());
        // The sections arrive after the screen is up, so the texts are polled until 新歌榜 appears,
        // and the first list holding it is returned.
        List<String> texts = Launcher.waitFor(() -> {
            List<String> t = Launcher.texts(main);
            return t.contains("新歌榜") ? t : null;
        }, 10000);
        assertNotNull("the music library's sections", texts);
        assertTrue(texts.contains("乐库"));

        // Both down and up are sent, making a full key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Gives the dialog 200 ms to show.
        Launcher.pump(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View exit = button(dialog.getWindow().getDecorView(), "退出酷我");
        // The dialog must also offer staying in the background.
        assertNotNull(button(dialog.getWindow().getDecorView(), "进入后台"));
        exit.performClick();
        Launcher.pump(1000);
        assertTrue(App.isExiting());
        // Robolectric's process shadow records the kill of the app's own pid rather than ending
        // the test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares any CharSequence, spanned text too.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

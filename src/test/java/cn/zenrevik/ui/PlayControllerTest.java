/*
 * Drives the mini player bar at the bottom of the main activity. Tapping the bar with nothing
 * played gives a toast; a song tapped in a list shows the loading state, then the bar shows its
 * title, artist and the cover bitmap held by the lyrics manager. Opening now playing from the bar
 * hides the bar, and leaving it with the back button shows the bar again.
 */
package cn.zenrevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.NowPlayingNewFragment;
import launcher.Launcher;

/** The mini player bar shows the song with its cover, spins while it loads, and opens now playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayControllerTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /**
     * Throws ClassCastException when the view with the id is not a TextView.
     */
    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    @Test
    public void barShowsTheSongAndOpensNowPlaying() {
        Activity main = Launcher.launch();
        View bar = main.findViewById(R.id.layout_play_control);
        // nothing to open yet
        PlayScreen.tap(main, R.id.to_now_playing);
        // Before any song is chosen, the bar's tap only gives a toast asking to choose one.
        assertEquals("请选择歌曲播放", ShadowToast.getTextOfLatestToast());

        PlayScreen.tap(main, "开车听的歌");
        View row = Launcher.waitFor(() -> PlayScreen.find(main, "环城高速"), 10000);
        // The found view is the title text; climbing to its first clickable ancestor taps the
        // whole list row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // loading from the tap until the song really starts
        assertTrue(MainActivity.getInstance().playController.bshowloading);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "环城高速");
        // Lets the bar catch up with the playing state before its views are read.
        Launcher.pump(600);
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.lv_loading).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_play_pause).getVisibility());
        assertEquals("环城高速", text(bar, R.id.tv_song_name));
        assertEquals("青柚乐队", text(bar, R.id.tv_artist));
        // the cover is the song's picture, once it has come
        Launcher.waitFor(() -> ModMgr.getLyricsMgr().getHeadPic(), 10000);
        Launcher.pump(200);
        ImageView cover = (ImageView) bar.findViewById(R.id.iv_song_cover);
        // assertSame demands the very bitmap object the lyrics manager holds, not an equal copy.
        assertSame(ModMgr.getLyricsMgr().getHeadPic(), ((BitmapDrawable) cover.getDrawable()).getBitmap());

        // tapping the bar opens now playing, which hides the bar until it is left
        PlayScreen.tap(main, R.id.to_now_playing);
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingNewFragment);
        // GONE, not INVISIBLE: the bar gives up its room while now playing is open.
        assertEquals(View.GONE, bar.getVisibility());
        PlayScreen.tap(main, R.id.iv_back);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}

/*
 * Checks the play notification posted under PLAY_ID: its texts before and after a song starts. It
 * also checks that clicking its next, previous, play/pause and exit controls changes the player.
 * Each read and each tap builds the expanded view again from the current notification, so every
 * check sees what that notification holds at that moment.
 */
package cn.zenrevik.mod.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.PlayProxy;
import launcher.Drive;
import launcher.Launcher;

/**
 * The play notification that the main service keeps up from the start, and its controls: previous,
 * next, play/pause and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NotificationReceiverTest {
    /** The play notification's id (KwNotificationManager). */
    private static final int PLAY_ID = 67331;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void notificationShowsTheSongAndItsControlsDriveThePlayer() {
        Activity main = Launcher.launch();
        // Before anything plays, the track name shows the placeholder text.
        assertEquals("暂无播放歌曲", text(main, R.id.trackname));

        Drive.playFromLibrary(main);
        assertEquals(Drive.SONG, text(main, R.id.trackname));
        assertEquals(Drive.music().artist, text(main, R.id.artistalbum));

        tap(main, R.id.next);
        assertEquals(1, Drive.index());
        tap(main, R.id.prev);
        assertEquals(0, Drive.index());

        // Waits until the song is playing first, so the first play/pause tap is seen to pause the
        // song.
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));
        tap(main, R.id.playpause);
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
        tap(main, R.id.playpause);
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));

        tap(main, R.id.exitapp);
        assertTrue(App.isExiting());
    }

    /** The expanded play notification as the system shows it. */
    private static View shown(Activity main) {
        NotificationManager nm = (NotificationManager) main.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(PLAY_ID);
        // Inflates the big content view into a new parent each time, so the view returned reflects
        // the latest posted notification.
        return n.bigContentView.apply(main, new FrameLayout(main));
    }

    private static String text(Activity main, int id) {
        return ((TextView) shown(main).findViewById(id)).getText().toString();
    }

    private static void tap(Activity main, int id) {
        shown(main).findViewById(id).performClick();
        // Lets the work that the click started run before the next assertion reads the player.
        Drive.idle();
    }
}

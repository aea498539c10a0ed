package cn.zenrevik.kwmusiccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayProxy;
import launcher.Drive;
import launcher.Launcher;

/**
 * The head unit's side of the app: what it is told by broadcast, and the commands it sends by
 * broadcast or on the intent that brings the main screen up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KwCarPlayTest {
    private static final String PREFIX = "cn.zenrevik.kwmusiccar.carplay.";

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void headUnitIsToldThePlayerStateAndDrivesItByBroadcastAndIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Launcher.launch();
        assertNotNull(sent(PREFIX + "ENTER"));
        assertEquals(1, sent(PREFIX + "MAIN_STATUS").getIntExtra("status", -1));

        Drive.playFromLibrary(main);
        Music song = Drive.music();
        Intent status = sent(PREFIX + "PLAYER_STATUS");
        assertEquals(PlayProxy.Status.PLAYING.ordinal(), status.getIntExtra("status", -1));
        assertEquals(song.rid, status.getLongExtra("rid", -1));

        app.sendBroadcast(command("next"));
        Drive.idle();
        assertEquals(1, Drive.index());

        // another source takes the audio: paused, and told; a plain start of the screen resumes it
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(1, sent(PREFIX + "AUDIO_FOCUS").getIntExtra("focus", -1));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
        newIntent(main, new Intent(app, MainActivity.class));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));

        // a pause asked on the intent, which also sends the screen back after 3 s, stays paused
        newIntent(main, new Intent(app, MainActivity.class).putExtra("carplay_command", "pause")
                .putExtra("carplay_enter_background", true));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
        assertEquals(PlayProxy.Status.PAUSE.ordinal(), sent(PREFIX + "PLAYER_STATUS").getIntExtra("status", -1));
        Launcher.pump(3100);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        newIntent(main, new Intent(app, MainActivity.class));
        assertFalse(Drive.waitForStatus(PlayProxy.Status.PLAYING));
        app.sendBroadcast(command("play_pause"));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));

        // a voice search brings the main screen up with the command, plays what it found and
        // answers with the result
        app.sendBroadcast(command("search").putExtra("carplay_keyword", "收费站"));
        Drive.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        newIntent(main, started);
        assertNotNull(Launcher.waitFor(() -> sent(PREFIX + "MUSICS"), 10000));
        assertEquals(1, sent(PREFIX + "MUSICS").getIntExtra("result", -1));
        assertEquals("收费站", new JSONArray(sent(PREFIX + "MUSICS").getStringExtra("musics"))
                .getJSONObject(0).getString("name"));
        assertNotNull(Launcher.waitFor(() -> Drive.music() != null && "收费站".equals(Drive.music().name) ? true : null, 5000));
    }

    private static Intent command(String command) {
        return new Intent(PREFIX + "COMMAND").putExtra("carplay_command", command);
    }

    /** The system hands a new start of the singleTask main screen to the running one. */
    private static void newIntent(Activity main, Intent intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        Drive.idle();
    }

    /** The last broadcast sent with the action, or null. */
    private static Intent sent(String action) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) {
                return all.get(i);
            }
        }
        return null;
    }
}

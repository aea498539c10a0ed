package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import launcher.Drive;
import launcher.Launcher;
import stub.car.Car;

/**
 * The car's keys: the steering wheel through the car's key service (CHKeyBackMod, joined by
 * MainService at start) and the media keys that reach the main screen (MainActivity.onKeyUp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CHKeyBackModTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void wheelAndMediaKeysStepThroughTheListAndTogglePlay() throws Exception {
        Activity main = Launcher.launch();
        // nothing playing yet: play/pause only says so
        Car.keyBack.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Drive.idle();
        assertEquals("暂无播放歌曲", ShadowToast.getTextOfLatestToast());
        assertFalse(Drive.waitForStatus(PlayProxy.Status.PLAYING));

        Drive.playFromLibrary(main);
        int last = ModMgr.getPlayControl().getNowPlayingList().size() - 1;
        assertEquals(0, Drive.index());

        // one step per press (key-down does nothing); previous wraps from the first to the last
        Car.keyBack.press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Drive.idle();
        assertEquals(1, Drive.index());
        Car.keyBack.press(168);
        Car.keyBack.press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        Drive.idle();
        assertEquals(last, Drive.index());
        Car.keyBack.press(169);
        Drive.idle();
        assertEquals(0, Drive.index());

        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));
        Car.keyBack.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Drive.idle();
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
        assertTrue(PlayManager.getInstance().isPausedByUser());
        Car.keyBack.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Drive.idle();
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));

        // the same keys on the main screen
        key(main, 169);
        assertEquals(1, Drive.index());
        key(main, 168);
        assertEquals(0, Drive.index());
        key(main, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
    }

    private static void key(Activity main, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Drive.idle();
    }
}

/*
 * Before the launch the test writes WAV files to a mounted SD card and a USB disk. It then checks
 * that the local music page lists and plays them, that they can be narrowed by artist and by
 * source folder, and that a deleted file drops out after the activity pauses and resumes.
 * playing() reads the now-playing name from ModMgr's play control. Each check that the app
 * finishes later goes through Launcher.waitFor with a timeout.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The local pages list the scanned songs, by artist and by source, and play them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalHomeFragmentTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    private static String playing() {
        Music m = ModMgr.getPlayControl().getNowPlayingMusic();
        return m == null ? null : m.name;
    }

    @Test
    public void localPagesListArtistsAndFoldersAndPlay() throws Exception {
        // The files are made before the launch so the scan at start can find all three, and
        // scanned(3) then waits for that scan.
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        File sunny = LocalSongs.wav(new File(sd, "Music/晴天.wav"), 61, "晴天", "青柚乐队");
        File usb = LocalSongs.usbDisk("usb0");
        LocalSongs.wav(new File(usb, "歌/blue.wav"), 70, "Blue", "白鹭星");
        LocalSongs.wav(new File(usb, "夜/night.wav"), 65, "Night", "沈晚舟");

        Activity main = Launcher.launch();
        LocalSongs.scanned(3);

        OnScreen.tap(main, "我的");
        OnScreen.tap(main, "本地音乐");
        assertTrue(OnScreen.texts(main).toString(), OnScreen.texts(main).contains("Night"));
        OnScreen.tap(main, "Blue");
        // Any non-null name is enough here, since nothing was playing before.
        assertEquals("Blue", Launcher.waitFor(LocalHomeFragmentTest::playing, 5000));

        OnScreen.tap(main, "歌手");
        OnScreen.tap(main, "沈晚舟");
        assertTrue(OnScreen.texts(main).contains("Night"));
        assertFalse(OnScreen.texts(main).contains("晴天"));
        OnScreen.tap(main, "Night");
        // A song is already playing, so the wait checks for Night itself; waiting for any name
        // would return Blue at once.
        assertEquals("Night", Launcher.waitFor(() -> "Night".equals(playing()) ? "Night" : null, 5000));
        KwFragmentController.getInstance().back();
        // Lets the back navigation finish before the source tab is tapped.
        Launcher.pump(500);

        OnScreen.tap(main, "来源");
        OnScreen.tap(main, usb.getName());
        // The source view lists the USB disk's folders, so Night is reached through its folder and
        // Blue, in another folder, is absent.
        OnScreen.tap(main, "夜");
        assertTrue(OnScreen.texts(main).toString(), OnScreen.texts(main).contains("Night"));
        assertFalse(OnScreen.texts(main).contains("Blue"));

        sunny.delete();
        // After the pause and resume the song count is expected to fall from three to two once the
        // deleted file is noticed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertNotNull(Launcher.waitFor(() -> ModMgr.getLocalMgr().getAllMusics().size() == 2 ? true : null, 5000));
    }
}

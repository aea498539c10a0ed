/*
 * Writes three songs: two of 61 and 70 seconds and one of 3 seconds. It launches the app and polls
 * the "local.all" list until it holds an exact count. It then registers a second USB folder and
 * broadcasts ACTION_MEDIA_MOUNTED, expecting a third song. Finally it broadcasts
 * ACTION_MEDIA_UNMOUNTED for that folder and expects the count to fall back. Each stage waits on
 * the list size alone, so the song checks run only once the count matches.
 */
package cn.zenrevik.mod.localmgr;

import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Local music is scanned at start and on a mount, and leaves with an unmount. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMgrScanTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Each song becomes "title/artist", so a check catches a wrong tag as well as a missing file.
     */
    static List<String> names(MusicList list) {
        List<String> out = new ArrayList<>();
        for (Music m : list.toList()) {
            out.add(m.name + "/" + m.artist);
        }
        return out;
    }

    /**
     * Polls the list held under "local.all". The assertNotNull calls treat a null result as the
     * count never being reached within ms.
     */
    static List<String> waitForNames(int count, long ms) {
        return Launcher.waitFor(() -> {
            MusicList all = ModMgr.getListMgr().getList("local.all");
            // The size must be exact, so a list that grows past count also keeps the poll going.
            return all != null && all.size() == count ? names(all) : null;
        }, ms);
    }

    @Test
    public void scansAtStartAndOnMountAndDropsOnUnmount() throws Exception {
        LocalSongs.wav(new File(LocalSongs.sdcard(), "Music/晴天.wav"), 61, "晴天", "青柚乐队");
        LocalSongs.wav(new File(LocalSongs.sdcard(), "Music/ring.wav"), 3, "ring", "铃声");
        File usb = LocalSongs.usbDisk("usb0");
        LocalSongs.wav(new File(usb, "歌/blue.wav"), 70, "Blue", "白鹭星");

        Launcher.launch();
        // Three files were written but two are expected. Since both longer songs must be among
        // them, the 3-second file is the one left out.
        List<String> atStart = waitForNames(2, 20000);
        // The failure message reads the list again, to show what was found instead.
        assertNotNull("scan at start: " + names(ModMgr.getListMgr().getList("local.all")), atStart);
        assertTrue(atStart.toString(), atStart.contains("晴天/青柚乐队") && atStart.contains("Blue/白鹭星"));

        File usb1 = LocalSongs.usbDisk("usb1");
        LocalSongs.wav(new File(usb1, "night.wav"), 65, "Night", "沈晚舟");
        // usbDisk has already registered usb1 as a volume. The broadcast carries that folder as a
        // file: URI.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb1)));
        List<String> mounted = waitForNames(3, 20000);
        assertNotNull("scan on mount: " + names(ModMgr.getListMgr().getList("local.all")), mounted);
        assertTrue(mounted.contains("Night/沈晚舟"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(usb1)));
        List<String> unmounted = waitForNames(2, 10000);
        assertNotNull("unmount: " + names(ModMgr.getListMgr().getList("local.all")), unmounted);
        // The count dropping back to 2 is not enough on its own; the song from the unmounted
        // folder must be the one gone.
        assertEquals(false, unmounted.contains("Night/沈晚舟"));
    }
}

/*
 * Puts one song on the device's storage root and two on a USB volume, launches the app and waits
 * for the start scan to find all three. It then adds a fourth song from the download directory
 * through addToLocal. The disk, folder and artist views are each flattened by view into one string
 * and compared, so both grouping and order are checked.
 */
package cn.zenrevik.mod.localmgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.ScanMusicTag;
import cn.zenrevik.core.modulemgr.ModMgr;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local views' rules: songs grouped by disk (the device's own storage first, USB disks marked
 * as such), by folder (the download folder first, under its own name) and by artist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMgrImplTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Renders each list as its show name followed by its song names, marking USB songs. For
     * example, a list named X with a from device storage and b from USB becomes "X[a, b(usb)]",
     * and two such lists join as "[X[a, b(usb)], Y[c]]".
     */
    static String view(List<MusicListMem> lists) {
        List<String> out = new ArrayList<>();
        for (MusicListMem l : lists) {
            List<String> songs = new ArrayList<>();
            for (Music m : l.toList()) {
                songs.add(m.name + (m.isUsbMusic() ? "(usb)" : ""));
            }
            out.add(l.getShowName() + songs);
        }
        return out.toString();
    }

    @Test
    public void viewsGroupByDiskFolderAndArtist() throws Exception {
        // The device's own storage is registered as a mounted volume too, so the storage manager
        // lists it beside the USB folder.
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        File usb = LocalSongs.usbDisk("usb0");
        // Songs a and b share artist X across the two disks, which the artist view must merge.
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "a", "X");
        LocalSongs.wav(new File(usb, "歌/b.wav"), 61, "b", "X");
        LocalSongs.wav(new File(usb, "夜/c.wav"), 61, "c", "Y");
        Launcher.launch();
        // scanned waits for exactly three songs, so it has to run before the fourth is added.
        LocalSongs.scanned(3);
        // This file is written after the scan has finished, so it joins only through addToLocal.
        File downloaded = LocalSongs.wav(new File(DirUtils.getDirectory(2), "d.wav"), 61, "d", "Y");
        ModMgr.getLocalMgr().addToLocal(ScanMusicTag.scanMusicTag(downloaded.getPath()));

        assertEquals("[本地音乐[a, d], " + usb.getName() + "[b(usb), c(usb)]]", view(ModMgr.getLocalMgr().getDiskView()));
        List<MusicListMem> paths = ModMgr.getLocalMgr().getPathView();
        // Only the first folder list is rendered. The regex strips the outer brackets of the
        // one-item list, leaving "name[d]".
        assertEquals("星帆下载目录[d]", view(paths.subList(0, 1)).replaceAll("^\\[|\\]$", ""));
        // The order of the other folders is not fixed, so each is checked with contains, and the
        // whole rendering serves as the failure message.
        assertTrue(view(paths), view(paths).contains("Music[a]") && view(paths).contains("歌[b(usb)]")
                && view(paths).contains("夜[c(usb)]"));
        assertEquals("[X[a, b(usb)], Y[c(usb), d]]", view(ModMgr.getLocalMgr().getArtistView()));
        // Artist Y holds c from USB and the added d, so the list has 2 songs.
        assertEquals(2, ModMgr.getLocalMgr().getList("Y", ListType.LIST_LOCAL_ARTIST).size());
        assertFalse(ModMgr.getLocalMgr().getAllMusics().toList().get(0).isUsbMusic());
    }
}

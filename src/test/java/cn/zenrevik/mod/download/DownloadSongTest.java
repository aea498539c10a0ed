/*
 * Drives a song download from its row in the 新歌榜 chart. The row's download icon opens the 下载选择
 * dialog, which must list all four qualities. Picking 高品音质 must start a task whose file ends up in
 * the finished list, on disk at the expected path, and equal byte for byte to what the local
 * service served. Picking 超品音质 for another song must raise the membership prompt instead, leaving
 * neither a task nor a finished entry. The checks poll with Launcher.waitFor because the download
 * does not finish on the test's own call.
 */
package cn.zenrevik.mod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/** A song downloaded from its row at a chosen quality; higher qualities need VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadSongTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void songRowDownloadsAtTheChosenQualityAndHigherOnesNeedVip() throws Exception {
        Activity main = Launcher.launch();
        Screen.tap(main, "新歌榜");
        View row = Screen.row(main.getWindow().getDecorView(), "栀子花信");
        Screen.tap(row.findViewById(R.id.iv_download_state));

        Dialog qualities = Screen.dialog("下载选择");
        // The quality name doubles as the assertion message, so a failure says which entry is
        // missing from the dialog.
        for (String q : new String[] {"无损音质", "超品音质", "高品音质", "流畅音质"}) {
            assertNotNull(q, Screen.text(qualities.getWindow().getDecorView(), q));
        }
        Screen.tap(qualities, "高品音质");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // The lambda yields null while rid 1025 is absent (findRid gives a negative index), and
        // the finished Music once it appears; if it never appears within 20000 ms, the
        // assertNotNull below fails.
        Music done = Launcher.waitFor(() -> {
            MusicList finished = ModMgr.getDownloadMgr().getFinishedList();
            int i = finished.findRid(1025);
            return i < 0 ? null : finished.get(i);
        }, 20000);
        assertNotNull("the song is in the finished list", done);
        // The expected name is song title and singer joined by a hyphen, inside the directory from
        // DirUtils.getDirectory(2).
        File file = new File(DirUtils.getDirectory(2), "栀子花信-夏栀子.wav");
        // Both sides go through getAbsolutePath, so a relative or otherwise differently written
        // filePath still matches.
        assertEquals(file.getAbsolutePath(), new File(done.filePath).getAbsolutePath());
        byte[] served = Screen.served("/song/1025.wav");
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // A finished download must leave no task behind in the manager.
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());

        // a quality above the free ones: the VIP prompt instead of a task
        row = Screen.row(main.getWindow().getDecorView(), "纸飞机");
        Screen.tap(row.findViewById(R.id.iv_download_state));
        Screen.tap(Screen.dialog("下载选择"), "超品音质");
        // Finding the dialog by this title is the check that the VIP prompt opened; the pump then
        // gives any task that wrongly started a second to show up in the checks below.
        Screen.dialog("下载该音质需要开通会员");
        Launcher.pump(1000);
        assertEquals(-1, ModMgr.getDownloadMgr().getFinishedList().findRid(1026));
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());
    }
}

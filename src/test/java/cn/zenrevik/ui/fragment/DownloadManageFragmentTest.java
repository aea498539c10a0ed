/*
 * One test queues two songs from the new songs chart at the fluent quality while the served media
 * is slowed, then pauses, deletes and resumes tasks on the download manager page. Each step is
 * checked both in the row texts and in ModMgr's download tasks. state() reads a row's state label
 * and task() looks a task up by rid. The test takes 1025 as the first song and 1026 as the second.
 * An @After hook puts the media rate back to full speed.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/** The download manager's song tab shows each task's state and progress; pause, resume, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadManageFragmentTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /**
     * Runs after the test even when an assertion fails, so the slowed rate never outlives it.
     */
    @After
    public void fullSpeed() {
        Launcher.service.setMediaRate(0);
    }

    @Test
    public void songTabPausesResumesAndDeletesTasks() throws IOException {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        // A nonzero rate slows the served media, so the first task is still running when it is
        // paused and the second is still queued.
        Launcher.service.setMediaRate(2000);
        Screen.tap(main, "新歌榜");
        for (String song : new String[] {"栀子花信", "纸飞机"}) {
            Screen.tap(Screen.row(screen, song).findViewById(R.id.iv_download_state));
            Screen.tap(Screen.dialog("下载选择"), "流畅音质");
        }

        Screen.tap(main.findViewById(R.id.tv_item_mine));
        Screen.scrollAndTap(screen, "下载管理");
        Screen.waitText(screen, "下载管理");
        // Only one task downloads at a time: the second waits while the first shows a percentage.
        assertEquals("等待中", state(screen, "纸飞机"));
        assertNotNull(Launcher.waitFor(() -> state(screen, "栀子花信").endsWith("%") ? true : null, 10000));
        // The task behind the first row must agree with what the row shows.
        DownloadTask first = task(1025);
        assertEquals(DownloadState.Downloading, first.state);

        // a tap on the running task pauses it, and the next one starts
        Screen.tap(Screen.row(screen, "栀子花信"));
        assertEquals("暂停", state(screen, "栀子花信"));
        assertNotNull(Launcher.waitFor(() -> state(screen, "纸飞机").endsWith("%") ? true : null, 10000));

        // delete the running one
        Screen.tap(Screen.row(screen, "纸飞机").findViewById(R.id.iv_delete));
        // Deleting removes both the task, so no task is found for rid 1026, and the row.
        assertNull(task(1026));
        assertNull(Screen.text(screen, "纸飞机"));

        // a tap on the paused task resumes it, and it finishes
        Launcher.service.setMediaRate(0);
        Screen.tap(Screen.row(screen, "栀子花信"));
        // A finished task leaves the manager's list, so waiting for the lookup to return null is
        // waiting for the download to complete.
        assertNotNull(Launcher.waitFor(() -> task(1025) == null ? true : null, 20000));
        View row = Screen.row(screen, "栀子花信");
        assertEquals("夏栀子", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
        // the resumed file is whole: the fluent quality's
        assertArrayEquals(Screen.served("/song/1025_32.wav"),
                Files.readAllBytes(new File(DirUtils.getDirectory(2), "栀子花信-夏栀子.wav").toPath()));
        assertTrue(ModMgr.getDownloadMgr().getAllTasks().isEmpty());
    }

    private static String state(View screen, String song) {
        TextView state = Screen.row(screen, song).findViewById(R.id.tv_state);
        // A hidden label reads as empty, so a wait for a percentage keeps going instead of
        // matching stale text.
        return state.isShown() ? state.getText().toString() : "";
    }

    private static DownloadTask task(long rid) {
        // A linear search by rid; null means there is no task, which the test reads as deleted or
        // finished.
        for (DownloadTask t : ModMgr.getDownloadMgr().getAllTasks()) {
            if (t.music.rid == rid) {
                return t;
            }
        }
        return null;
    }
}

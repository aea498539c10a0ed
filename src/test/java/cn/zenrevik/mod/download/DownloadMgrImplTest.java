package cn.zenrevik.mod.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * The rules of adding a song that is already queued or downloaded: the same quality again is
 * refused, a higher one replaces the queued task, and a downloaded song is not fetched again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadMgrImplTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @After
    public void fullSpeed() {
        Launcher.service.setMediaRate(0);
    }

    @Test
    public void queuedOrDownloadedSongIsNotAddedTwiceAndAHigherQualityReplacesTheTask() throws IOException {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        Launcher.service.setMediaRate(1000);
        Screen.tap(main, "新歌榜");
        download(screen, "流畅音质");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        download(screen, "流畅音质");
        assertEquals("下载任务已存在", ShadowToast.getTextOfLatestToast());

        // a higher quality replaces the running task
        Launcher.service.setMediaRate(0);
        download(screen, "高品音质");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        List<DownloadTask> tasks = ModMgr.getDownloadMgr().getAllTasks();
        assertNotNull(Launcher.waitFor(() -> tasks.isEmpty() ? true : null, 20000));
        File saved = new File(DirUtils.getDirectory(2), "栀子花信-夏栀子.wav");
        // the high quality file (the low one is another)
        assertArrayEquals(Screen.served("/song/1025.wav"), Files.readAllBytes(saved.toPath()));

        // downloaded at high quality: neither that nor a lower one is fetched again
        download(screen, "高品音质");
        assertEquals("歌曲文件已下载", ShadowToast.getTextOfLatestToast());
        download(screen, "流畅音质");
        assertEquals("歌曲文件已下载", ShadowToast.getTextOfLatestToast());
        assertTrue(tasks.isEmpty());
    }

    private static void download(View screen, String quality) {
        Screen.tap(Screen.row(screen, "栀子花信").findViewById(R.id.iv_download_state));
        Screen.tap(Screen.dialog("下载选择"), quality);
    }
}

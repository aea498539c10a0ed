/*
 * Drives the running app as a user would, from the MV page's download button, through the download
 * manager's MV tab, to playing and then deleting the finished file. The helpers mvPage and state
 * look the views up again on every call and wait or fall back instead of failing at once. The
 * service's media rate is set to 4000 while the download is caught part-way and set back to 0
 * before it is resumed, and fullSpeed sets it to 0 after each test.
 */
package cn.zenrevik.mod.mvdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.ui.Screen;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MvFragment;
import launcher.Launcher;

/**
 * The MV page's download button downloads the MV; the download manager's MV tab pauses and resumes
 * it, plays the downloaded MV from its file and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MVDownloadMgrImplTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @After
    public void fullSpeed() {
        // Runs after each test, even one that fails, so a rate set part-way through a test does
        // not carry into the next test of the class.
        Launcher.service.setMediaRate(0);
    }

    @Test
    public void mvPageDownloadsTheMvWhichThenPlaysFromItsFile() throws IOException {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        Launcher.service.setMediaRate(4000);
        Screen.scrollAndTap(screen, "MV精选");
        Screen.tap(Screen.row(screen, "环城高速"));
        Screen.tap(mvPage().findViewById(R.id.iv_download_state));
        assertEquals("已添加下载任务", ShadowToast.getTextOfLatestToast());
        Screen.tap(mvPage().findViewById(R.id.iv_back));

        Screen.tap(main.findViewById(R.id.tv_item_mine));
        Screen.scrollAndTap(screen, "下载管理");
        Screen.tap(main, "MV");
        // A percentage in the state text means the task is running. While the label is hidden,
        // state returns an empty string, so this waits rather than failing early.
        assertNotNull(Launcher.waitFor(() -> state(screen).endsWith("%") ? true : null, 10000));
        Screen.tap(Screen.row(screen, "环城高速"));
        // Tapping the row of a running task pauses it, and the tap below resumes it.
        assertEquals("暂停中", state(screen));
        // The rate goes back to 0 before the task is resumed, and the task must then finish within
        // the 20 s wait below.
        Launcher.service.setMediaRate(0);
        Screen.tap(Screen.row(screen, "环城高速"));
        assertNotNull(Launcher.waitFor(() -> "下载完成".equals(state(screen)) ? true : null, 20000));

        File file = new File(DirUtils.getDirectory(21), "1005_MP4.mp4");
        // The saved file must hold exactly the bytes that the test server served for this path.
        assertArrayEquals(Screen.served("/mv/1005.mp4"), Files.readAllBytes(file.toPath()));

        // the downloaded MV plays from its file
        Screen.tap(Screen.row(screen, "环城高速"));
        ShadowVideoView player = shadowOf((VideoView) mvPage().findViewById(R.id.videoview));
        // The video URI may be set only after the page opens, so this waits up to 10 s before
        // comparing it.
        Launcher.waitFor(() -> player.getVideoURIString() != null ? true : null, 10000);
        assertEquals(Uri.fromFile(file).toString(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // asked for the low quality, which is not downloaded, it keeps playing the high one's file
        Screen.tap(mvPage().findViewById(R.id.tv_low_quaity));
        // Gives the quality tap a second to act. The URI and the quality label must be unchanged
        // after it.
        Launcher.pump(1000);
        assertEquals(Uri.fromFile(file).toString(), player.getVideoURIString());
        assertEquals("高清", ((TextView) mvPage().findViewById(R.id.tv_quality)).getText().toString());

        // deleted from the MV tab, once confirmed: the row and the file are gone
        Screen.tap(mvPage().findViewById(R.id.iv_back));
        Screen.tap(Screen.row(screen, "环城高速").findViewById(R.id.iv_delete));
        Screen.tap(Screen.dialog("是否删除MV《环城高速》?"), "删除");
        // Once deletion is confirmed, the row goes away and its text leaves the screen. Only then
        // is the file checked.
        assertNotNull(Launcher.waitFor(() -> Screen.text(screen, "环城高速") == null ? true : null, 5000));
        assertFalse(file.exists());
    }

    private static View mvPage() {
        // Polls for up to 10 s until the top fragment is an MvFragment and returns its view. If
        // the poll times out, page is null and the assertion below fails with a message.
        View page = Launcher.waitFor(() -> KwFragmentController.getInstance().getTopFragment() instanceof MvFragment
                ? KwFragmentController.getInstance().getTopFragment().getView() : null, 10000);
        assertTrue("the MV page is shown", page != null);
        return page;
    }

    private static String state(View screen) {
        TextView state = Screen.row(screen, "环城高速").findViewById(R.id.tv_state);
        // A hidden state label reads as an empty string, so checks such as endsWith("%") or equals
        // fail instead of matching text that is not shown.
        return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
    }
}

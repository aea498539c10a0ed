/*
 * Three tests each start from a fresh launch on the Mine page through start(), and MineScreen
 * finds, scrolls to and taps the rows. Name order puts clearCache and downloadWhilePlaying before
 * rowsOpen, which must run last because tapping exit kills the process. The rows test checks the
 * rows' order, the toasts and dialogs of the rows that need a song or a sign-in, and, through
 * opens(), the page each other row opens.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.userinfo.SignIn;
import cn.zenrevik.ui.dialog.MobieLoginDialog;
import cn.zenrevik.ui.web.WebPayFragment;
import launcher.Launcher;

/**
 * The Mine page (我的, JumpUtils.jump(5)): its rows in order, each doing what MineFragment's click
 * switch says. Methods run by name; the last one leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MineFragmentTest {
    /**
     * Set again by start() before each test.
     */
    private Activity main;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Before
    public void start() {
        SignIn.clockPastEarlierTests();
        main = Launcher.launch();
        MineScreen.tap(main, "我的");
    }

    @Test
    public void clearCacheAsksThenEmptiesTheCaches() throws IOException {
        // One file in each of two cache directories and one search entry give the clear something
        // of each kind to remove.
        File song = new File(DirUtils.getDirectory(7), "1005.wav");
        File picture = new File(DirUtils.getDirectory(17), "cover.png");
        assertTrue(song.createNewFile() && picture.createNewFile());
        SearchHistoryUtils.add("青柚乐队");

        MineScreen.tap(main, "清除缓存");
        Dialog ask = MineScreen.dialog("此操作您将会清空搜索历史，歌词缓存，图片缓存，试听缓存！");
        assertNotNull(ask);
        MineScreen.tap(ask, "清除");
        // Clearing finishes after the tap returns, so the test waits for the done toast before
        // checking the files.
        assertNotNull(Launcher.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
        assertFalse(song.exists());
        assertFalse(picture.exists());
        assertTrue(SearchHistoryUtils.getHistoryList().isEmpty());
    }

    @Test
    public void downloadWhilePlayingGoesOffAtOnceAndOnAfterConfirming() {
        // The row starts on; turning it off takes effect with no dialog, while turning it on asks
        // first.
        MineScreen.show(main, "已打开");
        MineScreen.tap(main, "边听边存");
        MineScreen.show(main, "已关闭");

        MineScreen.tap(main, "边听边存");
        Dialog ask = MineScreen.dialog("开启");
        assertNotNull(ask);
        MineScreen.tap(ask, "开启");
        assertEquals("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和电台)", ShadowToast.getTextOfLatestToast());
        MineScreen.show(main, "已打开");
    }

    @Test
    public void rowsOpenTheirPagesAndExitLeaves() {
        List<String> rows = Arrays.asList("登录", "会员中心", "最近播放", "我喜欢听", "我的歌单", "本地音乐", "皮肤", "音效",
                "下载管理", "试听音质", "边听边存", "清除缓存", "关于我们", "退出");
        for (String row : rows) {
            // Scrolling each row into view first shows every row can be reached; rows() then
            // checks their order and that there are no others.
            MineScreen.show(main, row);
        }
        assertEquals(rows, MineScreen.rows(main));

        MineScreen.tap(main, "登录");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobieLoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // the user's lists need a signed-in user
        MineScreen.tap(main, "我的歌单");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // with no song, the listening quality cannot change
        MineScreen.tap(main, "试听音质");
        assertEquals("当前无歌曲不能切换音质", ShadowToast.getTextOfLatestToast());

        opens("会员中心", WebPayFragment.class);
        opens("最近播放", LocalMusicFragment.class);
        opens("我喜欢听", LocalMusicFragment.class);
        opens("本地音乐", LocalHomeFragment.class);
        opens("皮肤", SkinPickerFragment.class);
        opens("音效", SoundEffectSettingHomeFragment.class);
        opens("下载管理", DownloadManageFragment.class);
        opens("关于我们", CheckUpdateFragment.class);
        // the config reply offers the app's own version
        MineScreen.tap(main, "关于我们");
        MineScreen.tap(main, "检查更新");
        // The dialog text shows no newer version was offered; the dialog and the page are closed
        // before the exit row is tapped.
        assertNotNull(MineScreen.dialog("您当前使用的是最新版本"));
        ShadowDialog.getLatestDialog().dismiss();
        KwFragmentController.getInstance().back();
        Launcher.pump(300);

        // Exit ends the app's process, which is why this comes last in the last test by name.
        MineScreen.tap(main, "退出");
        assertTrue(App.isExiting());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Taps the row, checks the page it opens and goes back to the Mine page. */
    private void opens(String row, Class<? extends BaseKuwoFragment> page) {
        MineScreen.tap(main, row);
        // The row name is the failure message, so a wrong page names the row that opened it.
        assertEquals(row, page, KwFragmentController.getInstance().getTopFragment().getClass());
        KwFragmentController.getInstance().back();
        Launcher.pump(300);
        // Each checked page is one step from the Mine page, so after back the Mine page must be on
        // top again.
        assertEquals(MineFragment.class, KwFragmentController.getInstance().getTopFragment().getClass());
    }
}

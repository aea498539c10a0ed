package cn.zenrevik.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * The settings beside the download manager: the listening quality (free ones play, higher
 * ones need VIP) and saving songs while they play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListeningQualitySelectDialogTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void listeningQualityAndSavingWhilePlaying() {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        File cache = new File(DirUtils.getDirectory(7));
        File downloads = new File(DirUtils.getDirectory(2));

        // saving while playing is on by default; off, a played song stays in the cache only
        Screen.tap(main.findViewById(R.id.tv_item_mine));
        Screen.scrollAndTap(screen, "边听边存");
        Screen.waitText(screen, "已关闭");
        Screen.tap(main.findViewById(R.id.tv_item_music_lib));
        Screen.scrollAndTap(screen, "新歌榜");
        Screen.tap(Screen.row(screen, "栀子花信"));
        // automatic quality on a mobile network: the low one
        assertNotNull(Launcher.waitFor(() -> file(cache, "1025.32.wav.song"), 20000));
        assertFalse(new File(downloads, "栀子花信-夏栀子.wav").exists());

        // a quality above the free ones asks for VIP; a free one is kept and played at once
        Screen.tap(main.findViewById(R.id.tv_item_mine));
        Screen.scrollAndTap(screen, "试听音质");
        Screen.tap(Screen.dialog("试听音质"), "超品音质");
        Screen.dialog("收听该音质需要开通会员").dismiss();
        assertEquals(0, ConfMgr.getIntValue("", "music_quality_when_play", 0));
        Screen.scrollAndTap(screen, "试听音质");
        Screen.tap(Screen.dialog("试听音质"), "高品音质");
        assertEquals(2, ConfMgr.getIntValue("", "music_quality_when_play", 0));
        assertNotNull(Launcher.waitFor(() -> file(cache, "1025.128.wav.song"), 20000));

        // turned back on (after its confirmation), a played song lands in the download folder
        Screen.scrollAndTap(screen, "边听边存");
        Screen.tap(Screen.dialog("是否开启"), "开启");
        Screen.waitText(screen, "已打开");
        Screen.tap(main.findViewById(R.id.tv_item_music_lib));
        Screen.scrollAndTap(screen, "新歌榜");
        Screen.tap(Screen.row(screen, "晴天便签"));
        assertNotNull(Launcher.waitFor(() -> file(downloads, "晴天便签-夏栀子.wav"), 20000));
    }

    private static File file(File dir, String name) {
        File f = new File(dir, name);
        return f.isFile() ? f : null;
    }
}

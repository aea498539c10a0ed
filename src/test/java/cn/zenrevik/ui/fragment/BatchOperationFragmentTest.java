/*
 * Puts three wav files on a mounted sdcard, waits for the scan to find them and creates the list
 * 自驾, then works the batch screen of local music. Batch mode opens with every song selected;
 * deselecting Night and adding leaves two songs in 自驾 and clears the selection. Selecting Night
 * alone and deleting removes it from local.all, from storage and from the screen.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Batch edit of the local songs: select, add to a list, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BatchOperationFragmentTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    @Test
    public void selectAddToListAndDelete() throws Exception {
        // night is kept so the test can later check that deleting removes the file itself.
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "晴天", "青柚乐队");
        LocalSongs.wav(new File(sd, "Music/b.wav"), 62, "Blue", "白鹭星");
        File night = LocalSongs.wav(new File(sd, "Music/c.wav"), 63, "Night", "沈晚舟");
        Activity main = Launcher.launch();
        // Waits until the local scan has found all three files before the screens are used.
        LocalSongs.scanned(3);
        MusicListUtils.createList(null);
        // The new list gets its name through the name entry that createList opens.
        OnScreen.enterName("自驾");

        OnScreen.tap(main, "我的");
        OnScreen.tap(main, "本地音乐");
        OnScreen.tap(main, "批量操作");
        // Entering batch mode selects all 3 songs; tapping Night deselects it, giving 2 of 3.
        assertTrue(OnScreen.texts(main).contains("已选3/3首歌曲"));
        OnScreen.tap(main, "Night");
        assertTrue(OnScreen.texts(main).contains("已选2/3首歌曲"));
        OnScreen.tap(main, "添加到");
        OnScreen.tapInDialog("自驾");
        OnScreen.tapInDialog("确定");
        assertEquals("[Blue, 晴天]", OnScreen.names(ModMgr.getListMgr().getList("自驾")));

        // After the add, the selection is cleared to 0 of 3.
        assertTrue(OnScreen.texts(main).contains("已选0/3首歌曲"));
        OnScreen.tap(main, "Night");
        OnScreen.tap(main, "删除");
        OnScreen.tapInDialog("确定");
        assertEquals("[Blue, 晴天]", OnScreen.names(ModMgr.getListMgr().getList("local.all")));
        // The ternary gives null while the file exists, so waitFor polls until deletion removes it
        // or 3 s pass.
        assertTrue(Launcher.waitFor(() -> night.exists() ? null : true, 3000));
        assertFalse(OnScreen.texts(main).contains("Night"));
    }
}

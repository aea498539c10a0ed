/*
 * Puts two local songs on a mounted card, then likes one from the now-playing page and another
 * through the song row's picker dialog. After each step it reads the list named 我喜欢听 from the list
 * manager, and finally it opens that list's page.
 */
package cn.zenrevik.base.util;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import cn.zenrevik.ui.fragment.KwFragmentController;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Liking and unliking songs, and the favourites page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavoriteTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Renders the list's song names as a bracketed string, compared against expected text such as
     * [Blue] or [].
     */
    static String favourites() {
        return OnScreen.names(ModMgr.getListMgr().getList("我喜欢听"));
    }

    @Test
    public void likeUnlikeAndFavouritesPage() throws Exception {
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "晴天", "青柚乐队");
        LocalSongs.wav(new File(sd, "Music/b.wav"), 62, "Blue", "白鹭星");
        Activity main = Launcher.launch();
        // Waits until the scan has found both songs, so the taps below can find them.
        LocalSongs.scanned(2);
        OnScreen.tap(main, "我的");
        OnScreen.tap(main, "本地音乐");

        // like and unlike the playing song on the now-playing page
        OnScreen.tap(main, "Blue");
        OnScreen.tapId(main, R.id.to_now_playing);
        OnScreen.tapId(main, R.id.iv_like);
        assertEquals("[Blue]", favourites());
        // A second tap on the same button unlikes the song, leaving the list empty.
        OnScreen.tapId(main, R.id.iv_like);
        assertEquals("[]", favourites());

        // like from the song list, through the list picker
        KwFragmentController.getInstance().back();
        Launcher.pump(500);
        // The shown texts go into the failure message to show what the page held instead.
        List<String> shown = OnScreen.texts(main);
        assertTrue(shown.toString(), shown.contains("晴天"));
        OnScreen.tapInRow(main, "晴天", "收藏");
        OnScreen.tapInDialog("我喜欢听");
        OnScreen.tapInDialog("确定");
        assertEquals("[晴天]", favourites());

        KwFragmentController.getInstance().back();
        Launcher.pump(500);
        // Opening the list's own page must show the song liked through the picker.
        OnScreen.tap(main, "我喜欢听");
        assertTrue(OnScreen.texts(main).contains("晴天"));
    }
}

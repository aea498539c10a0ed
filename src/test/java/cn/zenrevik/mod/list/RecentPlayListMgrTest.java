/*
 * Plays two local files from the 本地音乐 page by tapping their titles, Blue first and then 晴天. The
 * recent-plays list must hold them latest first. After going back, opening the 最近播放 page must show
 * Blue on screen.
 */
package cn.zenrevik.mod.list;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The songs played show on the recent-plays page, latest first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecentPlayListMgrTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    @Test
    public void playedSongsShowOnRecentPage() throws Exception {
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "晴天", "青柚乐队");
        LocalSongs.wav(new File(sd, "Music/b.wav"), 62, "Blue", "白鹭星");
        Activity main = Launcher.launch();
        // Waits until both files have been scanned, so both rows exist before they are tapped.
        LocalSongs.scanned(2);

        OnScreen.tap(main, "我的");
        OnScreen.tap(main, "本地音乐");
        OnScreen.tap(main, "Blue");
        OnScreen.tap(main, "晴天");
        MusicList recent = ModMgr.getListMgr().getList("最近播放");
        // The lambda yields null until both plays are recorded, then the names; 晴天 was played
        // last, so it leads.
        assertEquals("[晴天, Blue]", Launcher.waitFor(() -> recent.size() == 2 ? OnScreen.names(recent) : null, 5000));

        // Backs out of the local music page and lets the screen settle before opening 最近播放.
        cn.zenrevik.ui.fragment.KwFragmentController.getInstance().back();
        Launcher.pump(500);
        OnScreen.tap(main, "最近播放");
        // the play bar shows 晴天; Blue is on the recent page
        assertTrue(OnScreen.texts(main).toString(), OnScreen.texts(main).contains("Blue"));
    }
}

/*
 * Drives the online music list pages through the Pages and Screen helpers and checks the outcome
 * in the play control and list manager held by ModMgr. Each test launches the app and taps texts
 * or view ids to open a section item. It then checks the list's size with rows() and, after a
 * play, waits in playing() until the now-playing list and song match the expected rids. The last
 * test also clears the active network through the Robolectric connectivity shadow to reopen a list
 * offline, and restores the network in a finally block so later tests still have it.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.Pages;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * A section item opens its list (song list, artist, album, MV list, pay zone list) and
 * the list plays, adds to a list and pages; a section's play button plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OnlineMusicFragmentTest {
    /**
     * The rids in the order the "开车听的歌" list shows them. Two tests compare the whole now-playing
     * list against this, so a change in the list's order fails both.
     */
    private static final List<Long> DRIVING = Pages.rids(1005, 1006, 1007, 1008, 1021, 1023, 1024, 1004);

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /** Waits until the play control was asked to play the songs, at the song with the rid. */
    private static void playing(List<Long> rids, long current) {
        // Playing starts asynchronously, so this polls for up to 10 s. The lambda returns null
        // while the list or song is missing, the current rid differs or the list's rids differ,
        // and any non-null value ends the wait. The two assertions after the wait repeat the
        // checks, so a mismatch still fails here with the expected and actual values.
        Launcher.waitFor(() -> {
            MusicList now = ModMgr.getPlayControl().getNowPlayingList();
            Music m = ModMgr.getPlayControl().getNowPlayingMusic();
            return now != null && m != null && m.rid == current && rids.equals(Pages.rids(now)) ? now : null;
        }, 10000);
        assertEquals(rids, Pages.rids(ModMgr.getPlayControl().getNowPlayingList()));
        assertEquals(current, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }

    /**
     * Counts the adapter's items rather than the laid-out children, so rows scrolled off screen
     * count too. It reads rv_content from whatever view Pages.view() returns at the time of the
     * call.
     */
    private static int rows() {
        RecyclerView rv = Pages.view().findViewById(R.id.rv_content);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void songListRowPlaysTheListFromItAndAddsTheSongToAList() {
        Pages.launch();
        Pages.tap("开车听的歌");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("日落里程");
        assertEquals(DRIVING.size(), rows());

        // Tapping a row plays the whole list starting at that row: 收费站 is the third rid, 1007, and
        // DRIVING stays the full list.
        Pages.tap("收费站");
        playing(DRIVING, 1007);

        // The row's iv_like icon opens the add-to-list dialog, which is found by its "我喜欢听" entry.
        // Choosing that list and pressing btn_add stores the row's song, rid 1008, in the list of
        // that name.
        Screen.tap(Screen.row(Pages.view(), "下一个出口").findViewById(R.id.iv_like));
        Dialog lists = Screen.dialog("我喜欢听");
        Screen.tap(lists, "我喜欢听");
        Screen.tap(lists.findViewById(R.id.btn_add));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        MusicList like = ModMgr.getListMgr().getList("我喜欢听");
        assertTrue(like.findRid(1008) >= 0);
    }

    @Test
    public void sectionItemsOpenTheirListsAndThePlayButtonPlaysASection() {
        Pages.launch();
        // The play button on the 热歌榜 card plays that section directly, from its first song 1001,
        // without opening the list page.
        Screen.row(Pages.view(), "热歌榜").findViewById(R.id.iv_play1).performClick();
        playing(Pages.rids(1001, 1005, 1009, 1013, 1017, 1021, 1025, 1029, 1002, 1010), 1001);

        Pages.tap("沈晚舟");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("慢车");
        assertEquals(8, rows());
        Pages.tap(R.id.iv_back);

        Pages.tap("MV精选");
        Pages.top(OnlineMVFragment.class);
        Pages.shows("汽水泡泡");
        assertEquals(8, rows());
        Pages.tap("潮汐");
        MvFragment mv = Pages.top(MvFragment.class);
        assertEquals(Pages.rids(1001, 1005, 1009, 1013, 1017, 1021, 1025, 1029), Pages.rids(mv.muscis));
        KwFragmentController.getInstance().back();
        Pages.tap(R.id.iv_back);

        // The audio content tab's 潮汐 item opens a list of 4 rows. The pay zone tab's 开车听的歌 then
        // plays from 环城高速, which is rid 1005, the first of DRIVING.
        Pages.tap(R.id.tv_item_audio_content);
        Pages.tap("潮汐");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("海雾");
        assertEquals(4, rows());
        Pages.tap(R.id.iv_back);

        Pages.tap(R.id.tv_item_music_paylib);
        Pages.tap("开车听的歌");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("日落里程");
        Pages.tap("环城高速");
        playing(DRIVING, 1005);
    }

    @Test
    public void aLongListLoadsItsNextPageOnScrollAndReopensFromTheCacheOffline() {
        Pages.launch();
        Pages.tap("全部歌曲");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("汽水泡泡");
        assertEquals(30, rows());
        RecyclerView rv = Pages.view().findViewById(R.id.rv_content);
        // Scrolling to the last of the 30 loaded rows makes the list fetch its next page. The wait
        // allows 10 s for the count to reach 32, that is 30 plus the 2 rows of the second page.
        rv.smoothScrollToPosition(29);
        Launcher.waitFor(() -> rows() == 32 ? true : null, 10000);
        assertEquals(32, rows());
        Pages.tap(R.id.iv_back);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the list can only come from what was stored on the first open.
        // The finally block puts the saved NetworkInfo back even if an assertion fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Pages.tap("全部歌曲");
            Pages.top(OnlineMusicFragment.class);
            Pages.shows("汽水泡泡");
            // Offline the list shows 30 rows, not 32, so only the first page is reopened from the
            // cache.
            assertEquals(30, rows());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }
}

/*
 * Tests the search page and its result tabs. search() types a word into et_keywords and presses
 * iv_search. tab() selects a result tab by title, pumps 500 ms and returns the view of the
 * fragment that the pager's adapter gives for the current item. tapIn() waits for a text in that
 * page and taps it. The first test covers hot words, the empty word, a repeated word and the
 * history. The second test opens each of the five result tabs and checks how a tapped song enters
 * the now-playing list, both with no list and with one already queued.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.Pages;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * The search page's hot words and history, the refused empty word, and a word's result
 * tabs (songs, MVs, artists, albums, song lists) opening and playing what they show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchFragmentTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    private static void search(String word) {
        ((EditText) Pages.view().findViewById(R.id.et_keywords)).setText(word);
        Pages.tap(R.id.iv_search);
    }

    /** Shows the result tab with the title and returns its page's view. */
    private static View tab(String title) {
        Pages.tap(title);
        ViewPager pager = Pages.view().findViewById(R.id.vp_search_result_page);
        Launcher.pump(500);
        // The page comes from the adapter's getItem at the pager's current position. The 500 ms
        // pump before it lets the selected tab's fragment create its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void tapIn(View page, String text) {
        Pages.gap();
        Screen.tap(Screen.waitText(page, text));
    }

    @Test
    public void hotWordsAndHistoryOpenResultsAndAnEmptyWordIsRefused() {
        Pages.launch();
        Pages.tap(R.id.iv_search);
        Pages.top(SearchFragment.class);
        ViewGroup hot = Pages.view().findViewById(R.id.rv_hotwords);
        // The hot words arrive asynchronously, so the test waits up to 10 s for the first child
        // before reading any.
        Launcher.waitFor(() -> hot.getChildCount() > 0 ? true : null, 10000);
        // ten of the served words, each once
        Set<String> words = new HashSet<>();
        // A set counts a repeated word once, so a size of 10 means ten different words are shown.
        for (int i = 0; i < hot.getChildCount(); i++) {
            words.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        assertEquals(10, words.size());

        // A word of spaces only counts as empty: a toast asks for a keyword, and the page stays on
        // SearchFragment.
        search("  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        Pages.top(SearchFragment.class);

        String word = ((TextView) hot.getChildAt(0)).getText().toString();
        Pages.gap();
        hot.getChildAt(0).performClick();
        Pages.top(SearchResultFragment.class);
        assertEquals(word, ((EditText) Pages.view().findViewById(R.id.et_keywords)).getText().toString());
        // Searching again for the word already shown on the result page is refused with "请更换关键字".
        search(word);
        assertEquals("请更换关键字", ShadowToast.getTextOfLatestToast());
        Pages.tap(R.id.iv_back);

        Pages.top(SearchFragment.class);
        ViewGroup history = Pages.view().findViewById(R.id.rv_search_history);
        // The tapped hot word becomes the newest history entry, first both in rv_search_history
        // and in the search manager's history.
        assertEquals(word, ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals(word, ModMgr.getSearchMgr().getHistory().get(0));
    }

    @Test
    public void aWordsResultTabsShowAndOpenWhatTheyFound() {
        Pages.launch();
        Pages.tap(R.id.iv_search);
        Pages.top(SearchFragment.class);
        search("青柚");
        Pages.top(SearchResultFragment.class);
        RecyclerView titles = Pages.view().findViewById(R.id.rv_title_bar);
        // Five title tabs: songs, MVs, artists, albums and song lists, in the order the test
        // visits them.
        assertEquals(5, titles.getAdapter().getItemCount());

        // songs: with nothing in the temporary list a tap plays the results from the song
        tapIn(tab("单曲"), "冰镇西瓜");
        // Playing starts asynchronously, so the test waits for a now-playing song. The whole
        // result list, 1001 to 1008, is played, with 冰镇西瓜 (1003) as the current song.
        Launcher.waitFor(() -> ModMgr.getPlayControl().getNowPlayingMusic(), 10000);
        assertEquals(Pages.rids(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008),
                Pages.rids(ModMgr.getPlayControl().getNowPlayingList()));
        assertEquals(1003, ModMgr.getPlayControl().getNowPlayingMusic().rid);

        tapIn(tab("MV"), "环城高速");
        MvFragment mv = Pages.top(MvFragment.class);
        // The MV page receives the MV results, 1001 and 1005, and its VideoView is given the
        // tapped MV's file, ending in /mv/1005.mp4.
        assertEquals(Pages.rids(1001, 1005), Pages.rids(mv.muscis));
        VideoView video = mv.getView().findViewById(R.id.videoview);
        assertNotNull(Launcher.waitFor(() -> shadowOf(video).getVideoURIString() != null ? true : null, 10000));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/mv/1005.mp4"));
        KwFragmentController.getInstance().back();

        tapIn(tab("歌手"), "青柚乐队");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("汽水泡泡");
        Pages.tap(R.id.iv_back);

        tapIn(tab("专辑"), "环城高速");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("下一个出口");
        assertEquals(4, ((RecyclerView) Pages.view().findViewById(R.id.rv_content)).getAdapter().getItemCount());
        Pages.tap(R.id.iv_back);

        tapIn(tab("歌单"), "清晨通勤");
        Pages.top(OnlineMusicFragment.class);
        Pages.shows("纸飞机");
        Pages.tap(R.id.iv_back);

        // another word's song, once songs are queued, plays next to the current one
        Pages.top(SearchResultFragment.class);
        // Now the list is queued, so 贝壳 (1018) does not replace it. It is inserted right after the
        // current 1003 and becomes the current song, giving 1001, 1002, 1003, 1018, 1004 onwards.
        search("潮汐");
        Pages.top(SearchResultFragment.class);
        tapIn(tab("单曲"), "贝壳");
        assertEquals(1018, ModMgr.getPlayControl().getNowPlayingMusic().rid);
        assertEquals(Pages.rids(1001, 1002, 1003, 1018, 1004, 1005, 1006, 1007, 1008),
                Pages.rids(ModMgr.getPlayControl().getNowPlayingList()));
    }
}

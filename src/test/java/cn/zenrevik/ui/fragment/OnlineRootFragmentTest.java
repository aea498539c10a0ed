/*
 * Tests the online root fragment's top bar tabs and their failure states, and the parser for a
 * page's XML. The first test walks the tabs in order. It checks the landscape grid, the selected
 * tab, a network error with no connection and a server error against a closed local port, and each
 * error is cleared by a tap on layout_state. Both pieces of global state it changes, the
 * connectivity shadow and the HttpSession.SERVER_SETTING system property, are put back before the
 * retry that expects content. The second test parses an XML literal with OnlineParser and checks
 * the infos it yields.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.mod.quku.OnlineParser;
import cn.zenrevik.ui.Pages;
import launcher.Launcher;

/**
 * The root top bar's tabs show their pages' sections; a failed load shows a state view. A page's
 * XML parses whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OnlineRootFragmentTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void eachTabShowsItsPageAndAFailedLoadShowsItsStateUntilRetried() throws Exception {
        Pages.launch();
        Pages.top(OnlineRootFragment.class);
        Pages.shows("开车听的歌");
        Pages.shows("青柚乐队");
        // landscape: a horizontal grid of 2 rows, each card level with its row and whole
        RecyclerView grid = Pages.top(OnlineRootFragment.class).getView().findViewById(R.id.rv_content);
        // With 2 rows, child i shares its top with child i % 2; for example, child 5 lines up with
        // child 1. A card as tall as its layout_cover shows that the card is not clipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            assertEquals(grid.getChildAt(i % 2).getTop(), card.getTop());
            assertEquals(card.findViewById(R.id.layout_cover).getHeight(), card.getHeight());
        }

        Pages.tap(R.id.tv_item_music_paylib);
        assertTrue(((TextView) Pages.top(OnlineRootFragment.class).getView()
                .findViewById(R.id.tv_item_music_paylib)).isSelected());
        Pages.shows("雨天慢歌");

        // no network and nothing cached: the network error, and a tap on it loads again
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no network and this tab never loaded, the page has nothing cached and shows "网络错误".
        // The network comes back before the tap on layout_state, so the retry loads "夏日汽水".
        shadowOf(cm).setActiveNetworkInfo(null);
        Pages.tap(R.id.tv_item_audio_content);
        Pages.shows("网络错误");
        shadowOf(cm).setActiveNetworkInfo(network);
        Pages.tap(R.id.layout_state);
        Pages.shows("夏日汽水");

        // the server unreachable: the server error
        String server = System.getProperty(HttpSession.SERVER_SETTING);
        // Binding port 0 takes a free local port, and the try-with-resources closes the socket at
        // once. That leaves an address where nothing listens, so the radio tab's request fails
        // with "服务器错误". The saved property is restored in finally before the retry.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HttpSession.SERVER_SETTING, "127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Pages.tap(R.id.tv_item_radio);
            Pages.shows("服务器错误");
        } finally {
            System.setProperty(HttpSession.SERVER_SETTING, server);
        }
        // The retry runs with the real server address again, so both radios show.
        Pages.tap(R.id.layout_state);
        Pages.shows("晨间电台");
        Pages.shows("海风电台");
    }

    @Test
    public void aRadioWithoutItsIdAndABillboardsTabsParseWhole() throws Exception {
        BaseOnlineSection section = OnlineParser.parse("<root><section type=\"list\">"
                + "<radio id=\"1\" name=\"晨间电台\"/><radio id=\"2\" radio_id=\"7\" name=\"海风电台\"/>"
                + "<Billboard name=\"榜单\"><tab name=\"新歌\"/><tab name=\"热歌\"/></Billboard>"
                + "<Billboard name=\"空榜\"/></section></root>").getFirstSection();
        // The section yields four infos: two radios and two billboards. The second radio's cid is
        // its radio_id 7, not its id 2. The billboard with tabs keeps its 2 tabs, and the one
        // without children still gives a tab list, of size 0.
        assertEquals(4, section.getOnlineInfos().size());
        assertEquals(7, ((RadioInfo) section.getOnlineInfos().get(1)).getCid());
        assertEquals(2, ((BillboardInfo) section.getOnlineInfos().get(2)).getTabList().size());
        assertEquals(0, ((BillboardInfo) section.getOnlineInfos().get(3)).getTabList().size());
    }
}

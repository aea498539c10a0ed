/*
 * Drives the radio page of the launched app by taps and checks that tapping 公路电台 starts a radio
 * list for station 402 holding the eight songs of ROAD in order. It then steps through the list
 * with the next button and waits for the station's next songs to be fetched when few are left.
 * Launcher.device() runs once before the test; Pages and Launcher calls rely on the app it sets
 * up.
 */
package cn.zenrevik.mod.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.Pages;
import cn.zenrevik.ui.fragment.KwFragmentController;
import launcher.Launcher;

/** A tapped station plays its songs, and more are fetched as the list runs low. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioMgrImplTest {
    /**
     * The rids the station's first fetch is expected to give, in play order; the loop below uses
     * each index as the song that must play after that many next taps.
     */
    private static final List<Long> ROAD = Pages.rids(1005, 1006, 1007, 1008, 1021, 1022, 1023, 1024);

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void aTappedStationPlaysItsSongsAndIsToppedUpWhenFewAreLeft() {
        Pages.launch();
        Pages.tap(R.id.tv_item_radio);
        Pages.tap("公路电台");
        assertEquals("公路电台开始播放", ShadowToast.getTextOfLatestToast());
        // Polls until the now-playing list is a radio list with at least one song; waitFor gives
        // null on timeout, which the assertNotNull turns into a failure.
        MusicList radio = Launcher.waitFor(() -> {
            MusicList now = ModMgr.getPlayControl().getNowPlayingList();
            return now != null && now.getType() == ListType.LIST_RADIO && now.size() > 0 ? now : null;
        }, 10000);
        assertNotNull("the radio list plays", radio);
        assertEquals(402, radio.getRadioId());
        // Compares the whole rid list, so both the order and the count of eight must match.
        assertEquals(ROAD, Pages.rids(radio));
        assertEquals(1005, ModMgr.getPlayControl().getNowPlayingMusic().rid);
        assertEquals("公路电台", radio.get(0).songListName);

        // each next song drops the played ones; below 3 left, the station's next songs are fetched
        Activity main = (Activity) KwFragmentController.getInstance().getTopFragment().getActivity();
        // Starts at 1 because ROAD.get(0), 1005, already plays; after seven taps 1024, the last,
        // plays.
        for (int i = 1; i < ROAD.size(); i++) {
            // Pages drop a tap within 500 ms of the last one, so each tap waits 600 ms first.
            Launcher.pump(600);
            main.findViewById(R.id.iv_next).performClick();
            assertEquals((long) ROAD.get(i), ModMgr.getPlayControl().getNowPlayingMusic().rid);
        }
        // On the last song the played ones are dropped and fewer than 3 remain, so more than 2
        // songs means the next songs were fetched and added.
        Launcher.waitFor(() -> radio.size() > 2 ? true : null, 10000);
        assertTrue(Pages.rids(radio).containsAll(ROAD));
        assertEquals(1024, ModMgr.getPlayControl().getNowPlayingMusic().rid);
    }
}

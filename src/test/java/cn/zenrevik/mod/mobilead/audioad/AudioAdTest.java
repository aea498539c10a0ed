package cn.zenrevik.mod.mobilead.audioad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;
import stub.ad.AdService;

/**
 * The audio ad between songs, against the ad stand-in's schedule: the first after a minute of
 * listening, the next at least a minute later, at most two a day. While one plays its picture
 * shows on the main screen; when it ends the next song plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioAdTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
        AdService ads = Launcher.service.ads;
        ads.listenMinutes = 1;
        ads.intervalMinutes = 1;
        ads.perDay = 2;
    }

    private static long rid() {
        return ModMgr.getPlayControl().getNowPlayingMusic().rid;
    }

    /** Plays on until an ad starts (true) or the given number of songs have ended (false). */
    private static boolean adWithin(int songs) {
        int before = shows().size();
        long rid = rid();
        for (int ended = 0, t = 0; ended < songs && t < 100 * songs; t++) {
            Launcher.pump(250);
            if (ModMgr.getAudioAdMgr().isPlaying() || shows().size() > before) {
                return true;
            }
            if (rid() != rid) {
                rid = rid();
                ended++;
            }
        }
        Launcher.pump(500);
        return shows().size() > before;
    }

    /** The app spaces ads by the wall clock, which the songs here outrun: it is moved on a minute. */
    private static void aMinuteLater() {
        long last = ConfMgr.getLongValue("", "audioad_last_pop_time", 0);
        ConfMgr.setLongValue("", "audioad_last_pop_time", last - 60 * 1000, false);
    }

    /** Moves each shown list on a screen. */
    private static void scroll(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            v.scrollBy(v.getWidth() / 2, v.getHeight() / 2);
        } else if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void adsPlayBetweenSongsWithinTheirSchedule() {
        Activity main = Launcher.launch();
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 20 && Screen.text(root, "全部歌曲") == null; i++) {
            scroll(root);
            Launcher.pump(100);
        }
        Screen.row(root, "全部歌曲").findViewById(R.id.iv_play1).performClick();
        assertNotNull(Launcher.waitFor(() -> ModMgr.getPlayControl().getNowPlayingMusic(), 10000));

        // the first ad comes between two songs once a minute has been listened to
        assertTrue(adWithin(10));
        assertTrue(ConfMgr.getIntValue("", "audioad_heard_time", 0) >= 60 * 1000);
        long before = rid();
        ImageView picture = main.findViewById(R.id.iv_audio_ad_bottom_pic);
        assertEquals("its picture on the main screen", View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertNotNull("the next song follows it",
                Launcher.waitFor(() -> !ModMgr.getAudioAdMgr().isPlaying() && rid() != before ? true : null, 10000));
        assertEquals(View.GONE, picture.getVisibility());

        // none within a minute of it; one after; none more that day (two)
        assertFalse(adWithin(3));
        aMinuteLater();
        assertTrue(adWithin(1));
        Launcher.waitFor(() -> ModMgr.getAudioAdMgr().isPlaying() ? null : true, 10000);
        aMinuteLater();
        assertFalse(adWithin(3));
        assertEquals(Collections.nCopies(2, "stat show s9001"), shows());
    }

    private static List<String> shows() {
        List<String> out = new ArrayList<>();
        for (String r : new ArrayList<>(Launcher.service.ads.reports())) {
            if (r.startsWith("stat show ")) {
                out.add(r);
            }
        }
        return out;
    }
}

/*
 * Calls the pay check directly with hand-built songs that are charged at every quality, without
 * signing in. One method refuses an encrypted download while the network is down; the other hands
 * the single-listen check a song that its list does not hold and checks that nothing starts
 * playing.
 */
package cn.zenrevik.mod.vipnew;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/** The pay check's refusals without VIP, signed out: songs that need VIP at every quality. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicChargeCheckImplTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void offlineAnEncryptedDownloadDoesNotPlayWithoutVip() {
        Launcher.launch();
        Music song = vipSong(1033);
        // 1 marks the song as an encrypted download, the case refused offline.
        song.encryptType = 1;
        List<Music> list = new ArrayList<Music>();
        list.add(song);
        // The network goes down before the check so it is decided offline, and comes back after
        // it.
        setNetwork(false);
        // false is the refusal; the list holds only the song, at index 0.
        assertFalse(MusicChargeManager.getInstance().checkMusicBeforePlay(list, 0, -1, false, 0));
        setNetwork(true);
    }

    @Test
    public void aSongNoLongerInItsListIsNotChecked() {
        Launcher.launch();
        List<Music> list = new ArrayList<Music>();
        list.add(vipSong(1034));
        // 1033 is checked against a list holding only 1034, so after the 1 s pump the player must
        // not be playing it.
        MusicChargeManager.getInstance().checkSingleListenMusic(vipSong(1033), list, 0);
        Launcher.pump(1000);
        assertNotEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());
    }

    /** A song of the catalog's VIP album as the lists give it: charged at every quality. */
    private static Music vipSong(long rid) {
        Music m = new Music();
        m.rid = rid;
        m.name = "VIP " + rid;
        // All low eight bits set, which the test takes as charged at every quality.
        m.chargeType = 0xFF;
        return m;
    }

    /**
     * Unlike AutoLoginTest's network(), this sends no CONNECTIVITY_ACTION broadcast, so only code
     * that queries ConnectivityManager sees the change.
     */
    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}

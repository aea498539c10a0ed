package cn.zenrevik.mod.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.cluster.ClusterManager;
import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.service.PlayProxy;
import launcher.Drive;
import launcher.Launcher;
import stub.car.Car;

/** The instrument cluster of a car that has one shows the song, its cover, time and state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ClusterManagerWraperTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void clusterShowsTheSongItsCoverTimeAndState() {
        Activity main = Launcher.launch();
        Drive.playFromLibrary(main);
        assertEquals(Drive.SONG, shown(ClusterManager.Cmd.ACU_MEDIA_NAME).getString(ClusterManager.Key.MEDIA_NAME));

        // paused and resumed from the mini player: the cluster shows the time reached and that it plays
        Launcher.pump(1000);
        Drive.tap(main.findViewById(R.id.iv_play_pause));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PAUSE));
        Launcher.pump(500);
        Drive.tap(main.findViewById(R.id.iv_play_pause));
        assertTrue(Drive.waitForStatus(PlayProxy.Status.PLAYING));
        Bundle time = shown(ClusterManager.Cmd.ACU_MEDIA_TIME);
        assertEquals(Drive.music().duration * 1000, time.getInt(ClusterManager.Key.MEDIA_TOTAL_TIME));
        assertTrue(time.getInt(ClusterManager.Key.MEDIA_CUR_TIME) > 0);
        assertEquals(ClusterManager.State.MEDAI_STATE_START, shown(ClusterManager.Cmd.ACU_MEDIA_STATE).getInt(ClusterManager.Key.CLUSTER_STATE));

        // the cover of the album, from the stand-in's picture server
        String cover = Launcher.waitFor(() -> {
            Bundle album = shown(ClusterManager.Cmd.ACU_MEDIA_ALBUM);
            return album == null ? null : album.getString(ClusterManager.Key.MEDIA_ALBUM_URI);
        }, 15000);
        assertTrue(cover, cover.endsWith("/pic/b202.png"));
    }

    private static Bundle shown(int command) {
        return Car.cluster.shown(command);
    }
}

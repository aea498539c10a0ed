package cn.zenrevik.mod.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.cluster.ClusterManager;
import android.os.SystemProperties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import gaei.thundersoft.backup.SettingBackup;
import launcher.Drive;
import launcher.Launcher;
import stub.car.Car;

/** A model line without an instrument cluster is sent nothing, though the service is there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NoClusterTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void carWithoutClusterIsSentNothing() {
        Activity main = Launcher.launch();
        // Set after launch but before playback, so it is in place when the song would go to the
        // cluster.
        SystemProperties.set(SettingBackup.key(SettingBackup.BackupIndex.VEHICLE_PLATFORM), "5");
        Drive.playFromLibrary(main);
        assertEquals(Drive.SONG, Drive.music().name);
        assertNull(Car.cluster.shown(ClusterManager.Cmd.ACU_MEDIA_NAME));
        assertNull(Car.cluster.shown(ClusterManager.Cmd.ACU_MEDIA_STATE));
    }
}

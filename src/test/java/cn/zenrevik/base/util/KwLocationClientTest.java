package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILocationObserver;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import launcher.Launcher;

/**
 * The location client, started by the first request that asks where the car is (the feature
 * switches' at the start): the device's fixes reach the location observers and the ad requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KwLocationClientTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void fixesReachTheObserversAndTheAdRequests() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<KwLocationClient.KwLocation[]> seen = new ArrayList<>();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCATION, (ILocationObserver) (now, last) -> seen.add(
                new KwLocationClient.KwLocation[] {now, last}));
        Launcher.launch();

        shadowOf(lm).simulateLocation(fix(23.13, 113.26));
        assertNotNull(Launcher.waitFor(() -> seen.isEmpty() ? null : true, 5000));
        KwLocationClient.KwLocation first = seen.get(0)[0];
        assertNull(seen.get(0)[1]);
        // reported in the coordinate type the client asked for (bd09ll), near the device's fix
        assertEquals(23.13, first.getLatitude(), 0.02);
        assertTrue(first.getLatitude() != 23.13);
        assertSame(first, KwLocationClient.getInstance().getLocation());
        assertTrue(AdUrlManagerUtils.buildCommonParams().contains("&latitude=" + first.getLatitude()));

        // the next fix, a scan span (3 minutes) later, is reported with the one before
        Launcher.pump(3 * 60 * 1000);
        shadowOf(lm).simulateLocation(fix(23.14, 113.27));
        assertNotNull(Launcher.waitFor(() -> seen.size() > 1 ? true : null, 5000));
        assertSame(first, seen.get(1)[1]);
        assertEquals(2, seen.size());
    }
}

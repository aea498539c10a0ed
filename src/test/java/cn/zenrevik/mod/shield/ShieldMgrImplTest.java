package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.push.PushService;
import launcher.Launcher;

/** The feature switches fetched at the start: one switched off keeps its feature off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShieldMgrImplTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
        // Put before any launch, so the switches fetched at the start already carry 0.
        Launcher.service.ads.switches.put("CarMessage", 0);
    }

    @Test
    public void messagesSwitchedOffStartNoPushService() {
        // -1 is the default given to getShieldValue, so reading 0 shows the fetched switches have
        // landed rather than the default.
        assertNotNull(Launcher.waitFor(() -> ModMgr.getShieldMgr().getShieldValue("CarMessage", -1) == 0 ? true : null, 10000));
        Launcher.launch();
        // Drains Robolectric's queue of started services one by one; any PushService start among
        // them fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertTrue(i.toString(), !PushService.class.getName().equals(i.getComponent().getClassName()));
        }
    }
}

package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import launcher.Launcher;
import stub.account.AccountService;

/** The next start signs in again with the saved session; network changes switch on/off line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AutoLoginTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void theNextStartSignsInAgainAndNetworkChangesSwitchOnAndOffLine() {
        SignIn.asTestAccount(Launcher.launch());
        // the next start: a new process holds no user, only what the sign-in saved
        ModMgr.getUserInfoMgr().updateUserInfo(new UserInfo());
        // Proves the empty UserInfo counts as signed out, so the sign-in awaited below can only
        // come from the saved session.
        assertFalse(UserInfoHelper.isUserLogon());

        Activity main = Launcher.launch();
        assertNotNull(Launcher.waitFor(() -> UserInfoHelper.isUserLogon() ? true : null, 5000));
        assertEquals(AccountService.UID, ModMgr.getUserInfoMgr().getCurrentUserId());
        assertTrue(Launcher.service.account.isSignedIn(AccountService.UID));
        SignIn.openMine(main);
        assertTrue(Launcher.texts(main).contains(AccountService.NICK));

        network(false);
        assertEquals(UserInfo.USER_OFFLINE, ModMgr.getUserInfoMgr().getOnLineStatus());
        // Offline does not sign the user out; only the online status changes.
        assertTrue(UserInfoHelper.isUserLogon());
        network(true);
        assertEquals(UserInfo.USER_ONLINE, ModMgr.getUserInfoMgr().getOnLineStatus());
    }

    /**
     * Swaps the active network on the ConnectivityManager shadow, then broadcasts
     * CONNECTIVITY_ACTION so the app's receivers learn of it; the 300 ms pump lets them run before
     * the status is read.
     */
    private static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A wifi network of subtype 0 marked available; DetailedState and State both follow up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launcher.pump(300);
    }
}

package cn.zenrevik.kwmusiccar.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.WelcomeActivity;
import launcher.Launcher;
import stub.ad.AdService;

/**
 * The welcome splash ad: switched on by the feature switches, its files fetched at one start and
 * shown at the next, reported, then the main screen; a click opens its page above the main
 * screen, and a start within the ad's frequency period shows none.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void theSplashAdIsFetchedThenShownAndGoesOnToTheMainScreen() {
        AdService ads = Launcher.service.ads;
        assertNotNull("the switches turn the splash ad on",
                Launcher.waitFor(() -> ConfMgr.getIntValue("ad", "CarKaipingAd", -1) == 1 ? true : null, 10000));
        // first start: nothing cached yet, so the ad's files are fetched and the app goes on
        Activity main = Launcher.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(ads.reports().contains("error NullCache"));
        assertNotNull("the ad's files are cached", Launcher.waitFor(() -> cached("splash.png") && cached("splash.wav") ? true : null, 10000));

        // next start: the ad is shown with its audio, reported, and the main screen follows
        restart(main);
        Activity welcome = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        ImageView centre = welcome.findViewById(R.id.welcome_ad_centre);
        assertEquals(View.VISIBLE, centre.getVisibility());
        assertNotNull(centre.getDrawable());
        assertTrue(ads.reports().toString(), Launcher.waitFor(() -> ads.reports().contains("track splash view") ? true : null, 5000));
        Intent next = Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Launcher.start(next);
        assertEquals("the ad's audio goes on under the main screen", View.VISIBLE, main.findViewById(R.id.layout_ad).getVisibility());
        assertEquals("春日试驾，点击了解", ((TextView) main.findViewById(R.id.ad_icons_tv)).getText().toString());

        // a start within the frequency period: no ad
        restart(main);
        main = Launcher.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(ads.reports().contains("error Frequency"));

        // once the period is over: a click opens the ad's page above the main screen
        ads.frequencySeconds = 0;
        restart(main);
        welcome = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        welcome.findViewById(R.id.welcome_ad_centre).performClick();
        // started together, the main screen beneath the page
        Intent a = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent b = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean mainFirst = MainActivity.class.getName().equals(a.getComponent().getClassName());
        Launcher.start(mainFirst ? a : b);
        Activity page = Launcher.start(mainFirst ? b : a);
        assertTrue(page instanceof AdOpenActivity);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals("http://adserver.example/landing.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(Launcher.waitFor(() -> ads.reports().contains("track click ") ? true : null, 5000));
    }

    private static boolean cached(String name) {
        return new File(TencentAdController.getSavePath("http://adserver.example/res/" + name)).exists();
    }

    /** The main screen is closed, so the next start begins at the welcome screen again. */
    private static void restart(Activity main) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);
        Launcher.pump(300);
    }
}

/*
 * Tests the VIP web pages opened from the Mine page. start() launches signed out, opens Mine and
 * clicks 会员中心. Each test then finds the shown WebView, fetches the HTML of the URL it last loaded
 * through HttpSession, and replays the page's calls into the registered KuwoInterface object
 * through call(). call() first asserts that the page's source holds that exact call. The app's
 * answers appear as javascript: URLs loaded into the same view and are read back from
 * ShadowWebView's last loaded URL. Payment and binding are checked through the vipEnd map of
 * Launcher.service.billing.
 */
package cn.zenrevik.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.mod.userinfo.SignIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.dialog.MobieLoginDialog;
import launcher.Launcher;
import stub.account.AccountService;

/**
 * The VIP pages that the billing stand-in serves, opened from the Mine page. Robolectric's WebView
 * runs no script, so the test plays the browser: it fetches the page the view loaded and makes
 * the page's calls into the KuwoInterface the fragment registered, each one as the page writes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebPayFragmentTest {
    /**
     * Set afresh by start() before each test, so each test begins from its own signed-out launch.
     */
    private Activity main;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Before
    public void start() {
        main = SignIn.launchSignedOut();
        SignIn.openMine(main);
        SignIn.click(main.getWindow().getDecorView(), "会员中心");
    }

    @Test
    public void signedOutTheVipIsPaidOnATemporaryIdAndBoundToTheAccountAtSignIn() {
        WebView web = shownWebView();
        ShadowWebView browser = shadowOf(web);
        String page = HttpSession.getString(browser.getLastLoadedUrl());
        assertTrue(browser.getLastLoadedUrl().startsWith("http://car-vip.zenrevik.cn/Car_Pay/index.html"));
        assertTrue(page.contains("<h1>车载VIP</h1>"));
        KwJavaScriptInterfaceEx page2app = (KwJavaScriptInterfaceEx) browser.getJavascriptInterface("KuwoInterface");

        // Before any temporary id exists, the device info answer carries temporary_uid -1.
        // get_temporary_userinfo then obtains a positive id from MusicChargeUtils, and the waits
        // check that the page is sent that same id.
        call(page, page2app, "{\"action\":\"control_get_deviceinfo\"}");
        assertTrue(browser.getLastLoadedUrl().startsWith("javascript:feedback_ardeviceinfo("));
        assertTrue(browser.getLastLoadedUrl().contains("\"temporary_uid\":\"-1\""));
        call(page, page2app, "{\"action\":\"get_temporary_userinfo\",\"callback\":\"feedback_ardeviceinfo\"}");
        int vid = Launcher.waitFor(() -> MusicChargeUtils.getLocalPayUserId() > 0 ? MusicChargeUtils.getLocalPayUserId() : null, 5000);
        assertNotNull(Launcher.waitFor(() -> browser.getLastLoadedUrl().contains("\"temporary_uid\":\"" + vid + "\"") ? true : null, 5000));

        // paid on the phone; the page's poll of vehicle/vipinfo then sees it
        Launcher.service.billing.vipEnd.put("v" + vid, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
        // The line above gives the key "v" plus the temporary id a VIP end 30 days ahead. That is
        // 30·24·3600·1000 = 2 592 000 000 ms, beyond the int range, hence the long 1000L.
        // pay_finished then makes the app see VIP and show its success dialog.
        call(page, page2app, "{\"action\":\"pay_finished\"}");
        assertNotNull(Launcher.waitFor(() -> MusicChargeUtils.isVipUser() ? true : null, 5000));
        assertTrue(page2app.isVipPayFinished());
        assertTrue(SignIn.dialogTexts().contains("会员开通成功，尽情畅听吧"));
        SignIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // control_login opens MobieLoginDialog. After sign-in the page receives loginsuccess('1')
        // and the app offers to bind the device's VIP to the account. Confirming moves the entry
        // from the "v" key to "u" plus the account's uid, and the VIP is then no longer held on
        // the temporary id.
        call(page, page2app, "{\"action\":\"control_login\",\"callback\":\"loginsuccess\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobieLoginDialog);
        SignIn.fill(ShadowDialog.getLatestDialog(), AccountService.ACCOUNT, AccountService.PASSWORD);
        assertNotNull(Launcher.waitFor(() -> "javascript:loginsuccess('1')".equals(browser.getLastLoadedUrl()) ? true : null, 5000));
        assertTrue(UserInfoHelper.isUserLogon());
        assertTrue(SignIn.dialogTexts().contains("检测到本设备已开通会员，是否将会员绑定到账号“" + AccountService.NICK + "”？"));
        SignIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认绑定");
        assertNotNull(Launcher.waitFor(() -> Launcher.service.billing.vipEnd.containsKey("u" + AccountService.UID) ? true : null, 5000));
        assertFalse(Launcher.service.billing.vipEnd.containsKey("v" + vid));
        assertNotNull(Launcher.waitFor(() -> MusicChargeUtils.isVipUser() && !MusicChargeUtils.isVirtualIdVip ? true : null, 5000));
    }

    @Test
    public void theCommonQuestionsPageOpensAndClosesOverTheVipPage() {
        WebView vipPage = shownWebView();
        SignIn.click(main.getWindow().getDecorView(), "常见问题");
        WebView faq = shownWebView();
        ShadowWebView browser = shadowOf(faq);
        // The FAQ page loads at a fixed address. Its close_cur_webfragment call hides it and
        // leaves the VIP page shown again.
        assertEquals("http://car-vip.example/Car_Pay/faq.html", browser.getLastLoadedUrl());
        String page = HttpSession.getString(browser.getLastLoadedUrl());
        assertTrue(page.contains("<h1>常见问题</h1>"));
        call(page, (KwJavaScriptInterfaceEx) browser.getJavascriptInterface("KuwoInterface"),
                "{\"action\":\"close_cur_webfragment\"}");
        assertTrue(vipPage.isShown());
        assertFalse(faq.isShown());
    }

    /** Makes a call that the page's script makes, after checking the page holds it. */
    private static void call(String page, KwJavaScriptInterfaceEx app, String json) {
        assertTrue("the page calls " + json, page.contains("KuwoInterface.jsCallNative('" + json + "')"));
        app.jsCallNative(json);
        // Pumping 500 ms lets the work that jsCallNative posts run before the test checks its
        // effects.
        Launcher.pump(500);
    }

    private WebView shownWebView() {
        WebView web = Launcher.waitFor(() -> shownWebView(main.getWindow().getDecorView()), 5000);
        assertNotNull("no page shown", web);
        return web;
    }

    /**
     * Depth first, children from last to first, so the last-added shown WebView in a group is
     * found before those under it; this is how the FAQ page is found over the VIP page. isShown()
     * also needs every ancestor to be visible.
     */
    private static WebView shownWebView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                WebView found = shownWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

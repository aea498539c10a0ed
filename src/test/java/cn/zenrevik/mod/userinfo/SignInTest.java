/*
 * Tests password sign-in with sign-out, the refusal of a wrong password or an empty field, and
 * sign-in by SMS code, each starting from a fresh launch while signed out. The @Before calls
 * SignIn.launchSignedOut, which moves the device clock past the earlier methods so that tap times
 * kept in the app's statics do not make first taps be dropped. It then signs out if the previous
 * method left a user in. The steps of one method share the activity it returns.
 */
package cn.zenrevik.mod.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import launcher.Launcher;
import stub.account.AccountService;

/** Signing in by password and by SMS code from the Mine page, and signing out there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SignInTest {
    /**
     * Set anew before each method by start().
     */
    private Activity main;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Before
    public void start() {
        main = SignIn.launchSignedOut();
    }

    @Test
    public void signInShowsTheUserAndSignOutEndsTheSessionAndSwitchesTheListsBack() {
        SignIn.asTestAccount(main);
        assertTrue(Launcher.texts(main).contains(AccountService.NICK));
        assertTrue(Launcher.service.account.isSignedIn(AccountService.UID));
        // The lists are loaded under the account's name once signed in; this is polled for up to 5
        // s rather than read once.
        assertNotNull(Launcher.waitFor(() -> AccountService.ACCOUNT.equals(ModMgr.getListMgr().getLoadListUserName()) ? true : null, 5000));

        // The nickname now stands where 登录 was; tapping it opens a confirm dialog, and its 确定
        // signs out.
        SignIn.click(main.getWindow().getDecorView(), AccountService.NICK);
        Dialog confirm = ShadowDialog.getLatestDialog();
        SignIn.click(confirm.getWindow().getDecorView(), "确定");
        Launcher.pump(500);
        assertFalse(UserInfoHelper.isUserLogon());
        assertTrue(Launcher.texts(main).contains("登录"));
        // the sign-out is sent for the signed-in session, which the service then ends
        assertNotNull(Launcher.waitFor(() -> Launcher.service.account.isSignedIn(AccountService.UID) ? null : true, 5000));
        // An empty user name means the lists have switched back to those of no user.
        assertNotNull(Launcher.waitFor(() -> "".equals(ModMgr.getListMgr().getLoadListUserName()) ? true : null, 5000));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        // A wrong password: the refusal comes as a toast and the dialog stays open, so the same
        // dialog is reused for the empty-field checks.
        Dialog dialog = SignIn.withPassword(main, AccountService.ACCOUNT, "wrong");
        assertNotNull(Launcher.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
        assertFalse(UserInfoHelper.isUserLogon());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.loginPsw)).setText("");
        // Taps directly rather than through SignIn.click, because the empty-field check answers on
        // the spot with a toast.
        dialog.findViewById(R.id.btnLogin).performClick();
        Launcher.pump(100);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.loginName)).setText("");
        ((TextView) dialog.findViewById(R.id.loginPsw)).setText(AccountService.PASSWORD);
        dialog.findViewById(R.id.btnLogin).performClick();
        Launcher.pump(1000);
        // An empty name with a valid password gets its own message, so each field is checked on
        // its own.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoHelper.isUserLogon());
    }

    @Test
    public void signInByPhoneWithTheSmsCode() {
        Dialog dialog = SignIn.openDialog(main);
        // The second tab is the phone page with the number, code and agreement fields.
        dialog.findViewById(R.id.second_tab).performClick();
        ((TextView) dialog.findViewById(R.id.phoneNum)).setText(AccountService.PHONE);
        TextView getCode = dialog.findViewById(R.id.btnGetCode);
        getCode.performClick();
        assertNotNull(Launcher.waitFor(() -> "我们已经发送了验证码短信到你的手机".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
        // the countdown: no new code for 60 s
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        // Advances the main looper's clock 61 s, one past the 60 s countdown, so its last tick has
        // run and the button is back.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        List<String> sms = Launcher.service.account.smsLog();
        String code = sms.get(sms.size() - 1).split(" ")[1];
        ((TextView) dialog.findViewById(R.id.msgCode)).setText(code);
        // Ticks the agreement box before tapping btnRegist, which signs in by phone here.
        dialog.findViewById(R.id.checkAccept).performClick();
        dialog.findViewById(R.id.btnRegist).performClick();
        assertNotNull(Launcher.waitFor(() -> UserInfoHelper.isUserLogon() ? true : null, 5000));
        // LOGIN_PHONE tells this sign-in apart from the password one of the other methods.
        assertEquals(UserInfo.LOGIN_PHONE, ModMgr.getUserInfoMgr().getLoginType());
        Launcher.pump(300);
        assertFalse(dialog.isShowing());
        assertTrue(Launcher.texts(main).contains(AccountService.NICK));
    }
}

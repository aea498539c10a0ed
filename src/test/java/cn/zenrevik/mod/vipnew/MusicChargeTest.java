/*
 * Checks the pay gate on the VIP song SONG in the pay zone's list 会员专享, and the VIP status that
 * sign-in reads from the billing service's vipEnd map. Each test starts signed out, with vipEnd
 * empty and playback stopped, so an account is VIP only after a test puts a future end time for
 * it. Tests observe results through MusicChargeUtils, the latest dialog's texts, the play control
 * and the billing deductions. All waits poll through Launcher.waitFor, which gives null once its
 * timeout runs out.
 */
package cn.zenrevik.mod.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.SignIn;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.dialog.MobieLoginDialog;
import launcher.Launcher;
import stub.account.AccountService;

/**
 * The pay check on the pay zone's VIP songs (stubs/music/catalog.txt: 星河夜航 needs VIP at every
 * quality), the VIP status that sign-in fetches and what it gates. The billing stand-in answers
 * unpaid; these tests alone set an account's VIP end in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicChargeTest {
    /**
     * The song tapped in every test; openVipSongs fails with the visible texts when the list does
     * not show it.
     */
    private static final String SONG = "星河夜航";
    /**
     * One day in milliseconds (86,400,000); 30 * DAY is 2,592,000,000, above the int range, which
     * is why the arithmetic is long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Activity main;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Before
    public void start() {
        main = SignIn.launchSignedOut();
        // Without this, an end time put by an earlier test would leave the test account VIP in the
        // next one.
        Launcher.service.billing.vipEnd.clear();
        // Stopping here keeps a song left playing by an earlier test from passing or failing the
        // status checks.
        ModMgr.getPlayControl().stop();
    }

    @Test
    public void unpaidTheSongDoesNotPlayAndTheDialogOffersVipAndSignIn() {
        openVipSongs();
        SignIn.click(main.getWindow().getDecorView(), SONG);
        // Returns the dialog's texts once the VIP message is showing; a timeout gives null, and
        // contains then throws.
        List<String> dialog = waitForDialog("收听该音质需要开通会员");
        assertTrue(dialog.contains("开通会员"));
        assertNotEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());

        // Tapping the sign-in choice of the pay dialog must replace it with the mobile login
        // dialog.
        SignIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已开通,登录");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobieLoginDialog);
    }

    @Test
    public void theVipStatusFetchedAtSignInGatesTheSongAndTheHigherQualities() {
        SignIn.asTestAccount(main);
        // The account is signed in, but vipEnd has no entry for it, so it is not VIP.
        assertFalse(MusicChargeUtils.isVipUser());
        openVipSongs();
        SignIn.click(main.getWindow().getDecorView(), SONG);
        // Signed in, the pay dialog no longer offers the sign-in choice.
        assertFalse(waitForDialog("收听该音质需要开通会员").contains("已开通,登录"));
        // Dismissed so that the next dialog waits see a new dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        // the account pays; the next sign-in fetches its VIP
        UserInfoHelper.logout();
        // vipEnd is keyed by "u" plus the uid; an end 30 days ahead makes the account paid.
        Launcher.service.billing.vipEnd.put("u" + AccountService.UID, System.currentTimeMillis() + 30 * DAY);
        SignIn.asTestAccount(main);
        // The ternary turns false into null, which keeps waitFor polling until the VIP fetched at
        // sign-in arrives or 5 s pass.
        assertNotNull(Launcher.waitFor(() -> MusicChargeUtils.isVipUser() ? true : null, 5000));
        assertTrue(MusicChargeUtils.isCarPlayVip());
        openVipSongs();
        SignIn.click(main.getWindow().getDecorView(), SONG);
        Music playing = Launcher.waitFor(() -> ModMgr.getPlayControl().getNowPlayingMusic(), 5000);
        // Paid, the tap starts the song itself, whose rid is 1033.
        assertEquals(1033, playing.rid);

        SignIn.openMine(main);
        SignIn.clickMineRow(main, "试听音质");
        SignIn.clickStarting(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无损音质");
        // Lossless is stored as 4 under music_quality_when_play; 0 is only the default for a
        // missing key.
        assertEquals(4, ConfMgr.getIntValue("", "music_quality_when_play", 0));

        // signed out, the VIP is not the device's
        UserInfoHelper.logout();
        // Gives the logout 500 ms to clear the VIP state before it is read.
        Launcher.pump(500);
        assertFalse(MusicChargeUtils.isVipUser());
        assertFalse(MusicChargeUtils.isCarPlayVip());
        SignIn.clickMineRow(main, "试听音质");
        SignIn.clickStarting(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超品音质");
        waitForDialog("收听该音质需要开通会员");
        // The refused 超品音质 choice leaves the stored quality at the lossless 4 chosen while paid.
        assertEquals(4, ConfMgr.getIntValue("", "music_quality_when_play", 0));
    }

    @Test
    public void anExpiredVipGetsTheRenewDialogAndAVipDownloadIsDeducted() {
        String who = "u" + AccountService.UID;
        // An end one day in the past makes the VIP expired rather than missing.
        Launcher.service.billing.vipEnd.put(who, System.currentTimeMillis() - DAY);
        SignIn.asTestAccount(main);
        // A fixed pump rather than a wait, since isVipUser stays false for an expired account.
        Launcher.pump(1000);
        openVipSongs();
        SignIn.click(main.getWindow().getDecorView(), "付费下载");
        // Expired, the paid download shows the renewal message instead of the open-VIP one.
        waitForDialog("您的音乐包已过期，请到手机版酷我音乐续费");
        ShadowDialog.getLatestDialog().dismiss();

        UserInfoHelper.logout();
        Launcher.service.billing.vipEnd.put(who, System.currentTimeMillis() + 30 * DAY);
        SignIn.asTestAccount(main);
        assertNotNull(Launcher.waitFor(() -> MusicChargeUtils.isVipUser() ? true : null, 5000));
        openVipSongs();
        SignIn.click(main.getWindow().getDecorView(), "付费下载");
        assertNotNull(Launcher.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? true : null, 5000));
        SignIn.clickStarting(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高品音质");
        assertTrue(SignIn.dialogTexts().contains("还可以下载300首付费歌曲，本次消耗1首"));
        SignIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        // Polls until the billing service has recorded a deduction, then takes the first one.
        Map<String, String> deduction = Launcher.waitFor(() -> Launcher.service.billing.deductions.isEmpty() ? null
                : Launcher.service.billing.deductions.get(0), 5000);
        // The deduction names song 1033 and the test account's uid, both as strings.
        assertEquals("1033", deduction.get("id"));
        assertEquals(String.valueOf(AccountService.UID), deduction.get("uid"));
    }

    /** The pay zone (付费乐库) and its list 会员专享. */
    private void openVipSongs() {
        // The decor view is read once and searched inside each wait, so later finds see the views
        // that taps add.
        View root = main.getWindow().getDecorView();
        SignIn.click(root, "付费乐库");
        assertNotNull(Launcher.waitFor(() -> SignIn.find(root, "会员专享"), 5000));
        SignIn.click(root, "会员专享");
        // On failure the message lists every text on screen, to show which page came up instead.
        if (Launcher.waitFor(() -> SignIn.find(root, SONG), 5000) == null) {
            throw new AssertionError("no " + SONG + " in " + Launcher.texts(main));
        }
    }

    /**
     * Returns all texts of the latest dialog once it is showing and one of them contains message,
     * or null after 5000 ms.
     */
    private static List<String> waitForDialog(String message) {
        return Launcher.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && SignIn.dialogTexts().contains(message) ? SignIn.dialogTexts() : null;
        }, 5000);
    }
}

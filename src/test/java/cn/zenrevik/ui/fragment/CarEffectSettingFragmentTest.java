/*
 * A single Robolectric test drives the car tab of the sound effects page through MineScreen
 * helpers: it browses the brand list, picks a model that is refused until the test account has
 * car-play VIP, then applies, edits and saves that model's values and checks that a service
 * reconnect restores them. The order of steps matters. The VIP entry in the service's billing map
 * is written before the sign-in. The values are saved before the reconnect is expected to bring
 * them back. Shared state lives in singletons such as CarSoundEffectManager, KwFragmentController
 * and Launcher.service, so several assertions read them directly rather than through the UI.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.userinfo.SignIn;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.ui.web.WebPayFragment;
import launcher.Launcher;
import stub.account.AccountService;

/**
 * The car tab of the sound effects page (我的 → 音效): the brands from assets/car_effect with their
 * quick index, a model chosen from a brand, the detail page's bars, and the VIP the choice needs
 * (the billing stand-in answers unpaid until the test pays for the test account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CarEffectSettingFragmentTest {
    /**
     * Runs once for the class, so the device set up here, including the billing map the test
     * writes to later, is shared by the whole test method.
     */
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void aModelNeedsVipThenIsAppliedEditedAndKeptOverARestart() {
        Activity main = Launcher.launch();
        // Kept to read the music stream volume, which the chosen model's rear volume drives.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        MineScreen.tap(main, "我的");
        MineScreen.tap(main, "音效");
        List<String> shown = Launcher.texts(main);
        // the hot group first, then the brands by initial; the quick index beside them
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("热门", "Beichen", "A", "Antu", "Aohang", "B", "热")));
        // The panel for no chosen car stays visible until a model is really applied; it is checked
        // again after the VIP offer to show the refused choice changed nothing.
        assertTrue(main.findViewById(R.id.unsetted_pannel).isShown());
        // The letter is looked up inside the quick index view only, since B also heads a group in
        // the brand list and a search of the whole screen could tap that instead.
        MineScreen.tap(MineScreen.find(main.findViewById(R.id.qucikLocatView), "B"));
        // The quick index answers with a toast that has its own layout, so the letter is read from
        // that view's content field rather than with getTextOfLatestToast.
        assertEquals("B", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());

        MineScreen.tap(main, "Antu");
        // The models dialog is found by a model name it shows, which also waits until the brand's
        // model list has loaded.
        Dialog models = MineScreen.dialog("AntuS3");
        assertNotNull(models);
        MineScreen.tap(models, "AntuS1");
        MineScreen.tap(models, "确定");
        Dialog vip = MineScreen.dialog("立即开通");
        assertNotNull(vip);
        assertTrue(main.findViewById(R.id.unsetted_pannel).isShown());
        // Without VIP the choice is refused, so the manager holds no brand yet.
        assertNull(CarSoundEffectManager.getInstance().getCarBrand());

        MineScreen.tap(vip, "立即开通");
        // The offer's button opens the payment page; going back and then tapping 返回 returns to the
        // Mine page with nothing paid.
        assertEquals(WebPayFragment.class, KwFragmentController.getInstance().getTopFragment().getClass());
        KwFragmentController.getInstance().back();
        MineScreen.tap(main, "返回");

        // paid: the model is applied, edited, and kept over a restart
        Launcher.service.billing.vipEnd.put("u" + AccountService.UID, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        MineScreen.show(main, "登录");
        SignIn.asTestAccount(main);
        // waitFor takes null as not yet, so the check maps false to null and waits up to five
        // seconds for the sign-in to make the account a car-play VIP.
        assertNotNull(Launcher.waitFor(() -> MusicChargeUtils.isCarPlayVip() ? true : null, 5000));
        MineScreen.tap(main, "音效");
        MineScreen.tap(main, "Antu");
        models = MineScreen.dialog("AntuS1");
        MineScreen.tap(models, "AntuS1");
        MineScreen.tap(models, "确定");

        // assets/car_effect/car_effect_param/A/Antu/Antu.S1.txt: eq0 300, bass 300, surround 150, rear 50
        MineScreen.show(main, "AntuS1");
        assertTrue(main.findViewById(R.id.switch_car_effect).isSelected());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rear volume is a percentage of the stream maximum with integer division: 50 of a maximum
        // of 15 gives 15 * 50 / 100 = 7.
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        MineScreen.tap(main, "音效调节");
        assertEquals(CarEffectSettingDetailFragment.class, KwFragmentController.getInstance().getTopFragment().getClass());
        SeekBar eq0 = main.findViewById(R.id.eq0);
        // The EQ bar's progress is the gain plus 1200, so the file's 300 shows as 1500 and the
        // bar's end, 2400, stands for a gain of 1200.
        assertEquals(300 + 1200, eq0.getProgress());
        assertEquals(300, ((SeekBar) main.findViewById(R.id.nBassGain)).getProgress());
        // The surround bar is offset by 100, so 150 shows as 50, while the bass bar shows its
        // value as it is.
        assertEquals(150 - 100, ((SeekBar) main.findViewById(R.id.n360Surround)).getProgress());
        MineScreen.dragToEnd(eq0);
        assertEquals(2400, eq0.getProgress());
        // 预设 reloads the model's file, 重置 the neutral values
        MineScreen.tap(main, "预设");
        assertEquals(300 + 1200, eq0.getProgress());
        MineScreen.tap(main, "重置");
        // Reset puts the gain at zero, which leaves the EQ bar at its middle, 1200.
        assertEquals(0 + 1200, eq0.getProgress());
        assertEquals(0, ((SeekBar) main.findViewById(R.id.nBassGain)).getProgress());

        MineScreen.dragToEnd(eq0);
        // The rear bar at its end means 100 percent, so the music stream goes to its maximum.
        MineScreen.dragToEnd((SeekBar) main.findViewById(R.id.nRearvolume));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        MineScreen.tap(main, "保存");
        assertEquals("参数保存成功", ShadowToast.getTextOfLatestToast());
        // Saving writes the edited values to a file named by brand and model under the external
        // storage folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "kwmusiccar/careffect/Antu_AntuS1.txt").isFile());
        MineScreen.tap(main, "返回");

        // a restart: the service connects anew with nothing in memory, and the driver has turned
        // the volume down meanwhile
        MainService.disconnect();
        Launcher.pump(300);
        // Clearing the in-memory choice and dropping the volume to 1 means only a reload of the
        // saved settings can bring the volume back to its maximum.
        CarSoundEffectManager.getInstance().setCarBrand(null);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        MainService.connect();
        // The reconnect reapplies the kept rear volume of 100, so the wait ends once the stream is
        // at its maximum again.
        assertNotNull(Launcher.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max ? true : null, 5000));
        CarEffxParams kept = CarSoundEffectManager.getInstance().getCarBrand().getCarBrandModle().getCarEffxParams();
        // The kept gain is the edited 1200, from the bar's 2400 less the 1200 offset, not the
        // file's 300 or the reset's 0.
        assertEquals(1200, kept.nEQBandsGain[0]);
        assertEquals(100, kept.nRearvolume);

        // switched off, the effect the next start applies is none
        MineScreen.tap(main.findViewById(R.id.switch_car_effect));
        assertFalse(main.findViewById(R.id.switch_car_effect).isSelected());
        // The switch's state reaches the audio effect manager, whose effect type reads 0 once the
        // effect is off.
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
    }
}

/*
 * Drives the sound effects page with MineScreen taps and reads the playback engine's AudioEffect
 * objects by reflection through engine(). The order of steps matters. 3D is chosen before any song
 * plays, so the first check shows the engine applies it when playback starts. The later choices
 * are made while playing, and each check that the previous effect is off shows that choosing one
 * effect turns the last one off. Tapping the chosen effect again turns it off, and the manager
 * then reports effect type 0.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.IjkPlayerPlayCtrl;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.kwplayer.PlayManager;
import launcher.Launcher;

/**
 * The other tab of the sound effects page (蝰蛇音效): 3D, heavy bass and clear voice, set through
 * AudioEffectMgrImpl, reach the playback engine's audio effects, also when chosen before it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SoundEffectSettingFragmentTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void eachEffectReachesTheEngineAndTappingItAgainTurnsItOff() throws Exception {
        Activity main = Launcher.launch();
        MineScreen.tap(main, "我的");
        MineScreen.tap(main, "音效");
        MineScreen.tap(main, "蝰蛇音效");
        // chosen before any song plays: the engine gets it when it starts
        MineScreen.tap(main, "3D环绕");
        MineScreen.tap(main, "返回");
        MineScreen.tap(main, "乐库");
        MineScreen.tap(main, "开车听的歌");
        MineScreen.tap(main, "环城高速");
        // The engine's effects only exist once a song plays, so the test waits up to 20 s for
        // PLAYING before reading them.
        Launcher.waitFor(() -> ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING ? true : null, 20000);
        assertTrue(engine(Virtualizer.class).getEnabled());
        // 1000 is the top of the 0 to 1000 strength range that Android's Virtualizer and BassBoost
        // use.
        assertEquals(1000, engine(Virtualizer.class).getRoundedStrength());
        assertFalse(engine(BassBoost.class).getEnabled());

        MineScreen.tap(main, "返回");
        MineScreen.tap(main, "我的");
        MineScreen.tap(main, "音效");
        MineScreen.tap(main, "蝰蛇音效");
        MineScreen.tap(main, "超重低音");
        assertTrue(engine(BassBoost.class).getEnabled());
        assertEquals(1000, engine(BassBoost.class).getRoundedStrength());
        assertFalse(engine(Virtualizer.class).getEnabled());

        // Clear voice is carried by the Equalizer, and choosing it turns off the heavy bass chosen
        // before.
        MineScreen.tap(main, "纯净人声");
        assertTrue(engine(Equalizer.class).getEnabled());
        assertFalse(engine(BassBoost.class).getEnabled());

        MineScreen.tap(main, "纯净人声");
        assertFalse(engine(Equalizer.class).getEnabled());
        assertEquals(0, ModMgr.getAudioEffectMgr().getEffectType());
    }

    /** The engine's audio effect of the type: the playing controller holds one of each. */
    private static <T extends AudioEffect> T engine(Class<T> type) throws Exception {
        // Fields are matched by type, not name. The first loop takes PlayManager's field of type
        // IjkPlayerPlayCtrl from the singleton, and the last such field wins if there are several.
        // The second loop needs a field whose declared type is exactly the requested class, so a
        // field declared as AudioEffect would not match. If the first loop finds nothing, ctrl
        // stays null and reading an instance field from null throws NullPointerException.
        Object ctrl = null;
        for (Field f : PlayManager.class.getDeclaredFields()) {
            if (f.getType() == IjkPlayerPlayCtrl.class) {
                f.setAccessible(true);
                ctrl = f.get(PlayManager.getInstance());
            }
        }
        for (Field f : IjkPlayerPlayCtrl.class.getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                return type.cast(f.get(ctrl));
            }
        }
        // Reached only when IjkPlayerPlayCtrl declares no field of exactly this type.
        throw new AssertionError("the engine has no " + type.getSimpleName());
    }
}

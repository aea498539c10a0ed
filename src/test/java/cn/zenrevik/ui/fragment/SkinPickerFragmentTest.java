package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

import cn.zenrevik.aycj.R;
import cn.zenrevik.mod.skin.SkinMgr;
import launcher.Launcher;

/**
 * Skins (换肤, JumpUtils.jump(12)): the packages the build makes from src/skins, listed after the
 * default one; a free one applied recolours the app and changes its background, and stays after a
 * restart, until the default one brings the app's own back; the paid one asks for VIP (the billing
 * stand-in answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinPickerFragmentTest {
    // src/skins/yellow/res: skin_bg.png and text_color
    private static final int YELLOW_BG = 0xFF3A3000;
    private static final int YELLOW_TEXT = 0xFFFFD600;

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void aFreeSkinIsAppliedAndKeptTheDefaultRestoresAndThePaidOneAsksForVip() {
        Activity main = Launcher.launch();
        int defaultBg = pixel(main.findViewById(R.id.iv_bg_1).getBackground());
        MineScreen.tap(main, "换肤");
        assertTrue(Launcher.texts(main).toString(), Launcher.texts(main).containsAll(Arrays.asList("默认皮肤", "黄色", "红色")));
        assertTrue(inUse(main, "默认皮肤"));

        MineScreen.tap(main, "红色");
        assertEquals(SkinDetailFragment.class, KwFragmentController.getInstance().getTopFragment().getClass());
        MineScreen.tap(main, "使用皮肤");
        Dialog vip = MineScreen.dialog("立即开通");
        assertNotNull(vip);
        vip.dismiss();
        assertEquals(defaultBg, pixel(main.findViewById(R.id.iv_bg_1).getBackground()));
        MineScreen.tap(main, "返回");

        MineScreen.tap(main, "黄色");
        MineScreen.tap(main, "使用皮肤");
        assertEquals("已设置皮肤<黄色>", ShadowToast.getTextOfLatestToast());
        Launcher.pump(600);
        assertEquals(SkinPickerFragment.class, KwFragmentController.getInstance().getTopFragment().getClass());
        assertTrue(inUse(main, "黄色"));
        assertEquals(YELLOW_BG, pixel(main.findViewById(R.id.iv_bg_1).getBackground()));
        assertEquals(YELLOW_TEXT, MineScreen.show(main, "皮肤").getCurrentTextColor());

        // the start of the app (App.onCreate) picks the saved skin up again
        SkinMgr.getIntance().init(RuntimeEnvironment.getApplication());
        assertEquals("yellow", SkinMgr.getIntance().getCurrentSkinPack().getSkinPath());
        assertEquals(YELLOW_TEXT, SkinMgr.getIntance().getColor(R.color.text_color));

        // the default skin brings the app's own back
        MineScreen.tap(main, "默认皮肤");
        MineScreen.tap(main, "使用皮肤");
        Launcher.pump(600);
        assertTrue(inUse(main, "默认皮肤"));
        assertEquals(defaultBg, pixel(main.findViewById(R.id.iv_bg_1).getBackground()));
        assertEquals(main.getResources().getColor(R.color.text_color), MineScreen.show(main, "皮肤").getCurrentTextColor());
    }

    /** Whether the picker's row named name shows the in-use mark. */
    private static boolean inUse(Activity main, String name) {
        View row = MineScreen.show(main, name);
        while (row.findViewById(R.id.iv_skin_using) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_skin_using).getVisibility() == View.VISIBLE;
    }

    private static int pixel(Drawable d) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(b));
        return b.getPixel(1, 1);
    }
}

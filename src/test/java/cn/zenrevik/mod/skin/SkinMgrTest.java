/*
 * Launches the app so the bundled yellow skin is copied to disk, then overwrites that copy with a
 * three-byte apk and a skin.conf giving versionCode 0. Running SkinMgr.init again must restore the
 * copy to its bundled length, and using the skin must then give the expected text colour, which a
 * stale copy would not.
 */
package cn.zenrevik.mod.skin;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.DirUtils;
import launcher.Launcher;

/** The copies of the bundled skins that SkinMgr keeps on disk and loads the skins from. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinMgrTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void aCopyOfAnotherVersionIsReplacedAtTheNextStart() throws IOException {
        Launcher.launch();
        File dir = new File(DirUtils.getDirectory(13), "yellow");
        File apk = new File(dir, "skin.apk");
        // The copy's length after the first launch stands for the bundled apk; after init it must
        // match again, not the 3 bytes of "old".
        long bundled = apk.length();
        // an older version's copy, left by an earlier install
        write(new File(dir, "skin.conf"), "{\"id\":1,\"skinPath\":\"yellow\",\"skinFile\":\"skin.apk\",\"versionCode\":0}");
        write(apk, "old");

        SkinMgr.getIntance().init(RuntimeEnvironment.getApplication());
        assertEquals(bundled, apk.length());
        // Index 1 of getSkins is taken as the yellow skin; its colour is read from the restored
        // apk.
        SkinMgr.getIntance().useSkin(SkinMgr.getIntance().getSkins().get(1));
        assertEquals(0xFFFFD600, SkinMgr.getIntance().getColor(R.color.text_color));
    }

    private static void write(File f, String text) throws IOException {
        // A FileOutputStream without append truncates the file first, and try-with-resources
        // closes it even if the write throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}

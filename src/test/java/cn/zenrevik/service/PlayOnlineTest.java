package cn.zenrevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import launcher.Launcher;

/** A song of an online list plays from the stand-in, and the next one is fetched ahead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayOnlineTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /** The finished cache file of a song, once there is one. */
    private static File cached(long rid) {
        File[] files = new File(DirUtils.getDirectory(7)).listFiles((d, n) -> n.startsWith(rid + ".") && n.endsWith(".song"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void tappedSongPlaysAndTheNextIsPrefetched() {
        Activity main = Launcher.launch();
        PlayScreen.playFromList(main, "开车听的歌", "环城高速");
        // the stand-in's 12 s song, as the decoder reads it from the downloaded file
        assertEquals(12000, ModMgr.getPlayControl().getDuration());
        File next = Launcher.waitFor(() -> cached(1006), 10000);
        assertNotNull("隧道灯光 prefetched into the song cache", next);
        // at the end of the song the list goes on to it, played from the prefetched file
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "隧道灯光");
        assertEquals(next.getPath(), ModMgr.getPlayControl().getNowPlayingMusic().filePath);
    }
}

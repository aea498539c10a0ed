package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * Rule: a radio song that fails is retried as a radio song, from the listening cache and not
 * saved among the downloads, and the station goes on; now playing shows the radio layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RadioRetryTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void failedRadioSongIsRetriedAsRadio() {
        // the station's first song (1001) cannot be decoded once it is in the listening cache
        for (int kbps : new int[] {32, 128, 256, 512}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(DirUtils.getDirectory(7) + "1001." + kbps + ".wav.song"),
                    new IOException("corrupt"));
        }
        Activity main = Launcher.launch();
        PlayScreen.tap(main, "电台");
        PlayScreen.tap(main, "晨间电台");
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "蝉鸣午后");
        String[] saved = new File(DirUtils.getDirectory(2)).list();
        assertFalse(Arrays.toString(saved), saved != null && Arrays.toString(saved).contains("汽水泡泡"));

        // now playing for a station: no list, and the mode fixed at shuffle
        PlayScreen.tap(main, R.id.to_now_playing);
        assertEquals(null, PlayScreen.shown(main, R.id.rv_playlist));
        TextView mode = (TextView) PlayScreen.shown(main, R.id.iv_mode);
        assertEquals("随机播放", mode.getText().toString());
        assertFalse(mode.isEnabled());
    }
}

/*
 * Hands WAV files to the app as view intents and marks one or both as undecodable in Robolectric's
 * media player. A play-control observer records each start attempt in tries and each reported
 * failure in failed. Both lists are compared after the player settles, so the counts trace the
 * retry and stop rules step by step.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * Rules: a song the decoder refuses is tried three times more, then the list goes on to the next;
 * once as many songs have failed in a row as the list holds, it stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayFailTest {
    private final List<String> tries = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /** The device's decoder cannot read the file. */
    private static void undecodable(File f) {
        // Registers the exception for this path's data source, so the shadow player throws it when
        // the app sets that file as its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(f.getAbsolutePath()), new IOException("corrupt"));
    }

    /**
     * Counts the entries equal to name, returning 0 when there are none.
     */
    private int count(List<String> names, String name) {
        int n = 0;
        for (String s : names) {
            n += s.equals(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void failingSongIsRetriedThenSkipped() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        File bad = PlayScreen.wav(new File(dir, "断线.wav"), 5);
        File good = PlayScreen.wav(new File(dir, "回声.wav"), 5);
        undecodable(bad);
        Activity main = Launcher.launch();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_PreSart(Music music, boolean network) {
                tries.add(music.name);
            }

            @Override
            public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errCode, boolean needPass) {
                failed.add(errCode.name());
            }
        });

        PlayScreen.view(main, Uri.fromFile(good));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "回声");
        PlayScreen.view(main, Uri.fromFile(bad));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "回声");
        // Four tries of bad (the first plus three retries) and a single DECODE_FAILE report, after
        // which play moved on to good.
        assertEquals(4, count(tries, "断线"));
        assertEquals("[DECODE_FAILE]", failed.toString());

        // both refused: each is tried, and then the list stops
        undecodable(good);
        PlayScreen.view(main, Uri.fromFile(bad));
        // Three failures in all: the earlier one, then one for bad and one for good. Two failures
        // in a row equal the two songs of the list, so play stops.
        Launcher.waitFor(() -> failed.size() == 3 ? true : null, 20000);
        // Pumps three more seconds to show that no further tries follow once the list has stopped.
        Launcher.pump(3000);
        // For bad, 8 = 4 earlier + 4 now. For good, 6 = its first play, its play after bad was
        // skipped, and four tries now.
        assertEquals(8, count(tries, "断线"));
        assertEquals(6, count(tries, "回声"));
        assertEquals(3, failed.size());
    }
}

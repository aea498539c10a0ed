package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * The play modes, switched on now playing, decide what follows a song's end: loop goes round
 * the list, in order stops after the last song with the first one ready, shuffle plays each song
 * once a round, and repeat one plays the song again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayModeTest {
    private final List<String> started = new ArrayList<>();

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /** The name of the song that really starts after the first n. */
    private String startedAfter(int n) {
        assertNotNull("a song started", Launcher.waitFor(() -> started.size() > n ? true : null, 20000));
        return started.get(n);
    }

    @Test
    public void modesDecideWhatFollows() {
        Activity main = Launcher.launch();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_RealPlay(Music music) {
                started.add(music.name);
            }
        });
        PlayScreen.playFromList(main, "清晨通勤", "远航");
        PlayScreen.tap(main, R.id.to_now_playing);

        // loop, the default: after the list's last song, its first
        assertEquals(2, ModMgr.getPlayControl().getPlayMode());
        assertEquals("汽水泡泡", startedAfter(started.size()));

        // in order (three taps on: shuffle, repeat one, in order): the last song ends, and the
        // first is ready but does not play
        PlayScreen.tap(main, R.id.iv_mode);
        PlayScreen.tap(main, R.id.iv_mode);
        PlayScreen.tap(main, R.id.iv_mode);
        assertEquals(1, ModMgr.getPlayControl().getPlayMode());
        PlayScreen.tap(main, "远航");
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "远航");
        PlayScreen.waitFor(PlayProxy.Status.STOP, "汽水泡泡");
        Launcher.pump(2000);
        assertEquals(PlayProxy.Status.STOP, ModMgr.getPlayControl().getStatus());

        // shuffle (loop, then shuffle): six nexts play the six songs, each once
        PlayScreen.tap(main, R.id.iv_mode);
        PlayScreen.tap(main, R.id.iv_mode);
        assertEquals(3, ModMgr.getPlayControl().getPlayMode());
        HashSet<String> round = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            int n = started.size();
            PlayScreen.tap(main, R.id.iv_next);
            round.add(startedAfter(n));
        }
        assertEquals(6, round.size());

        // repeat one: the song again
        PlayScreen.tap(main, R.id.iv_mode);
        assertEquals(0, ModMgr.getPlayControl().getPlayMode());
        String one = ModMgr.getPlayControl().getNowPlayingMusic().name;
        assertEquals(one, startedAfter(started.size()));
    }
}

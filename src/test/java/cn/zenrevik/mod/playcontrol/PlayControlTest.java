/*
 * Plays a song from a list, works the controls, and checks the player after each step. Pause holds
 * the position, next and the previous media key move between two songs, and volume and mute set
 * the music stream. A play-control observer must be told of each mute change. Every step waits on
 * the player or pumps time before it asserts.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/** Pause and play, next, previous, volume and mute act on the playing song. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayControlTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void controlsActOnThePlayingSong() {
        Activity main = Launcher.launch();
        PlayScreen.playFromList(main, "开车听的歌", "环城高速");
        IPlayControl control = ModMgr.getPlayControl();

        // pause and play on the mini player bar: paused, the song holds its place
        PlayScreen.tap(main, R.id.iv_play_pause);
        PlayScreen.waitFor(PlayProxy.Status.PAUSE, "环城高速");
        // A second of pumped time must leave the position where pausing left it.
        int paused = control.getCurrentPos();
        Launcher.pump(1000);
        assertEquals(paused, control.getCurrentPos());
        PlayScreen.tap(main, R.id.iv_play_pause);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "环城高速");

        // next on the bar, previous from the steering wheel's media key
        PlayScreen.tap(main, R.id.iv_next);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "隧道灯光");
        // MainActivity acts on media keys at key-up, so the up event below is what steps back. The
        // down event is sent first to make a full press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "环城高速");

        // volume and mute of the music stream; observers hear the new mute state
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        control.setVolume(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Lets work pending from the volume change run before the observer is attached, so mutes
        // holds only what the mute calls below cause.
        Launcher.pump(100);
        List<Boolean> mutes = new ArrayList<>();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_SetMute(boolean mute) {
                mutes.add(mute);
            }
        });
        control.setMute(true);
        Launcher.pump(100);
        // Muting drops the stream volume to 0, and unmuting restores the 5 set above.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        control.setMute(false);
        Launcher.pump(100);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The observer heard exactly two mute changes, in order: true, then false.
        assertEquals("[true, false]", mutes.toString());
    }
}

package cn.zenrevik.service.kwplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/** Rule: losing audio focus pauses the song; regaining it resumes what the loss paused, not what the user paused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AudioFocusTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void focusPausesAndResumesWhatItPaused() {
        Activity main = Launcher.launch();
        PlayScreen.playFromList(main, "开车听的歌", "环城高速");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // the system hands focus changes to the listener the app asked focus with
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        PlayScreen.waitFor(PlayProxy.Status.PAUSE, "环城高速");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "环城高速");

        // paused by the user, it stays paused through a loss and a gain
        PlayScreen.tap(main, R.id.iv_play_pause);
        PlayScreen.waitFor(PlayProxy.Status.PAUSE, "环城高速");
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Launcher.pump(1000);
        assertEquals(PlayProxy.Status.PAUSE, ModMgr.getPlayControl().getStatus());
    }
}

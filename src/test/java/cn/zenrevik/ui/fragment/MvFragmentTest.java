package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * An MV row opens the MV page, which plays it in its VideoView, switches between high and
 * low quality, moves through its playlist and pauses when the audio focus is lost, also after a
 * pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MvFragmentTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void mvRowPlaysInBothQualitiesThroughItsPlaylistAndPausesOnFocusLoss() {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        String media = "http://127.0.0.1:" + Launcher.service.port() + "/mv/";
        Screen.scrollAndTap(screen, "MV精选");
        Screen.tap(Screen.row(screen, "环城高速"));

        View mv = Launcher.waitFor(() -> KwFragmentController.getInstance().getTopFragment() instanceof MvFragment
                ? KwFragmentController.getInstance().getTopFragment().getView() : null, 10000);
        VideoView video = mv.findViewById(R.id.videoview);
        ShadowVideoView player = shadowOf(video);
        Launcher.waitFor(() -> player.getVideoURIString() != null ? true : null, 10000);
        assertEquals(media + "1005.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("环城高速-青柚乐队", ((android.widget.TextView) mv.findViewById(R.id.tv_song_name)).getText());

        Screen.tap(mv.findViewById(R.id.tv_quality));
        Screen.tap(mv.findViewById(R.id.tv_low_quaity));
        Launcher.waitFor(() -> player.getVideoURIString().endsWith("_L.mp4") ? true : null, 10000);
        Launcher.pump(1500); // the labels follow at the page's next refresh
        assertEquals(media + "1005_L.mp4", player.getVideoURIString());
        assertEquals("流畅", ((android.widget.TextView) mv.findViewById(R.id.tv_quality)).getText());

        // the playlist: another MV plays, in high quality
        Screen.tap(mv.findViewById(R.id.iv_play_list));
        Screen.tap(Screen.row(mv.findViewById(R.id.rv_playlist), "慢车"));
        Launcher.waitFor(() -> player.getVideoURIString().contains("1009") ? true : null, 10000);
        assertEquals(media + "1009.mp4", player.getVideoURIString());
        // the next button wraps round the list in order
        Screen.tap(mv.findViewById(R.id.iv_play_next));
        Launcher.waitFor(() -> player.getVideoURIString().contains("1013") ? true : null, 10000);
        assertEquals(media + "1013.mp4", player.getVideoURIString());

        // after a pause and resume of the page, losing the audio focus pauses the MV
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Launcher.pump(500);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Launcher.pump(200);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertTrue(!video.isPlaying());
    }
}

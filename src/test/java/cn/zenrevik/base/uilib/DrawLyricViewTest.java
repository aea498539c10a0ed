/*
 * Plays a local wav with an .lrc file beside it and checks, at four moments of playback, which
 * lyric line the now-playing view marks as current. lineBetween waits on the play control's
 * position and lets the view update. It then maps the view's line index into the lyrics manager's
 * sentences, so it reads state from both objects.
 */
package cn.zenrevik.base.uilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.aycj.R;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * Now playing shows the song's lyrics (here a local song's .lrc beside it, timed to the
 * millisecond, a line with two times shown at both), their current line following the song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DrawLyricViewTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /**
     * Depth-first search that returns the first DrawLyricView that is shown, so a hidden lyric
     * view elsewhere in the tree is skipped.
     */
    private static DrawLyricView lyricView(View v) {
        if (v instanceof DrawLyricView && v.isShown()) {
            return (DrawLyricView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DrawLyricView r = lyricView(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The line the view shows as current once the song is between from and to ms. */
    private static String lineBetween(DrawLyricView view, int from, int to) {
        Launcher.waitFor(() -> ModMgr.getPlayControl().getCurrentPos() >= from ? true : null, 10000);
        // Gives the view 200 ms of looper time to move its current line after the position is
        // reached.
        Launcher.pump(200);
        int pos = ModMgr.getPlayControl().getCurrentPos();
        // If the song has already passed the window's end, the line read would belong to a later
        // time, so the check fails instead.
        if (pos >= to) {
            throw new AssertionError("passed " + to + ": " + pos);
        }
        int line = view.lyricInfo.lineIndex;
        // A negative line index means no line is current yet and gives null.
        return line < 0 ? null : ModMgr.getLyricsMgr().getExtLyrics().getAllSentences().get(line);
    }

    @Test
    public void currentLineFollowsTheSong() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        File song = PlayScreen.wav(new File(dir, "晚风.wav"), 7);
        try (FileOutputStream lrc = new FileOutputStream(new File(dir, "晚风.lrc"))) {
            // Times are given to the millisecond: 1.500 for the first line, 3.250 and 6.000 for
            // the second, 5.000 for the third.
            lrc.write("utf8\r\n[ti:晚风]\n[00:01.500]风从海上来\n[00:03.250][00:06.000]吹过空的站台\n[00:05.000]天黑了\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        Activity main = Launcher.launch();
        PlayScreen.view(main, Uri.fromFile(song));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "晚风");
        PlayScreen.tap(main, R.id.to_now_playing);
        DrawLyricView view = lyricView(main.getWindow().getDecorView());
        assertNotNull("the lyric view on now playing", view);
        assertNotNull(Launcher.waitFor(() -> ModMgr.getLyricsMgr().getLyricsSearchStatus()
                == LyricsDefine.LyricsSearchStatus.SUCCESS ? true : null, 10000));

        // Each window lies after one time: 1.7–3.25 s after 1.500, 3.4–5.0 s after 3.250, 5.2–6.0
        // s after 5.000, and 6.2–7.0 s after 6.000, which brings the second line back.
        assertEquals("风从海上来", lineBetween(view, 1700, 3250));
        assertEquals("吹过空的站台", lineBetween(view, 3400, 5000));
        assertEquals("天黑了", lineBetween(view, 5200, 6000));
        assertEquals("吹过空的站台", lineBetween(view, 6200, 7000));
    }
}

package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * The now playing page, opened from the mini player bar, shows the song and its list, and
 * its seek bar, controls, play mode, like, download, add and listening quality act on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NowPlayingNewFragmentTest {
    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /** The colour drawn at the fraction of the view's width, half way down. */
    private static int colorAt(View v, float fraction) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) (v.getWidth() * fraction), v.getHeight() / 2);
    }

    @Test
    public void showsAndControlsThePlayingSong() {
        Activity main = Launcher.launch();
        PlayScreen.playFromList(main, "开车听的歌", "环城高速");
        PlayScreen.tap(main, R.id.to_now_playing);
        assertTrue(KwFragmentController.getInstance().getTopFragment() instanceof NowPlayingNewFragment);
        List<String> texts = Launcher.texts(main);
        assertTrue(texts.toString(), texts.contains("环城高速 - 青柚乐队") && texts.contains("海边单车"));

        // the seek bar: all of the downloaded song is buffered (the track's secondary grey at its
        // end), and half way along it is half way into the 12 s song
        View bar = PlayScreen.shown(main, R.id.seekbar_play_progress);
        assertEquals(0xFF9E9E9E, colorAt(bar, 0.95f));
        PlayScreen.drag(bar, 0.5f);
        int pos = ModMgr.getPlayControl().getCurrentPos();
        assertTrue("at " + pos, pos >= 5500 && pos <= 7000);

        // next, and a row of the list
        PlayScreen.tap(main, R.id.iv_next);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "隧道灯光");
        PlayScreen.tap(main, "收费站");
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "收费站");

        // play mode: list loop, then shuffle
        PlayScreen.tap(main, R.id.iv_mode);
        assertEquals(3, ModMgr.getPlayControl().getPlayMode());
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        assertEquals("随机播放", ((TextView) PlayScreen.shown(main, R.id.iv_mode)).getText().toString());

        // like: into the favourites
        PlayScreen.tap(main, R.id.iv_like);
        assertTrue(MusicListUtils.isFavorite(ModMgr.getPlayControl().getNowPlayingMusic()));
        assertNotNull(PlayScreen.find(main, "已收藏"));

        // add to a list: the lists to choose from
        PlayScreen.tap(main, R.id.iv_add);
        Dialog lists = ShadowDialog.getLatestDialog();
        assertTrue(PlayScreen.texts(lists.getWindow().getDecorView()).contains("我喜欢听"));
        lists.dismiss();

        // download: the qualities to download it in
        PlayScreen.tap(main, R.id.iv_download);
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(PlayScreen.texts(download.getWindow().getDecorView()).contains("下载选择"));
        download.dismiss();

        // listening quality: the song's qualities; high quality plays it again at 128 kbps
        PlayScreen.tap(main, R.id.ll_quality);
        PopupWindow popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        PlayScreen.tap(PlayScreen.findStarting(popup.getContentView(), "高品音质"));
        Launcher.waitFor(() -> MainService.getPlayProxy().getPlayLogInfo().bitrate == 128 ? true : null, 10000);
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "收费站");
        assertEquals(128, MainService.getPlayProxy().getPlayLogInfo().bitrate);
        assertEquals("高品", ((TextView) PlayScreen.shown(main, R.id.tv_quality)).getText().toString());
    }
}

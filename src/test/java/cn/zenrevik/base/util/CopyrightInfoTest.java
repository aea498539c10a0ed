package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * The copyright-area check at the main screen's start, with copyright protection switched on:
 * the check's stand-in places the car outside the copyright area, and songs then do not play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CopyrightInfoTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
        // Set before any launch, so the first check already gets this answer.
        Launcher.service.copyright.covered = false;
    }

    @Test
    public void outsideTheCopyrightAreaSongsDoNotPlay() {
        ConfMgr.setBoolValue("appconfig", "KEY_COPYRIGHT_ON", false, false);
        Activity main = Launcher.launch();
        // App.isOpenCopyRight() turning false is taken as the sign that the check has run.
        assertNotNull("checked", Launcher.waitFor(() -> App.isOpenCopyRight() ? null : true, 10000));
        assertEquals("广东省广州市", CopyrightInfo.CLIENT_AREA);
        assertEquals("127.0.0.1", CopyrightInfo.CLIENT_IP);

        Screen.row(main.getWindow().getDecorView(), "热歌榜").findViewById(R.id.iv_play1).performClick();
        // Five seconds of looper time give playback a chance to start before asserting that it did
        // not.
        Launcher.pump(5000);
        assertFalse(ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING);
    }
}

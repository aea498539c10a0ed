package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import launcher.Launcher;

/**
 * Check for updates (我的 → 关于我们 → 检查更新) when the config reply's [NewestSoft] is newer than
 * the app's 4.3.1.0: the check the app makes at its start learns of it, and the manual check offers
 * its download. (The equal version is MineFragmentTest's.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CheckUpdateFragmentTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
        Launcher.service.newestVersion = "4.3.2.0";
    }

    @Test
    public void aNewerVersionIsOfferedForDownload() {
        Activity main = Launcher.launch();
        MineScreen.tap(main, "我的");
        MineScreen.tap(main, "关于我们");
        MineScreen.show(main, "当前版本：4.3.1.0");
        MineScreen.tap(main, "检查更新");
        Dialog offer = MineScreen.dialog("新版本4.3.2.0");
        assertNotNull(offer);
        MineScreen.tap(offer, "确定");

        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor requests = dm.query(new DownloadManager.Query());
        assertEquals(1, requests.getCount());
        requests.moveToFirst();
        assertEquals("http://127.0.0.1:" + Launcher.service.port() + "/pkg/kwplayercar_4.3.2.0.apk",
                requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                .endsWith("/Download/kwplayercar_4.3.2.0.apk"));
        requests.close();
    }
}

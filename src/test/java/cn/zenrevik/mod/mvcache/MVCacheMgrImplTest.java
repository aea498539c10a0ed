package cn.zenrevik.mod.mvcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxyTest;
import cn.zenrevik.ui.Screen;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.MvFragment;
import launcher.Launcher;

/**
 * The MV cache. Nothing in the app asks MVCacheMgrImpl for a play URL (no caller of
 * asyncRequestMVPlayUrl, no IMVCacheObserver), so the test plays the player's part: it asks for
 * the MV, reads it through the loopback proxy, and the proxy keeps what it streamed. The app joins
 * the cache where its code does: the MV page's download takes the cached file instead of the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MVCacheMgrImplTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @After
    public void fullSpeed() {
        Launcher.service.setMediaRate(0);
    }

    @Test
    public void mvStreamedThroughTheProxyIsKeptAndTheDownloadTakesIt() throws Exception {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        Screen.scrollAndTap(screen, "MV精选");
        Screen.tap(Screen.row(screen, "环城高速"));
        MvFragment page = Launcher.waitFor(() -> KwFragmentController.getInstance().getTopFragment() instanceof MvFragment
                ? (MvFragment) KwFragmentController.getInstance().getTopFragment() : null, 10000);
        Music mv = page.muscis.get(1);
        assertEquals(1005, mv.rid);

        AtomicReference<Uri> local = new AtomicReference<>();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MVCACHE, new HttpGetProxyTest.Player(local, new AtomicReference<>()));
        MVCacheMgrImpl cache = (MVCacheMgrImpl) ModMgr.getMvCacheMgr();
        cache.asyncRequestMVPlayUrl(mv, "MP4");
        Uri url = Launcher.waitFor(local::get, 10000);
        assertNotNull("the proxy's URL", url);
        assertEquals("127.0.0.1", url.getHost());
        assertTrue(url.getPort() != Launcher.service.port());

        byte[] served = Screen.served("/mv/1005.mp4");
        assertArrayEquals("the player gets the MV through the proxy", served, Screen.read(url.toString()));
        File kept = new File(DirUtils.getDirectory(20), "1005_MP4.mp4");
        assertNotNull(Launcher.waitFor(() -> kept.isFile() ? true : null, 5000));
        assertArrayEquals(served, Files.readAllBytes(kept.toPath()));

        // the download takes the kept file: done at once, though the network is now too slow
        Launcher.service.setMediaRate(10);
        Screen.tap(page.getView().findViewById(R.id.iv_download_state));
        File downloaded = new File(DirUtils.getDirectory(21), "1005_MP4.mp4");
        assertNotNull(Launcher.waitFor(() -> ModMgr.getMVDownloadMgr().isDownedMVFile(mv, "MP4") ? true : null, 5000));
        assertArrayEquals(served, Files.readAllBytes(downloaded.toPath()));
        assertFalse(kept.exists());
        assertTrue(ModMgr.getMVDownloadMgr().getDownloadingTasks().isEmpty());
    }
}

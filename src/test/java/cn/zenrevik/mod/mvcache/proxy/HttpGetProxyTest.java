/*
 * Plays an MV's part and then all of it through the cache's loopback proxy. A Player attached as
 * the OBSERVER_MVCACHE observer stores the URIs the cache reports in AtomicReferences, which the
 * test polls. With the server slowed, the test opens a raw socket to the proxy, reads 6000 bytes
 * and closes. It then waits until caching stops and a partial .dat file is left that is shorter
 * than the full MV. At full speed a second request first reports that .dat as the cache file;
 * after continueRequestMVPlayUrl it reports a proxy URL whose stream must equal the server's
 * bytes. The completed .mp4 must then hold the same bytes, and the .dat must be gone. The order
 * matters: the URL reference is cleared before the second request, so each wait sees only that
 * request's answer.
 */
package cn.zenrevik.mod.mvcache.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVCacheObserver;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/**
 * The MV proxy when the player stopped part way: what it streamed stays as an unfinished cache,
 * and the next play gets the cached part from the file and only the rest from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HttpGetProxyTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    /**
     * Puts the media rate back to 0 even when the test fails, so the slowed server does not carry
     * over.
     */
    @After
    public void fullSpeed() {
        Launcher.service.setMediaRate(0);
    }

    @Test
    public void anUnfinishedCacheIsReplayedAndCompleted() throws Exception {
        Launcher.launch();
        // The file names expected below are built from rid and the requested quality, e.g. 1009
        // and "MP4" give "1009_MP4.dat".
        Music mv = new Music();
        mv.rid = 1009;
        mv.name = "慢车";
        mv.mvQuality = "MP4;MP4L";
        AtomicReference<Uri> url = new AtomicReference<>();
        AtomicReference<Uri> cacheFile = new AtomicReference<>();
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MVCACHE, new Player(url, cacheFile));
        MVCacheMgrImpl cache = (MVCacheMgrImpl) ModMgr.getMvCacheMgr();
        // The exact bytes the server serves for this MV; every later comparison is against them.
        byte[] served = Screen.served("/mv/1009.mp4");

        // the player stops after a part
        Launcher.service.setMediaRate(4000);
        // With the server slowed, the socket below can stop reading before the response ends.
        cache.asyncRequestMVPlayUrl(mv, "MP4");
        assertNotNull(Launcher.waitFor(url::get, 10000));
        Uri local = url.get();
        // A minimal HTTP/1.1 GET written by hand, so the test controls how much it reads before
        // closing.
        try (Socket player = new Socket(local.getHost(), local.getPort())) {
            player.getOutputStream().write(("GET " + local.getPath() + " HTTP/1.1\r\nHost: " + local.getHost() + ":"
                    + local.getPort() + "\r\n\r\n").getBytes("ISO-8859-1"));
            InputStream in = player.getInputStream();
            // The loop stops at 6000 bytes, at end of stream or on a zero read. Leaving the try
            // block then closes the socket mid-stream. The bytes counted include the response
            // headers.
            byte[] part = new byte[6000];
            for (int got = 0, n; got < part.length && (n = in.read(part, got, part.length - got)) > 0; ) {
                got += n;
            }
        }
        File unfinished = new File(DirUtils.getDirectory(20), "1009_MP4.dat");
        // Both conditions are needed: the file may already have bytes while the proxy is still
        // caching.
        assertNotNull(Launcher.waitFor(() -> !cache.isCacheing() && unfinished.length() > 0 ? true : null, 10000));
        // Fewer bytes than the whole MV show the transfer really stopped part way.
        assertTrue(unfinished.length() < served.length);

        // played again: from the unfinished cache, then on through the proxy to the end
        Launcher.service.setMediaRate(0);
        // Cleared so the next wait sees the second request's URL, not the first one's.
        url.set(null);
        cache.asyncRequestMVPlayUrl(mv, "MP4");
        assertNotNull(Launcher.waitFor(cacheFile::get, 10000));
        // The partial .dat file is offered before any proxy URL.
        assertEquals(Uri.fromFile(unfinished), cacheFile.get());
        cache.continueRequestMVPlayUrl(mv, "MP4", 0);
        // The proxy URL arrives only after continueRequestMVPlayUrl.
        assertNotNull(Launcher.waitFor(url::get, 10000));
        // A full match means the cached part and the rest fetched from the server join without gap
        // or overlap.
        assertArrayEquals(served, Screen.read(url.get().toString()));
        File finished = new File(DirUtils.getDirectory(20), "1009_MP4.mp4");
        assertNotNull(Launcher.waitFor(() -> finished.isFile() ? true : null, 5000));
        assertArrayEquals(served, Files.readAllBytes(finished.toPath()));
        // Completing the cache replaces the .dat with the .mp4.
        assertFalse(unfinished.exists());
    }

    /** What an MV player takes from the cache's answers: the URL or the cache file to play. */
    public static final class Player implements IMVCacheObserver {
        /**
         * Shared with the test, which polls these references while the callbacks fill them.
         */
        private final AtomicReference<Uri> url;
        private final AtomicReference<Uri> cacheFile;

        public Player(AtomicReference<Uri> url, AtomicReference<Uri> cacheFile) {
            this.url = url;
            this.cacheFile = cacheFile;
        }

        @Override
        public void onGetMVPlayerUrl(Uri uri, String bitrate) {
            url.set(uri);
        }

        @Override
        public void onGetMVPlayerCacheFile(Uri uri, boolean isTemp) {
            cacheFile.set(uri);
        }

        /**
         * The remaining callbacks are not needed by these tests and do nothing.
         */
        @Override
        public void onOldCacheLoaded(long cacheSize) {
        }

        @Override
        public void onDownCacheFileProcess(int percent) {
        }

        @Override
        public void onDownCacheFileSuccess(String fileUrl) {
        }

        @Override
        public void onDownCacheFileFailed(int errCode) {
        }

        @Override
        public void onDownCacheFileStart() {
        }

        @Override
        public void onWoProxyChanged(boolean isRunning) {
        }

        @Override
        public void onGetMVPlayerDownedFile(Uri currentUri) {
        }

        @Override
        public void onGetMVPlayerUrlFailed(int error) {
        }
    }
}

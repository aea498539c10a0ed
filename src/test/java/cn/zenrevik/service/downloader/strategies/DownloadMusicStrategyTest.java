/*
 * Covers two ways a kwm-encrypted song reaches the download folder. The first test seeds the song
 * cache with a kwm copy of song 1025, slows the media rate so the network cannot deliver it in
 * time, then downloads it through the UI and expects the plain bytes in the download folder. The
 * second builds a FinalDownloadTask by hand with an encrypted kwm temp file and calls
 * DownloadMusicStrategy directly, expecting onSuccess to move the file unchanged. Both write their
 * kwm files with DownCacheMgr.encryptMusicFile into directory 7.
 */
package cn.zenrevik.service.downloader.strategies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.downloader.FinalDownloadTask;
import cn.zenrevik.ui.Screen;
import launcher.Launcher;

/** How a downloaded song is put in place when it comes in the encrypted kwm form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadMusicStrategyTest {

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @After
    public void fullSpeed() {
        // Resets the media rate to 0 after each test, so a throttled rate does not carry into the
        // next test.
        Launcher.service.setMediaRate(0);
    }

    /** A plain download served from a kwm cache song is decrypted (by the p2p library) into the download folder. */
    @Test
    public void plainDownloadOfAKwmCacheSongIsDecrypted() throws IOException {
        Activity main = Launcher.launch();
        View screen = main.getWindow().getDecorView();
        // The served plain file is both the source of the kwm cache copy and the expected result.
        byte[] plain = Screen.served("/song/1025.wav");
        File wav = new File(DirUtils.getDirectory(7), "plain.wav");
        Files.write(wav.toPath(), plain);
        Music song = new Music();
        song.rid = 1025;
        // The name rid.bitrate.format.song ties the cache file to rid 1025 at bitrate 128 in wav.
        DownCacheMgr.encryptMusicFile(wav.getPath(), DirUtils.getDirectory(7) + "1025.128.wav.song",
                new Sign(7, 11), "128wav", song);

        // the network too slow to serve it in time: the song can only come from the cache
        Launcher.service.setMediaRate(10);
        Screen.tap(main, "新歌榜");
        // The download icon of the 栀子花信 row opens the quality choice.
        Screen.tap(Screen.row(screen, "栀子花信").findViewById(R.id.iv_download_state));
        Screen.tap(Screen.dialog("下载选择"), "高品音质");
        File saved = new File(DirUtils.getDirectory(2), "栀子花信-夏栀子.wav");
        // findRid gives a negative index until rid 1025 is in the finished list; the wait allows
        // 20 s.
        assertNotNull(Launcher.waitFor(() -> ModMgr.getDownloadMgr().getFinishedList().findRid(1025) >= 0 ? true : null,
                20000));
        // Byte equality with the served file shows the kwm copy was decrypted, not copied.
        assertArrayEquals(plain, Files.readAllBytes(saved.toPath()));
    }

    /** An encrypted download whose temp file is already kwm is moved as it is to its save path. */
    @Test
    public void encryptedDownloadOfAKwmTempFileIsMoved() throws IOException {
        File wav = new File(DirUtils.getDirectory(7), "plain.wav");
        Files.write(wav.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
        FinalDownloadTask task = new FinalDownloadTask();
        task.music = new Music();
        task.music.rid = 1026;
        task.music.name = "纸飞机";
        task.music.artist = "夏栀子";
        // encryptType 1 marks the task as an encrypted download, the case whose temp file is moved
        // as is.
        task.music.encryptType = 1;
        task.bitrate = 128;
        task.format = "wav";
        task.tempPath = MusicStrategyBase.createTempPath_s(1026, 128, "5", "wav");
        DownCacheMgr.encryptMusicFile(wav.getPath(), task.tempPath, new Sign(), "128wav", task.music);
        // The kwm bytes are read before onSuccess, which removes the temp file.
        byte[] kwm = Files.readAllBytes(new File(task.tempPath).toPath());
        DownloadMusicStrategy strategy = new DownloadMusicStrategy();
        task.savePath = strategy.createSavePath(task);
        // An encrypted task gets the .kwm extension, not the format wav.
        assertTrue(task.savePath.endsWith("纸飞机-夏栀子.kwm"));

        assertTrue(strategy.onSuccess(task));
        assertEquals(task.savePath, task.music.filePath);
        assertArrayEquals(kwm, Files.readAllBytes(new File(task.savePath).toPath()));
        assertFalse(new File(task.tempPath).exists());
        // DownCacheMgr.getDownloadSong then finds the song by rid 1026 and bitrate 128 at its save
        // path.
        assertEquals(task.savePath, DownCacheMgr.getDownloadSong(1026, 128).path);
    }
}

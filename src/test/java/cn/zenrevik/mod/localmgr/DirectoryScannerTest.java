/*
 * Runs DirectoryScanner on real temporary files and checks what each scan reports. scan() starts a
 * scan with a Result as the listener and waits on its latch. The finish callback records the found
 * file names in sorted order, plus the total and ignored counts. tree() builds a folder holding
 * tagged, untagged, small, short, hidden and non-audio files, so each rule has a file to act on.
 * The tests compare checked and unchecked scans, scans of several roots, and a scan given a
 * known-files list.
 */
package cn.zenrevik.mod.localmgr;

import android.media.MediaMetadataRetriever;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirUtils;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scan's rules, through the native scanner: what is skipped (ignored and hidden folders,
 * hidden files, other formats, small files and songs known to be short when durations are
 * checked) and files already known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DirectoryScannerTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /** What one scan reported to its listener. */
    static final class Result implements DirectoryScanner.DirectoryScanListener {
        /**
         * Released once by ScanListener_onScanFinished; scan() polls its count to know the scan is
         * over.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * File names only, sorted, so the assertions do not depend on the order the scan found
         * them in.
         */
        final List<String> found = new ArrayList<>();
        int total;
        int ignored;

        /**
         * Only the finish callback matters to these tests, so the start and progress callbacks do
         * nothing.
         */
        @Override
        public void ScanListener_onScanStarted() {
        }

        @Override
        public void ScanListener_onScanProgress(int totalCount, int currentCount, int matchedCount, String dir) {
        }

        @Override
        public void ScanListener_onScanFinished(boolean isCanceled, int total, int ignored, ArrayList<Music> musicList) {
            for (Music m : musicList) {
                found.add(new File(m.filePath).getName());
            }
            Collections.sort(found);
            this.total = total;
            this.ignored = ignored;
            done.countDown();
        }
    }

    static Result scan(DirectoryScanner scanner, List<String> dirs, boolean checkDuration, List<String> known) throws Exception {
        Result r = new Result();
        scanner.startScan(dirs, checkDuration, r, known);
        // Fails if no finish arrives within 20000 ms. Without the wait, the result would be read
        // before the listener had filled it.
        assertTrue("scan finished", Launcher.waitFor(() -> r.done.getCount() == 0 ? true : null, 20000));
        return r;
    }

    static File tree() throws Exception {
        File root = Files.createTempDirectory("songs").toFile();
        LocalSongs.wav(new File(root, "a/song.wav"), 61, "歌", "歌手");
        LocalSongs.untagged(new File(root, "a/untagged.wav"), 61);
        LocalSongs.wav(new File(root, "a/short.wav"), 61, "短", "歌手");
        // Gives short.wav a reported duration of 30000 ms, 30 seconds, through Robolectric's
        // metadata retriever shadow.
        ShadowMediaMetadataRetriever.addMetadata(new File(root, "a/short.wav").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // ring.wav is built with 3 where the other files use 61, making it the small file.
        LocalSongs.untagged(new File(root, "a/ring.wav"), 3);
        LocalSongs.wav(new File(root, ".hidden.wav"), 61, "隐", "歌手");
        LocalSongs.wav(new File(root, ".cache/cached.wav"), 61, "缓存", "歌手");
        // A 200 KiB text file, so only its format can keep it out.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a/notes.txt"))) {
            out.write(new byte[200 * 1024]);
        }
        return root;
    }

    @Test
    public void checkedScanSkipsIgnoredHiddenOtherSmallAndShort() throws Exception {
        File sd = new File(DirUtils.getDirectory(0));
        // Files under the folder from DirUtils.getDirectory(0), one of them in DCIM, are added to
        // the second root.
        LocalSongs.wav(new File(sd, "DCIM/camera.wav"), 61, "相机", "歌手");
        LocalSongs.wav(new File(sd, "Music/sd.wav"), 61, "卡", "歌手");
        File root = tree();
        Result r = scan(new DirectoryScanner(), Arrays.asList(root.getPath(), sd.getPath()), true, null);
        // Across both roots, the checked scan keeps sd.wav, song.wav and untagged.wav. camera.wav,
        // short.wav, ring.wav, the hidden file, the file in the hidden folder and the text file
        // are all left out, and the test expects a total of 4 with 1 ignored.
        assertEquals("[sd.wav, song.wav, untagged.wav]", r.found.toString());
        assertEquals(4, r.total);
        assertEquals(1, r.ignored);
    }

    @Test
    public void knownFilesAreNotReadAgain() throws Exception {
        File root = tree();
        // The known path is given in upper case, so the match against known files must ignore
        // case.
        String known = new File(root, "a/untagged.wav").getAbsolutePath().toUpperCase();
        Result r = scan(new DirectoryScanner(), Collections.singletonList(root.getPath()), true,
                Collections.singletonList(known));
        // untagged.wav is skipped as known. The other tree files are left out by the same rules as
        // in the first test.
        assertEquals("[song.wav]", r.found.toString());
    }

    @Test
    public void checkedScanSkipsSmallFilesAgainAfterAnUncheckedOne() throws Exception {
        File root = tree();
        DirectoryScanner scanner = new DirectoryScanner();
        // An unchecked scan also takes the small and short files. The hidden entries and the text
        // file stay out either way.
        assertEquals("[ring.wav, short.wav, song.wav, untagged.wav]",
                scan(scanner, Collections.singletonList(root.getPath()), false, null).found.toString());
        // The same scanner, run again with checks on, drops ring.wav and short.wav again, so the
        // earlier unchecked setting does not carry over.
        assertEquals("[song.wav, untagged.wav]",
                scan(scanner, Collections.singletonList(root.getPath()), true, null).found.toString());
    }
}

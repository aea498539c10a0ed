package cn.zenrevik.mod.localmgr;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import launcher.Launcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of local music for tests: song files (8-bit mono WAV at 2000 bytes a second),
 * their tags as the media framework would read them, and storage volumes.
 */
public final class LocalSongs {
    private LocalSongs() {
    }

    /** Writes a WAV of the given length and registers its tags; returns the file. */
    public static File wav(File file, int seconds, String title, String artist) throws IOException {
        untagged(file, seconds);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000L));
        return file;
    }

    /** Writes a WAV of the given length whose tags the media framework cannot read. */
    public static File untagged(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        int rate = 2000;
        int data = seconds * rate;
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(0);
            f.writeBytes("RIFF");
            f.writeInt(Integer.reverseBytes(36 + data));
            f.writeBytes("WAVEfmt ");
            f.writeInt(Integer.reverseBytes(16));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeInt(Integer.reverseBytes(rate));
            f.writeInt(Integer.reverseBytes(rate));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeShort(Short.reverseBytes((short) 8));
            f.writeBytes("data");
            f.writeInt(Integer.reverseBytes(data));
            f.write(new byte[data]);
        }
        return file;
    }

    /** The device's own storage root (what the app calls directory 0). */
    public static File sdcard() {
        return Environment.getExternalStorageDirectory();
    }

    /** A new empty folder standing for a USB disk, registered as a storage volume. */
    public static File usbDisk(String name) throws IOException {
        return mount(Files.createTempDirectory(name).toFile().getCanonicalFile());
    }

    /** Registers the folder as a mounted storage volume (what the storage manager lists). */
    public static File mount(File dir) {
        StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(sm).addStorageVolume(new StorageVolume(dir.getName(), dir, dir, dir.getName(), false, true, false, true,
                false, 0L, Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED));
        return dir;
    }

    /** Waits until the app's local music holds count songs, and returns it. */
    public static MusicList scanned(int count) {
        MusicList all = Launcher.waitFor(() -> {
            MusicList l = ModMgr.getLocalMgr().getAllMusics();
            return l != null && l.size() == count ? l : null;
        }, 20000);
        if (all == null) {
            throw new AssertionError("local music never held " + count + " songs");
        }
        return all;
    }
}

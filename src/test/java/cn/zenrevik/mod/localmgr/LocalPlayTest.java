/*
 * Writes two WAVs of 6 and 4 seconds and registers OtherAppFiles under the authority
 * "other.app.files". It then opens the first file by a file: URI and the second by a content: URI
 * that the provider resolves to a path through its DATA column. Each time it waits for playback
 * and checks the duration or the path played. Last, it walks the tabs to the local list and plays
 * the first song from there.
 */
package cn.zenrevik.mod.localmgr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayScreen;
import cn.zenrevik.service.PlayProxy;
import launcher.Launcher;

/**
 * Audio files on the device play, handed over by other apps as file: and content: URIs, and
 * from the local list they join.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalPlayTest {
    /** Another app's provider, handing out the file behind a content: URI as the media store does. */
    public static class OtherAppFiles extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric. The test sets it before
         * any query, and every query returns it.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any URI, projection and selection alike with one row in one DATA column.
            // This is the column the app reads a path from.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {file.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The type is fixed, whatever URI is asked.
            return "audio/wav";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void device() throws IOException {
        Launcher.device();
    }

    @Test
    public void filesPlayFromUrisAndTheLocalList() throws IOException {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File morning = PlayScreen.wav(new File(music, "晨光.wav"), 6);
        OtherAppFiles.file = PlayScreen.wav(new File(music, "夜航.wav"), 4);
        Robolectric.buildContentProvider(OtherAppFiles.class).create("other.app.files");
        Activity main = Launcher.launch();

        PlayScreen.view(main, Uri.fromFile(morning));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "晨光");
        // The 6-second file gives 6000 ms.
        assertEquals(6000, ModMgr.getPlayControl().getDuration());

        PlayScreen.view(main, Uri.parse("content://other.app.files/audio/7"));
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "夜航");
        // The song played carries the provider's file path, not the content: URI it came by.
        assertEquals(OtherAppFiles.file.getAbsolutePath(), ModMgr.getPlayControl().getNowPlayingMusic().filePath);

        // both are now in the local list, and play from there too
        PlayScreen.tap(main, "我的");
        PlayScreen.tap(main, "本地音乐");
        PlayScreen.tap(main, "晨光");
        // Tapping a row in the local list must start that same file again.
        PlayScreen.waitFor(PlayProxy.Status.PLAYING, "晨光");
    }
}

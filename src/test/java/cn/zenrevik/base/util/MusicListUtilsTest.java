/*
 * Walks a signed-in user's playlists through the utility calls and their dialogs. It creates,
 * renames, adds songs to an existing list and to a new one, opens the lists page and deletes, then
 * reloads the lists from the database to check what was saved. The stored helper builds a fresh
 * ListSet for the current user and retries until the named list has the wanted size.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import cn.zenrevik.mod.userinfo.SignIn;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A signed-in user's playlists: create, rename, add songs, the lists page, delete, restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicListUtilsTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    @Test
    public void createRenameAddShowDeleteAndKeep() throws Exception {
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "晴天", "青柚乐队");
        LocalSongs.wav(new File(sd, "Music/b.wav"), 62, "Blue", "白鹭星");
        Activity main = Launcher.launch();
        // all is the scanned local list of both songs and feeds the add calls below.
        MusicList all = LocalSongs.scanned(2);
        // Signs in before any list is made, so the lists belong to the test account's user id that
        // stored reads.
        SignIn.asTestAccount(main);

        MusicListUtils.createList(null);
        OnScreen.enterName("自驾");
        MusicList list = ModMgr.getListMgr().getList("自驾");
        assertEquals(ListType.LIST_USER_CREATE, list.getType());

        MusicListUtils.renameList(list);
        OnScreen.enterName("周末自驾");
        // Renaming drops the old name from the manager rather than keeping both.
        assertNull(ModMgr.getListMgr().getList("自驾"));
        assertEquals("周末自驾", ModMgr.getListMgr().getList("周末自驾").getShowName());

        MusicListUtils.addToList(all.toList(), null, null);
        OnScreen.tapInDialog("周末自驾");
        OnScreen.tapInDialog("确定");
        assertEquals("[Blue, 晴天]", OnScreen.names(ModMgr.getListMgr().getList("周末自驾")));

        // The first scanned song is Blue, so the new list should hold just [Blue].
        MusicListUtils.addToList(all.subList(0, 1), null, null);
        // Choosing the new-list entry and confirming opens a name dialog; the songs go into the
        // list it creates.
        OnScreen.tapInDialog("新建歌单");
        OnScreen.tapInDialog("确定");
        OnScreen.enterName("夜路");
        assertEquals("[Blue]", OnScreen.names(ModMgr.getListMgr().getList("夜路")));

        OnScreen.tap(main, "我的");
        OnScreen.tap(main, "我的歌单");
        OnScreen.tap(main, "周末自驾");
        assertTrue(OnScreen.texts(main).contains("晴天"));

        MusicListUtils.deleteList((FragmentActivity) main, ModMgr.getListMgr().getList("夜路"));
        OnScreen.tapInDialog("删除");
        assertNull(ModMgr.getListMgr().getList("夜路"));

        ListSet stored = stored("周末自驾", 2);
        assertNotNull(stored);
        assertNull(stored.getList("夜路"));

        // a song deleted from the saved list stays deleted there
        assertTrue(ModMgr.getListMgr().deleteMusic("周末自驾", Arrays.asList(0)));
        assertNotNull(stored("周末自驾", 1));
    }

    /**
     * What the next start loads from the database, once the lists were saved and the named list
     * holds that many songs there.
     */
    private static ListSet stored(String name, int size) {
        // Lets 11 s of looper time pass before reading, then reloads for up to 5 s; the result is
        // null if the size is never reached.
        Launcher.pump(11000);
        return Launcher.waitFor(() -> {
            ListSet set = new ListSet();
            set.load(ModMgr.getUserInfoMgr().getCurrentUserId(), false);
            return set.getList(name) != null && set.getList(name).size() == size ? set : null;
        }, 5000);
    }
}

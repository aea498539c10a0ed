/*
 * Calls the list manager directly to pin down the rules that playlists depend on. Name checks run
 * through vaildListName and insertList. insertMusic's return code encodes the outcome: 0 when it
 * took the songs, -1 for a file already present, -2 when the list would go over its limit. Renames
 * go through changeListName, and deleteList leaves a "_fordelete" marker only for lists that carry
 * a cloud ID. Each test makes its own lists through newList(), so no test depends on another's
 * lists.
 */
package cn.zenrevik.mod.list;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.OnScreen;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The list manager's rules that playlists rest on: names, repeated songs, limits, renames, deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListMgrImplTest {
    /**
     * Counter behind newList's names. It is static and bumped before each use, giving 歌单1, 歌单2 and
     * so on.
     */
    private static int lists;
    private IListMgr mgr;

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Every test starts only after the manager reports ready. A failed wait stops the test here,
     * before any insert.
     */
    @Before
    public void lists() {
        mgr = ModMgr.getListMgr();
        assertNotNull(Launcher.waitFor(() -> mgr.isReady() ? true : null, 10000));
    }

    /** A new user list with a name not used before in this run. */
    private MusicList newList() {
        return mgr.insertList(ListType.LIST_USER_CREATE, "歌单" + (++lists));
    }

    /**
     * An online song: a rid and a name, with no file path.
     */
    static Music online(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        return m;
    }

    /**
     * A local file: the path also serves as the name, so OnScreen.names shows the path.
     */
    static Music local(String path) {
        Music m = new Music();
        m.filePath = path;
        m.name = path;
        return m;
    }

    @Test
    public void namesAreCheckedBeforeAListIsMade() {
        assertEquals(IListMgr.NameErrorType.EMPTY, mgr.vaildListName(""));
        // 21 Chinese characters are too long, yet the 40 ASCII letters below pass, so the limit is
        // not a plain character count.
        assertEquals(IListMgr.NameErrorType.TOO_LONG, mgr.vaildListName("一二三四五六七八九十一二三四五六七八九十一"));
        assertEquals(IListMgr.NameErrorType.OK, mgr.vaildListName("abcdefghijabcdefghijabcdefghijabcdefghij"));
        assertEquals(IListMgr.NameErrorType.ILLEGAL_CHAR, mgr.vaildListName("路/线"));
        assertEquals(IListMgr.NameErrorType.ILLEGAL_CHAR, mgr.vaildListName(" 路线"));
        // The names of built-in lists count as taken.
        assertEquals(IListMgr.NameErrorType.EXISTS_NAME, mgr.vaildListName("我喜欢听"));
        assertEquals(IListMgr.NameErrorType.EXISTS_NAME, mgr.vaildListName("我的下载"));
        // insertList answers null both for a bad name and for a second favourites list, even when
        // that list has a fresh name.
        assertNull(mgr.insertList(ListType.LIST_USER_CREATE, "路/线"));
        assertNull(mgr.insertList(ListType.LIST_MY_FAVORITE, "第二个我喜欢听"));
    }

    @Test
    public void aSongAddedAgainMovesToTheEndAndAFileIsNotAddedTwice() {
        MusicList list = newList();
        mgr.insertMusic(list.getName(), Arrays.asList(online(1001, "a"), online(1002, "b"), local("/m/Song.wav")));
        // Re-adding 1001 moves "a" from the front to the end rather than adding a second copy.
        mgr.insertMusic(list.getName(), online(1001, "a"));
        assertEquals("[b, /m/Song.wav, a]", OnScreen.names(list));
        // The path differs from /m/Song.wav only in letter case, and the insert is refused with
        // -1.
        assertEquals(-1, mgr.insertMusic(list.getName(), local("/M/song.WAV")));
        assertEquals(0, mgr.insertMusic(list.getName(), online(1003, "c"), 0));
        // Inserting 1003 at position 0 again still answers 0, and the list below holds a single c
        // at the front.
        assertEquals(0, mgr.insertMusic(list.getName(), online(1003, "c"), 0));
        assertEquals("[c, b, /m/Song.wav, a]", OnScreen.names(list));
    }

    @Test
    public void aFullListTakesNoMore() {
        MusicList list = newList();
        List<Music> many = new ArrayList<>();
        // The loop runs from 0 to the limit inclusive, so it builds limit + 1 songs.
        for (int i = 0; i <= ListType.LIST_USER_CREATE.getMusicLimit(); i++) {
            many.add(online(100000 + i, "s" + i));
        }
        // One song too many rejects the whole batch with -2, and nothing is added.
        assertEquals(-2, mgr.insertMusic(list.getName(), many));
        assertEquals(0, list.size());
        // Dropping the first song leaves exactly the limit, which fits and answers 0; after that,
        // even one more answers -2.
        assertEquals(0, mgr.insertMusic(list.getName(), many.subList(1, many.size())));
        assertEquals(-2, mgr.insertMusic(list.getName(), online(1, "one more")));
    }

    @Test
    public void onlyUserListsAreRenamedAndToFreeNames() {
        MusicList list = newList();
        MusicList other = newList();
        // A built-in list cannot be renamed, and a user list cannot take another list's name.
        assertFalse(mgr.changeListName("我喜欢听", "爱听"));
        assertFalse(mgr.changeListName(list.getName(), other.getName()));
        assertTrue(mgr.changeListName(list.getName(), "新名字" + lists));
        // After a successful rename, the same object is found under the new name, and its show
        // name follows.
        assertEquals(list, mgr.getList("新名字" + lists));
        assertEquals("新名字" + lists, list.getShowName());
    }

    @Test
    public void deletingASyncedListLeavesAMarkForTheService() {
        // The cast gives access to setCloudID and setVersion, which make this list look synced.
        MusicListInner synced = (MusicListInner) newList();
        synced.setCloudID(7001);
        synced.setVersion(3);
        MusicList local = newList();
        assertTrue(mgr.deleteList(synced.getName()));
        assertTrue(mgr.deleteList(local.getName()));
        // Deleting the synced list must leave a LIST_DELETE_CACHE1 list named after it with
        // "_fordelete", carrying its cloud ID and version. The unsynced list leaves no such mark.
        MusicListInner mark = (MusicListInner) mgr.getList(synced.getName() + "_fordelete");
        assertEquals(ListType.LIST_DELETE_CACHE1, mark.getType());
        assertEquals(7001, mark.getCloudID());
        assertEquals(3, mark.getVersion());
        assertNull(mgr.getList(local.getName() + "_fordelete"));
    }
}

/*
 * Calls MusicListUtils directly and reads the latest toast after each refusal. The cases are a
 * charged song, a like when the favourites list is full, a list name with a forbidden character,
 * and a name already taken.
 */
package cn.zenrevik.base.util;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The refusals of liking and of naming lists, with what the user is told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicListUtilsRulesTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Builds a minimal song with only rid, name and charge type set; the name follows the rid, as
     * in s1001.
     */
    static Music song(long rid, int chargeType) {
        Music m = new Music();
        m.rid = rid;
        m.name = "s" + rid;
        m.chargeType = chargeType;
        return m;
    }

    static String toast() {
        // 100 ms of looper time let a pending toast show before it is read.
        Launcher.pump(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chargedSongsFullFavouritesAndBadNamesAreRefused() throws Exception {
        LocalSongs.mount(LocalSongs.sdcard());
        Launcher.launch();
        String favourites = ListType.LIST_MY_FAVORITE.getTypeName();

        MusicListUtils.favoriteSong(song(1001, 0xF));
        assertEquals("此版权歌曲暂不支持", toast());
        assertEquals(0, ModMgr.getListMgr().getList(favourites).size());

        List<Music> full = new ArrayList<>();
        // Fills the list to exactly its limit with rids from 100000 up, apart from the ones tried
        // here, so the next like is the first one over the limit.
        for (int i = 0; i < ListType.LIST_MY_FAVORITE.getMusicLimit(); i++) {
            full.add(song(100000 + i, 0));
        }
        ModMgr.getListMgr().insertMusic(favourites, full);
        MusicListUtils.favoriteSong(song(1002, 0));
        assertEquals("喜欢失败，列表已达到上限", toast());

        MusicListUtils.createList(null);
        OnScreen.enterName("路/线");
        assertEquals("列表名不能包含\\/:*?\"<>|字符", toast());
        // The refused name must not have produced a list.
        assertNull(ModMgr.getListMgr().getList("路/线"));
        MusicListUtils.createList(null);
        // Reusing the favourites list's own name must be refused as a duplicate.
        OnScreen.enterName(favourites);
        assertEquals("列表" + favourites + "已存在", toast());
    }
}

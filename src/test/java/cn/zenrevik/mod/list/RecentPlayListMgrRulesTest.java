/*
 * Plays scanned local files through the play control and reads the recent-plays list straight from
 * the list manager. A song played again must move to the top instead of repeating. Playing from
 * the recent list itself must leave its order alone. When the list is full, a new play must drop
 * the last entry to stay at 100 songs. Each play is followed by a short pump, so the list has been
 * updated before it is read.
 */
package cn.zenrevik.mod.list;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import launcher.Launcher;

import static org.junit.Assert.assertEquals;

/**
 * The recent-plays rules: a song played again moves to the top instead of repeating, playing from
 * the recent list leaves its order alone, and it keeps the latest 100 songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecentPlayListMgrRulesTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * The first n names; Math.min keeps subList in range when the list is shorter than n.
     */
    static String names(MusicList list, int n) {
        List<String> out = new ArrayList<>();
        for (Music m : list.toList().subList(0, Math.min(n, list.size()))) {
            out.add(m.name);
        }
        return out.toString();
    }

    static void play(MusicList list, int index) {
        ModMgr.getPlayControl().play(list, index, 0);
        Launcher.pump(300);
    }

    @Test
    public void replaysMoveUpRecentListKeepsOrderAndHoldsOneHundred() throws Exception {
        File sd = LocalSongs.mount(LocalSongs.sdcard());
        LocalSongs.wav(new File(sd, "Music/a.wav"), 61, "a", "x");
        LocalSongs.wav(new File(sd, "Music/b.wav"), 61, "b", "x");
        LocalSongs.wav(new File(sd, "Music/c.wav"), 61, "c", "x");
        Launcher.launch();
        MusicList all = LocalSongs.scanned(3);
        MusicList recent = ModMgr.getListMgr().getList("最近播放");

        // Plays a, b, a. The second play of a moves it back to the top, giving [a, b] with no
        // repeat.
        play(all, 0);
        play(all, 1);
        play(all, 0);
        assertEquals("[a, b]", names(recent, 10));

        // Index 1 of the recent list is b. Playing it makes b the current song but keeps [a, b] in
        // that order.
        play(recent, 1);
        assertEquals("b", ModMgr.getPlayControl().getNowPlayingMusic().name);
        assertEquals("[a, b]", names(recent, 10));

        List<Music> older = new ArrayList<>();
        for (int i = 0; i < 98; i++) {
            Music m = new Music();
            m.rid = 200000 + i;
            m.name = "old" + i;
            older.add(m);
        }
        // The 98 extra songs join a and b, for exactly 100.
        ModMgr.getListMgr().insertMusic(ListType.LIST_RECENTLY_PLAY.getTypeName(), older);
        assertEquals(100, recent.size());
        play(all, 2);
        assertEquals(100, recent.size());
        // Playing c puts it on top. [c, a, b] is followed by old0 to old96 at indexes 3 to 99, so
        // old97 is the entry dropped to stay at 100.
        assertEquals("[c, a, b]", names(recent, 3));
        assertEquals("old96", recent.get(99).name);
    }
}

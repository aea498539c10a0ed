/*
 * Checks how the list sync merges local and service lists for one account. Before sign-in, the
 * service already holds 周末歌单 and 旧歌单, and the device gets its own 离线歌单. The first sign-in must
 * upload the offline list and bring both service lists down. Then both sides change at once: the
 * service drops 旧歌单 and rewrites 周末歌单, while the device adds a song and a local file to it. After
 * synchronize(), the test checks the merged order here and the copy the service keeps. Service
 * contents are read through stored(), one "name:rid,rid" string per list.
 */
package cn.zenrevik.mod.list;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.userinfo.SignIn;
import launcher.Launcher;
import stub.account.AccountService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The sync's rules: lists made before signing in join the account on this device's first
 * sign-in; a list deleted elsewhere goes here too; a list changed both here and elsewhere keeps
 * the songs of both, and local files stay in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloudMgrImplRulesTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    /**
     * Only rid and name are set, which is all the list manager needs here to tell songs apart.
     */
    static Music song(long rid) {
        Music m = new Music();
        m.rid = rid;
        m.name = "s" + rid;
        return m;
    }

    /**
     * Renders the list's rids in order, like "[1005, 1006]". The local file, built without a rid,
     * appears as 0.
     */
    static String rids(MusicList list) {
        List<Long> out = new ArrayList<>();
        for (Music m : list.toList()) {
            out.add(m.rid);
        }
        return out.toString();
    }

    /**
     * The service's lists for the test account, each as "name:rid,rid…", as the assertions read
     * them.
     */
    static List<String> stored() {
        return Launcher.service.lists.lists(AccountService.UID);
    }

    @Test
    public void firstSignInMergesThenDeletesAndEditsFromElsewhereArrive() throws Exception {
        LocalSongs.mount(LocalSongs.sdcard());
        Launcher.service.lists.addList(AccountService.UID, "周末歌单", 1001, 1005);
        Launcher.service.lists.addList(AccountService.UID, "旧歌单", 1003);
        Activity main = Launcher.launch();
        MusicList offline = ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, "离线歌单");
        ModMgr.getListMgr().insertMusic(offline.getName(), song(1002));
        // Advances the app by 11000 ms with the offline list in place, so it exists well before
        // any sign-in.
        Launcher.pump(11000);

        SignIn.asTestAccount(main);
        // Both directions of the first sign-in in one wait: the device-only list reaches the
        // service, and the service-only 旧歌单 arrives here.
        assertNotNull(stored().toString(), Launcher.waitFor(() -> stored().contains("离线歌单:1002")
                && ModMgr.getListMgr().getList("旧歌单") != null ? true : null, 10000));

        MusicList weekend = ModMgr.getListMgr().getList("周末歌单");
        // On the service, 旧歌单 is given no songs and 周末歌单 becomes 1005,1006. Locally, 1007 and then
        // a file on the mounted card are added, so 周末歌单 is changed on both sides.
        Launcher.service.lists.change(AccountService.UID, "旧歌单");
        Launcher.service.lists.change(AccountService.UID, "周末歌单", 1005, 1006);
        ModMgr.getListMgr().insertMusic(weekend.getName(), song(1007));
        Music file = new Music();
        file.filePath = LocalSongs.sdcard() + "/Music/mine.wav";
        file.name = "mine";
        ModMgr.getListMgr().insertMusic(weekend.getName(), file);
        ModMgr.getCloudMgr().synchronize();
        // The wait ends once 旧歌单 is gone here and the merged 周末歌单 has its five entries: three from
        // the service side plus 1007 and the file.
        assertNotNull(Launcher.waitFor(() -> ModMgr.getListMgr().getList("旧歌单") == null
                && weekend.size() == 5 ? true : null, 10000));
        // The service's 1005 and 1006 lead, the local-only 1001 follows, then the file (rid 0) and
        // 1007.
        assertEquals("[1005, 1006, 1001, 0, 1007]", rids(weekend));
        // The service's copy keeps the same order but leaves out the local file.
        assertEquals("周末歌单:1005,1006,1001,1007", stored().get(0));
        assertNull(ModMgr.getListMgr().getList("旧歌单"));
    }
}

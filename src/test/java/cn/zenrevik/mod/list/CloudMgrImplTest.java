/*
 * Runs a signed-in user's lists through the screens and the list service in both directions. A
 * list seeded on the service must show up locally with its two songs and be browsable on the 我的歌单
 * page. After that, list edits made through the MusicListUtils dialogs (create and fill 通勤, rename
 * 周末歌单, delete 通勤) must each appear in the service's store once the 同步 entry is tapped. Service
 * contents are read as "name:rid,rid" strings through stored().
 */
package cn.zenrevik.mod.list;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.localmgr.LocalSongs;
import cn.zenrevik.mod.localmgr.OnScreen;
import cn.zenrevik.mod.userinfo.SignIn;
import launcher.Launcher;
import stub.account.AccountService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A signed-in user's lists sync with the list service: in from it, and out to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloudMgrImplTest {

    @BeforeClass
    public static void device() throws Exception {
        Launcher.device();
    }

    static List<String> stored() {
        return Launcher.service.lists.lists(AccountService.UID);
    }

    /** Taps the sync entry of the lists page and waits until the service holds what is expected. */
    static void syncUntil(Activity main, java.util.function.Predicate<List<String>> stored) {
        OnScreen.tap(main, "同步");
        assertNotNull(stored().toString(), Launcher.waitFor(() -> stored.test(stored()) ? true : null, 10000));
    }

    @Test
    public void listsComeInAndChangesGoOut() throws Exception {
        LocalSongs.mount(LocalSongs.sdcard());
        Launcher.service.lists.addList(AccountService.UID, "周末歌单", 1001, 1005);
        Activity main = Launcher.launch();
        SignIn.asTestAccount(main);
        MusicList weekend = Launcher.waitFor(() -> {
            MusicList l = ModMgr.getListMgr().getList("周末歌单");
            return l != null && l.size() == 2 ? l : null;
        }, 10000);
        assertNotNull(weekend);

        OnScreen.tap(main, "我的歌单");
        OnScreen.tap(main, "周末歌单");
        assertTrue(OnScreen.texts(main).contains("环城高速"));
        // Leaves the list page and lets the screen settle before the dialog-driven edits start.
        cn.zenrevik.ui.fragment.KwFragmentController.getInstance().back();
        Launcher.pump(500);

        // With no activity argument, the name prompt opens, and OnScreen.enterName fills it with
        // 通勤. The add dialog then takes weekend's songs into the list picked by tapping 通勤 and 确定.
        MusicListUtils.createList(null);
        OnScreen.enterName("通勤");
        MusicListUtils.addToList(weekend.toList(), null, null);
        OnScreen.tapInDialog("通勤");
        OnScreen.tapInDialog("确定");
        syncUntil(main, l -> l.contains("通勤:1001,1005"));

        MusicListUtils.renameList(weekend);
        OnScreen.enterName("周末");
        // The rename must replace the old entry on the service, not add a second one next to it.
        syncUntil(main, l -> l.contains("周末:1001,1005") && !l.contains("周末歌单:1001,1005"));

        // deleteList needs a FragmentActivity, and tapping 删除 confirms the deletion.
        MusicListUtils.deleteList((FragmentActivity) main, ModMgr.getListMgr().getList("通勤"));
        OnScreen.tapInDialog("删除");
        // Searching the whole toString makes sure no entry carries the name in any form.
        syncUntil(main, l -> !l.toString().contains("通勤"));
    }
}

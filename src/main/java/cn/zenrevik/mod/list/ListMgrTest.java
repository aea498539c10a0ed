/*
 * Checks the list manager's behaviour with assertions once the manager reports that its lists are
 * ready. A single static instance subscribes to list-observer messages when it is constructed.
 * Only the init-complete callback does anything. It runs the state, list and music checks at once
 * and then starts a timer whose callback runs them again. Each pass creates and removes its own
 * user lists under TAG, so a later pass starts from the same state.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListMgrTest implements IListObserver {

    /**
     * The instance is built during class initialisation, so the constructor's observer
     * registration takes effect the first time the class is used.
     */
    private static ListMgrTest instance = new ListMgrTest();
    /**
     * Besides being a log tag, this is the name of the user list the checks create; testList
     * removes every user list whose name contains it.
     */
    private String TAG = "ListMgrT";

    ListMgrTest() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
    }

    public static ListMgrTest getInstance() {
        return instance;
    }

    public void IListObserver_changeName(String newName, String oldName) {
    }

    public void IListObserver_deleteList(String listName) {
    }

    /**
     * The first pass runs synchronously, before the timer is started, so the timer only drives
     * later passes.
     */
    public void IListObserver_initComplete() {
        // 1000 * 7 * 2 = 14000 milliseconds between timed passes.
        final int period = 1000 * 7 * 2;
        final KwTimer timer = new KwTimer(new KwTimer.Listener() {

            @Override
            public void onTimer(KwTimer timer2) {
                testState();
                testList();
                testMusic();
            }
        });
        testState();
        testList();
        testMusic();
        timer.start(period);
    }

    public void IListObserver_insertList(String listName) {
    }

    public void IListObserver_insertOverflow(String listName) {

    }

    public void IListObserver_loadComplete() {
    }

    public void IListObserver_startLoad() {

    }

    public void IListObserver_updateMusic(String listName, List<Music> deleted,
                                          List<Music> inserted) {
    }

    private void testList() {
        // Names containing symbols such as | * @ must be rejected, while letters, digits,
        // parentheses and underscore must be accepted.
        TestTool.caseAssert(!ModMgr.getListMgr().vaildName("|*32@@"));
        TestTool.caseAssert(ModMgr.getListMgr().vaildName("li()st_1"));
        // Only user-created lists may be made through insertList, so default and error types must
        // both give null.
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_DEFAULT, "sdsdfsd") == null);
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_ERROR_TYPE, "sdsdfsd") == null);

        // An empty name fails, and a second identical attempt must fail the same way, so a failed
        // insert leaves nothing behind.
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, "") == null);
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, "") == null);
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, "*/*") == null);

        ModMgr.getListMgr().deleteList("ListMgrTest");

        // The first insert under TAG must succeed and the second must return null, because list
        // names must be unique.
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, TAG) != null);
        TestTool.caseAssert(ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, TAG) == null);

        // Unlike insertList, the auto-renaming insert must still return a list even though TAG is
        // already taken.
        MusicList list = ModMgr.getListMgr().insertListAutoRename(ListType.LIST_USER_CREATE, TAG);
        TestTool.caseAssert(list != null);


        Collection<String> names = ModMgr.getListMgr().getListName(ListType.LIST_USER_CREATE);
        // Removing every user list whose name contains TAG clears what this method inserted, so
        // testMusic can create TAG again.
        for (String name : names) {
            if (name.contains(TAG)) {
                ModMgr.getListMgr().deleteList(name);
                TestTool.caseAssert(list != null);
            }
        }

        // Each local list type must always have its single list present.
        for (ListType type : ListType.localType) {
            TestTool.caseAssert(ModMgr.getListMgr().getUniqueList(type) != null);
        }

        for (ListType type : ListType.userType) {
            // Unique user list types must exist too, except LIST_PC_DEFAULT, which is exempt.
            if (ListType.uniqueListType.contains(type) && type != ListType.LIST_PC_DEFAULT) {
                TestTool.caseAssert(ModMgr.getListMgr().getUniqueList(type) != null);
            }
        }
    }

    private void testState() {
        // The checks run after init-complete, so the manager must be ready and no longer loading.
        TestTool.caseAssert(ModMgr.getListMgr().isReady());
        TestTool.caseAssert(!ModMgr.getListMgr().isLoading());
    }

    private void testMusic() {

        String defaultListName = TAG;

        // The returned list is read directly in every later assertion, so it must reflect
        // insertMusic and deleteMusic calls made by name.
        MusicList list = ModMgr.getListMgr().insertList(ListType.LIST_USER_CREATE, defaultListName);
        TestTool.caseAssert(list != null);
        Music music = new Music();
        // A Music with no rid set must not be added, so the size stays 0.
        ModMgr.getListMgr().insertMusic(defaultListName, music);
        TestTool.caseAssert(list.size() == 0);

        Music music1 = new Music();
        music1.rid = 1;
        // The same song inserted twice is stored once, and as a different object: equals and
        // indexOf miss it, while equalsEx and indexOfEx find it.
        ModMgr.getListMgr().insertMusic(defaultListName, music1);
        ModMgr.getListMgr().insertMusic(defaultListName, music1);
        TestTool.caseAssert(list.indexOf(music1) == -1);
        TestTool.caseAssert(list.indexOfEx(music1) == 0);
        TestTool.caseAssert(list.size() == 1);
        TestTool.caseAssert(!list.get(0).equals(music1));
        TestTool.caseAssert(list.get(0).equalsEx(music1));

        Music music2 = new Music();
        music2.rid = 2;
        // A new rid is appended, giving rid 1 at index 0 and rid 2 at index 1.
        ModMgr.getListMgr().insertMusic(defaultListName, music2);
        TestTool.caseAssert(list.size() == 2);
        TestTool.caseAssert(!list.get(1).equals(music2));
        TestTool.caseAssert(list.get(1).equalsEx(music2));

        Music music3 = new Music();
        music3.rid = 1;
        // Re-inserting rid 1 keeps the size at 2 but moves that entry to the tail, so the order
        // becomes rid 2, rid 1 and indexOfEx gives 1.
        ModMgr.getListMgr().insertMusic(defaultListName, music3);
        TestTool.caseAssert(list.size() == 2);
        TestTool.caseAssert(!list.get(1).equals(music3));
        TestTool.caseAssert(list.get(1).equalsEx(music3));
        TestTool.caseAssert(list.indexOf(music3) == -1);
        TestTool.caseAssert(list.indexOfEx(music3) == 1);

        Music music4 = new Music();
        music4.rid = 3;
        List<Music> musics = new ArrayList<Music>();
        musics.add(music4);
        musics.add(music1);
        musics.add(music2);

        // After the batch insert the expected order is exactly the batch order, rid 3, 1, 2. The
        // second identical batch changes nothing.
        ModMgr.getListMgr().insertMusic(defaultListName, musics);
        ModMgr.getListMgr().insertMusic(defaultListName, musics);
        TestTool.caseAssert(list.size() == 3);
        TestTool.caseAssert(list.indexOf(music4) == -1);
        TestTool.caseAssert(list.indexOfEx(music4) == 0);
        TestTool.caseAssert(list.indexOfEx(music1) == 1);
        TestTool.caseAssert(list.indexOfEx(music2) == 2);

        // Deleting with the caller's own Music objects is expected to leave the size at 3.
        ModMgr.getListMgr().deleteMusic(defaultListName, musics);
        TestTool.caseAssert(list.size() == 3);

        // The int overload deletes by position, so 3 entries become 2.
        ModMgr.getListMgr().deleteMusic(defaultListName, 1);
        TestTool.caseAssert(list.size() == 2);

        // The name-only overload empties the list.
        ModMgr.getListMgr().deleteMusic(defaultListName);
        TestTool.caseAssert(list.size() == 0);

        ModMgr.getListMgr().insertMusic(defaultListName, musics);
        // On rid 3, 1, 2, deleting the range 0 to 2 removes the first two entries and leaves only
        // rid 2.
        ModMgr.getListMgr().deleteMusic(defaultListName, 0, 2);
        TestTool.caseAssert(list.size() == 1);
        TestTool.caseAssert(list.get(0).equalsEx(music2));

        // Deleting by the stored entry itself succeeds, in contrast to deleting with the caller's
        // copies.
        ModMgr.getListMgr().deleteMusic(defaultListName, list.get(0));
        TestTool.caseAssert(list.size() == 0);

        ModMgr.getListMgr().insertMusic(defaultListName, musics);
        // On rid 3, 1, 2, the indexes 2, 2, 0 remove rid 2 and rid 3. The repeated 2 counts once,
        // so only rid 1 remains.
        Collection<Integer> indexs = new ArrayList<Integer>();
        indexs.add(2);
        indexs.add(2);
        indexs.add(0);
        ModMgr.getListMgr().deleteMusic(defaultListName, indexs);
        TestTool.caseAssert(list.size() == 1);
        TestTool.caseAssert(list.get(0).equalsEx(music1));


        ModMgr.getListMgr().deleteMusic(defaultListName);

        List<Music> list2 = new ArrayList<Music>();
        // Distinct rids 1 to 1000 are all accepted in one batch.
        for (int i = 1; i <= 1000; ++i) {
            Music music5 = new Music();
            music5.rid = i;
            list2.add(music5);
        }
        ModMgr.getListMgr().insertMusic(defaultListName, list2);
        TestTool.caseAssert(list.size() == 1000);

        // rids 1001 to 1200 are appended one at a time, giving 1200.
        for (int i = 1; i <= 200; ++i) {
            Music music5 = new Music();
            music5.rid = 1000 + i;
            ModMgr.getListMgr().insertMusic(defaultListName, music5);
        }
        TestTool.caseAssert(list.size() == 1200);

        // rids 1 to 200 are already present, so re-inserting them must not grow the list.
        for (int i = 1; i <= 200; ++i) {
            Music music5 = new Music();
            music5.rid = i;
            ModMgr.getListMgr().insertMusic(defaultListName, music5);
        }
        TestTool.caseAssert(list.size() == 1200);


        // Each call removes one entry by position, so 200 calls take the size from 1200 to 1000.
        // Positions shift after every removal.
        for (int i = 1; i <= 200; ++i) {
            ModMgr.getListMgr().deleteMusic(defaultListName, i);
        }
        TestTool.caseAssert(list.size() == 1000);

        ModMgr.getListMgr().deleteMusic(defaultListName);
        TestTool.caseAssert(list.size() == 0);

        // Removing the list lets the next timed pass call insertList with TAG and get a non-null
        // result.
        ModMgr.getListMgr().deleteList(defaultListName);
    }
}

/*
 * Keeps the app's music lists in memory as a singleton list set, loads them for the current user
 * on a worker thread, and persists, edits and announces changes to them. init attaches app and
 * login observers, loads the guest lists (uid 0) and starts a save timer. Each successful login or
 * logout reloads the set for the new uid, replacing the user-type lists while keeping the
 * in-memory local lists. Many public operations return a failure value until the first merged load
 * sets initComplete. Song edits update the in-memory list, notify list observers, flag the list
 * for cloud sync and, for the all-local list, send a media-library broadcast; list deletions also
 * remove database rows and may leave a delete-cache placeholder for cloud-backed lists.
 */
package cn.zenrevik.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 列表管理的实现
 */
public class ListMgrImpl implements IListMgr {

    private static final String TAG = "ListMgrImpl";
    /**
     * Characters that vaildName rejects and replaceIllegalChar swaps out: both slashes, the double
     * quote, star, angle brackets, colon, question mark, ampersand, pipe, semicolon, comma,
     * carriage return and newline.
     */
    public static final String illegalChar = "\\/\"*<>:?&|;,\r\n";
    /**
     * Names that vaildListName reports as EXISTS_NAME even when no loaded list carries them.
     */
    public static final String[] otherIllegalNames = new String[]{"我的下载"};
    /**
     * Suffix added to a deleted cloud list's name to form its delete-cache placeholder name;
     * vaildListName strips it before measuring length, so a placeholder for a name at the length
     * limit still passes.
     */
    public static final String deleteListExt = "_fordelete";
    private static final ListMgrImpl instance = new ListMgrImpl();
    /**
     * List types, in display order, that getShowList collects.
     */
    public static final ArrayList<ListType> showListType = new ArrayList(Arrays.asList(new ListType[]{ListType.LIST_PC_DEFAULT, ListType.LIST_USER_CREATE}));
    /**
     * Becomes true when the first load finishes; until then most queries return null and most
     * edits return a failure value.
     */
    private boolean initComplete;
    /**
     * True from the start of load until its merge or worker finishes; read through isLoading.
     */
    private boolean loading;
    /**
     * The live set of every loaded list, shared by all methods here; load replaces only its
     * user-type lists.
     */
    final ListSet listSet = new ListSet();
    /**
     * Created by init and stopped and cleared by release.
     */
    private KwTimer saveTimer;
    /**
     * User name and id the current lists belong to; save and saveListInfo write them with each
     * list, and they keep their guest defaults until a merge records the loaded user.
     */
    private String listUserName = "";
    private long userId = 0L;

    /**
     * Saves every list when the app goes to the background or prepares to exit; save does not read
     * its flag, so both paths write the same data.
     */
    private AppObserver appObserver = new AppObserver() {
        public void IAppObserver_OnBackground() {
            ListMgrImpl.this.save(false);
        }

        public void IAppObserver_PrepareExitApp() {
            ListMgrImpl.this.save(true);
        }
    };
    /**
     * Reloads the lists when a login or logout succeeds; a failed attempt leaves the current set
     * untouched.
     */
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {
        public void IUserInfoMgrObserver_OnLogin(boolean result, String msg, String code) {
            if (result) {
                LogMgr.d(TAG, "读取uid：" + ModMgr.getUserInfoMgr().getUserInfo().getUid());
              ListMgrImpl.this.load(ModMgr.getUserInfoMgr().getUserInfo().getUid());
            }
        }

        public void IUserInfoMgrObserver_OnLogout(boolean result, String msg, int logoutType) {
            if (result) {
                // The lists are saved under the outgoing user's id before the guest set (uid 0) is
                // loaded, because the load's merge replaces userId and listUserName.
                ListMgrImpl.this.save(true);
                LogMgr.d(TAG, "LogOut");
                ListMgrImpl.this.load(0);
            }
        }
    };

    private ListMgrImpl() {
    }

    /**
     * Records a deleted user-created list that has a cloud id by inserting a placeholder list
     * named with the delete suffix, carrying the cloud id and version. Lists without a cloud id,
     * or of other types, leave no trace.
     */
    private void cacheDeleteList(final MusicListInner list) {
        if (list.getType() == ListType.LIST_USER_CREATE && list.getCloudID() > 0L) {
            // The placeholder type follows the cloud manager's state: idle gives the first cache
            // type, an in-flight request the second, and any other state records nothing.
            if (ModMgr.getCloudMgr().getStatue() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                // insertList validates the suffixed name and needs initComplete, so it can return
                // null, e.g. when a placeholder of that name already exists; the cloud id and
                // version are copied only onto a created list.
                MusicListInner deleteCache = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE1, list.getName() + deleteListExt);
                if (deleteCache != null) {
                    deleteCache.setCloudID(list.getCloudID());
                    deleteCache.setVersion(list.getVersion());
                }
            } else if (ModMgr.getCloudMgr().getStatue() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
                MusicListInner deleteCache = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE2, list.getName() + deleteListExt);
                if (deleteCache != null) {
                    deleteCache.setCloudID(list.getCloudID());
                    deleteCache.setVersion(list.getVersion());
                }
            }
        }

    }


    /**
     * Removes a list's song rows and its list row from the database in one transaction. Returns
     * true only when both statements ran and the transaction was marked successful; any exception
     * is logged and gives false.
     */
    private boolean deleteListFromDatabase(final MusicListInner list) {
        boolean success = false;

        try {
            // A storage id of 0 means the list has no database row, so nothing is deleted and
            // false is returned.
            if (list.getStorageId() != 0L) {
                SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
                if (db.isOpen()) {
                    // The manager lock is taken before the transaction and released in the finally
                    // block, so every path after this point unlocks exactly once.
                    DataBaseManager.getInstance().lock("ListMgrImpl.deleteListFromDatabase");
                    db.beginTransaction();

                    try {
                        // Song rows go first, then the list row with the same id; both are
                        // committed together or not at all.
                        db.execSQL("DELETE FROM kwhd_music WHERE listid = " + Long.toString(list.getStorageId()));
                        db.execSQL("DELETE FROM kwhd_list WHERE id = " + Long.toString(list.getStorageId()));
                        db.setTransactionSuccessful();
                        // The finally block still ends the transaction and unlocks before this
                        // value reaches the caller.
                        return true;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        LogMgr.e(TAG, "deleteListFromDatabase(error):" + list.getName() + "," + e.getMessage());
                    } finally {
                        try {
                            db.endTransaction();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LogMgr.d(TAG, "deleteListFromDatabase finally " + list.getName());
                        DataBaseManager.getInstance().unLock();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMgr.e(TAG, "deleteListFromDatabase error " + list.getName());
        }

        return success;
    }

    public static ListMgrImpl getInstance() {
        return instance;
    }

    private boolean isExistName(String name) {
        return this.listSet.isExistsName(name);
    }


    /**
     * Reads the lists for uid into a fresh ListSet on a pool thread, then merges the result into
     * listSet through MessageManager.syncRun. Returns at once; callers learn the outcome through
     * the startLoad, initComplete and loadComplete observer callbacks.
     */
    private synchronized void load(final int uid) {
        LogMgr.d(TAG, "loadMv(start):" + uid);
        loading = true;
        final ListSet listSetLoad = new ListSet();

        // Local lists are read from storage only when no all-local list is present yet, which is
        // the first load; reloads on login or logout skip them.
        boolean loadLocal = this.listSet.getList(ListType.LIST_LOCAL_ALL) == null;

        // Observers are told the load is starting before the worker is queued.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            public void call() {
                ob.IListObserver_startLoad();
            }
        });
        final boolean finalLoadLocal = loadLocal;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LogMgr.d(TAG, "ListSet.loadMv(start):" + uid + "," + finalLoadLocal);
                // The worker fills the separate listSetLoad, so the live listSet is not touched
                // until the merge below.
                listSetLoad.load(uid, finalLoadLocal);
                LogMgr.d(TAG, "ListSet.loadMv(ok): list num " + listSetLoad.size());
                // addNoExistsList is told whether this load is for a logged-in uid (non-zero).
                listSetLoad.addNoExistsList(uid != 0);
                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    public void call() {
                        LogMgr.d(TAG, "loadMv uithread(start):" + uid);
                        String info = ModMgr.getUserInfoMgr().getUserInfo().getUserName();
                        if (info == null) {
                            info = "";
                        }

                        int uidx = ModMgr.getUserInfoMgr().getUserInfo().getUid();
                        // When nobody is logged in the expected uid is 0 and the user name empty,
                        // matching a guest load.
                        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                            info = "";
                            uidx = 0;
                        }

                        // If the user changed while the worker was reading, e.g. a load for uid 0
                        // finishes after a login to another uid, this result is dropped; the
                        // login's own load performs the merge for the new user.
                        if (uidx != uid) {
                            LogMgr.d(TAG, "loadMv uithread(return):user change" + info);
                        } else {
                            Iterator i;
                            MusicListInner musicList;
                            for (i = listSetLoad.iterator(); i.hasNext(); ) {
                                musicList = (MusicListInner) i.next();
                                // A loaded local list is added only when its type is absent from
                                // listSet, so in-memory local lists survive reloads unchanged.
                                if (ListType.localType.contains(musicList.getType()) && ListMgrImpl.this.listSet.getList(musicList.getType()) == null) {
                                    ListMgrImpl.this.listSet.add(musicList);
                                }
                            }

                            // Every user-type list is removed before the loaded ones are added, so
                            // the previous user's lists never stay alongside the new user's.
                            for (i = ListType.userType.iterator(); i.hasNext(); ) {
                                ListType musicListType = (ListType) i.next();
                                ListMgrImpl.this.listSet.remove(musicListType);
                            }

                            for (i = listSetLoad.iterator(); i.hasNext(); ) {
                                musicList = (MusicListInner) i.next();
                                if (ListType.userType.contains(musicList.getType())) {
                                    LogMgr.d(TAG, "loadMv uithread(mid):add " + musicList.getName());
                                    ListMgrImpl.this.listSet.add(musicList);
                                }
                            }

                            ListMgrImpl.this.listUserName = info;
                            ListMgrImpl.this.userId = (long) uidx;
                            loading = false;
                            LogMgr.d(TAG, "loadMv(ok):" + userId);
                            // initComplete is announced only after the first merge; loadComplete
                            // is announced after every merge.
                            if (!initComplete) {
                                initComplete = true;
                                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                                    public void call() {
                                        ob.IListObserver_initComplete();
                                    }
                                });
                            }

                            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                                public void call() {
                                    ob.IListObserver_loadComplete();
                                }
                            });
                        }
                    }
                });
                // The worker sets both flags after handing the merge to syncRun, including when
                // the merge dropped the result because the user changed.
                initComplete = true;
                loading = false;
            }
        };

        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, r);
    }

    /**
     * Each illegal character becomes 'a', for example "a/b:c" -> "aabac".
     */
    public static String replaceIllegalChar(String name) {
        String result = new String(name);
        char[] chs = illegalChar.toCharArray();

        for (char ch : chs) {
            if (result.indexOf(ch) != -1) {
                result = result.replace(ch, 'a');
            }
        }
        return result;
    }

    /**
     * Writes every list under the current userId and user name by calling each list's save.
     * needWaite is not read, and the result is always true.
     */
    private boolean save(boolean needWaite) {
        Iterator iterator = this.listSet.iterator();
        while (iterator.hasNext()) {
            MusicListInner list = (MusicListInner) iterator.next();
            list.save(this.userId, listUserName);
        }
        return true;
    }

    /**
     * Renames a user-created list. Returns false, changing nothing, before the first load, for
     * empty names, a missing list or one of another type, an invalid new name or a name already
     * used.
     */
    public boolean changeListName(final String oldName, final String newName) {
        boolean result = false;
        if (this.initComplete && !TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
            MusicListInner list = this.listSet.getList(oldName);
            if (list != null && list.getType() == ListType.LIST_USER_CREATE) {
                LogMgr.d(TAG, "changeListName(start):" + oldName + "," + newName);
                // vaildListName already reports a taken name as EXISTS_NAME, so a clash normally
                // stops here; the getList check below repeats it on the live set.
                if (this.vaildListName(newName) != IListMgr.NameErrorType.OK) {
                    LogMgr.e(TAG, "changeListName(error):" + oldName + "," + newName);
                } else {
                    MusicListInner nameList = this.listSet.getList(newName);
                    if (list != null && nameList == null) {
                        // The lookup name and the show name both become newName, and
                        // listSet.changeName updates its own record of the name; observers receive
                        // the new name first, then the old one.
                        list.setName(newName);
                        list.setShowName(newName);
                        this.listSet.changeName(oldName, newName);
                        LogMgr.d(TAG, "changeListName(ok):" + newName);
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                            public void call() {
                                ob.IListObserver_changeName(newName, oldName);
                            }
                        });
                        // The list is flagged for cloud sync, and only its info row is saved under
                        // the current user.
                        CloudMgrImpl.getInstance().SetSyncFlag(list);
                        list.saveListInfo(userId, listUserName);
                        result = true;
                    } else if (nameList != null) {
                        LogMgr.e(TAG, "changeListName(error):name exist");
                    }
                }
            } else {
                LogMgr.e(TAG, "changeListName: check error " + oldName);
            }
        } else {
            LogMgr.e(TAG, "changeListName: check error ");
        }

        return result;
    }

    /**
     * Deletes every list of a non-unique type. Unique types and calls before the first load return
     * false; a type with no lists returns true and changes nothing.
     */
    public boolean deleteList(final ListType type) {
        boolean success = true;
        if (this.initComplete && !ListType.uniqueListType.contains(type)) {
            LogMgr.d(TAG, "deleteList(start):" + type.getTypeName());
            final Collection<MusicListInner> del = this.listSet.getListInnerCollection(type);
            if (del != null && !del.isEmpty()) {
                // The lists leave the live set first; then each one loses its database rows and,
                // if cloud-backed, gets a delete-cache placeholder, because the loop's update
                // clause runs cacheDeleteList after each deleteListFromDatabase.
                this.listSet.remove(type);

                MusicListInner list;
                for (Iterator iterator = del.iterator(); iterator.hasNext(); cacheDeleteList(list)) {
                    list = (MusicListInner) iterator.next();
                    deleteListFromDatabase(list);
                }
                LogMgr.d(TAG, "deleteList(ok):" + del.size());
                // One deleteList callback goes out per removed list, named from the collection
                // taken before removal.
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        Iterator iterator = del.iterator();

                        while (iterator.hasNext()) {
                            MusicListInner list = (MusicListInner) iterator.next();
                            ob.IListObserver_deleteList(list.getName());
                        }

                    }
                });
                if (del.size() <= 0) {
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Deletes one list by name, whatever its type, in the same order as the type variant: live
     * set, database, delete cache, observers. Returns false before the first load, for an empty
     * name or for a missing list.
     */
    public boolean deleteList(final String name) {
        boolean success = false;
        if (this.initComplete && !TextUtils.isEmpty(name)) {
            LogMgr.d(TAG, "deleteList(start):" + name);
            final MusicListInner list = this.listSet.getList(name);
            if (list != null) {
                this.listSet.remove(name);
                deleteListFromDatabase(list);
                cacheDeleteList(list);
                LogMgr.d(TAG, "deleteList(ok):" + name);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_deleteList(list.getName());
                    }
                });
                success = true;
            } else {
                LogMgr.e(TAG, "deleteList(error):list nonexistent" + name);
            }
        }
        return success;
    }

    /**
     * Clears every song of a list through the range variant with position 0 and the full size; a
     * missing or already empty list returns false.
     */
    public boolean deleteMusic(String listName) {
        if (this.initComplete && !TextUtils.isEmpty(listName)) {
            LogMgr.d(TAG, "deleteMusic(start):" + listName);
            MusicListInner list = this.listSet.getList(listName);
            if (list != null && list.size() > 0) {
                return this.deleteMusic(listName, 0, list.size());
            } else {
                LogMgr.e(TAG, "deleteMusic(error):nonexistent " + listName);
            }
        }
        return false;
    }

    /**
     * Removes the single song at position through the range variant, which checks the position and
     * the list.
     */
    public boolean deleteMusic(String listName, int position) {
        if (this.initComplete && !TextUtils.isEmpty(listName)) {
            LogMgr.d(TAG, "deleteMusic(start):" + listName + "," + position);
            return this.deleteMusic(listName, position, 1);
        } else {
            return false;
        }
    }

    /**
     * Removes count songs from position onward, e.g. position 3 and count 2 cover indices 3 and 4.
     * The songs are taken with subList before list.remove so observers can be given the removed
     * songs; a false from list.remove leaves observers and sync untouched.
     */
    public boolean deleteMusic(final String listName, int position, int count) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && position >= 0 && count > 0) {
            MusicListInner list = this.listSet.getList(listName);
            if (list != null) {
                final List<Music> deleteMusic = list.subList(position, position + count);
                if (list.remove(position, count)) {
                    LogMgr.d(TAG, "deleteMusic(ok)");
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                        public void call() {
                            ob.IListObserver_updateMusic(listName, deleteMusic, null);
                        }
                    });
                    CloudMgrImpl.getInstance().SetSyncFlag(list);
                    // Only the list named LIST_NAME_LOCAL_ALL sends the media-update broadcast for
                    // DirUtils.getDirectory(2).
                    if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                        LogMgr.i("发送媒体库广播", "deleteMusic start count");
                        KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                    }
                    return true;
                } else {
                    LogMgr.e(TAG, "deleteMusic(error):remove error");
                }
            }

            LogMgr.e(TAG, "deleteMusic(error):list nonexistend");
        }
        return false;
    }

    /**
     * Wraps the one song in a list and uses the song-list variant, which removes by the song
     * itself.
     */
    public boolean deleteMusic(String listName, Music music) {
        ArrayList<Music> musics = new ArrayList(1);
        musics.add(music);
        return this.deleteMusic(listName, musics);
    }

    /**
     * Removes songs by position. The songs are looked up before removeByPosition so observers get
     * the removed objects; positions where get returns null are left out of the notification, but
     * every position is still passed to removeByPosition.
     */
    public boolean deleteMusic(final String listName, Collection<Integer> positions) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && positions != null && !positions.isEmpty()) {
            final MusicListInner list = this.listSet.getList(listName);
            if (list != null) {
                LogMgr.d(TAG, "deleteMusic(start):" + listName + ",position num" + positions.size());
                final List<Music> deleteMusic = new ArrayList();
                Iterator iterator = positions.iterator();

                while (iterator.hasNext()) {
                    Integer position = (Integer) iterator.next();
                    Music music = list.get(position);
                    if (music != null) {
                        deleteMusic.add(music);
                    }
                }

                list.removeByPosition(positions);
                LogMgr.d(TAG, "deleteMusic(ok):" + listName + ",delete num" + String.valueOf(deleteMusic.size()));
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_updateMusic(listName, deleteMusic, null);
                    }
                });
                CloudMgrImpl.getInstance().SetSyncFlag(list);
                if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                    LogMgr.i("发送媒体库广播", "deleteMusic with position");
                    KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the given songs with list.remove, using the single-item overload for one song. Its
     * result is not checked: observers receive the caller's list as given and true is returned
     * whenever the list exists.
     */
    public boolean deleteMusic(final String listName, final List<Music> musics) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && musics != null && !musics.isEmpty()) {
            LogMgr.d(TAG, "deleteMusic(start):" + listName + ",music num" + String.valueOf(musics.size()));
            MusicListInner list = this.listSet.getList(listName);
            if (list != null) {
                if (musics.size() == 1) {
                    list.remove(musics.get(0));
                } else {
                    list.remove(musics);
                }
                LogMgr.d(TAG, "deleteMusic(ok):" + listName);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_updateMusic(listName, musics, null);
                    }
                });
                CloudMgrImpl.getInstance().SetSyncFlag(list);
                if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                    LogMgr.i("发送媒体库广播", "deleteMusic with musics");
                    KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the one song in a list and uses the list variant, so every matching entry is removed.
     */
    public int deleteMusicEx(String listName, Music music) {
        ArrayList<Music> musics = new ArrayList(1);
        musics.add(music);
        return this.deleteMusicEx(listName, musics);
    }

    /**
     * Matches with indexOfEx and deletes every entry matching any given song, returning how many
     * entries went; 0 means bad input, a missing list, no match or a failed delete.
     */
    public int deleteMusicEx(String listName, List<Music> musics) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && musics != null && !musics.isEmpty()) {
            MusicListInner list = this.listSet.getList(listName);
            if (list != null) {
                ArrayList<Music> delMusics = new ArrayList(musics.size());
                Iterator iterator = musics.iterator();

                while (iterator.hasNext()) {
                    Music music = (Music) iterator.next();
                    int index = 0;

                    // Each search starts at index and resumes one past the last hit, e.g. matches
                    // at 2 and 5 collect both entries and the loop ends when -1 comes back.
                    while (true) {
                        index = list.indexOfEx(music, index);
                        if (index < 0) {
                            break;
                        }

                        delMusics.add(list.get(index));
                        ++index;
                    }
                }

                // The list's own stored entries, not the caller's songs, are passed on, so removal
                // targets the objects actually held by the list.
                if (!delMusics.isEmpty() && this.deleteMusic(listName, delMusics)) {
                    return delMusics.size();
                }
            }
        }

        return 0;
    }

    /**
     * Returns a new ArrayList of every list in listSet order, without checking initComplete.
     */
    public Collection<MusicList> getAllList() {
        return new ArrayList(this.listSet.subList(0, this.listSet.size()));
    }

    /**
     * Names come grouped in the order of userInsertableType, then in listSet order within a type;
     * for a unique type only the first match is taken. Does not check initComplete.
     */
    public Collection<String> getInsertableMusicListName() {
        Collection<String> collection = new ArrayList();
        Iterator typeIterator = ListType.userInsertableType.iterator();

        while (typeIterator.hasNext()) {
            ListType type = (ListType) typeIterator.next();
            Iterator listIterator = this.listSet.iterator();

            while (listIterator.hasNext()) {
                MusicList list = (MusicList) listIterator.next();
                if (type == list.getType()) {
                    collection.add(list.getName());
                    if (ListType.uniqueListType.contains(type)) {
                        break;
                    }
                }
            }
        }

        return collection;
    }

    /**
     * Returns null before the first load or for an empty name; vaildListName and sortMusic rely on
     * this lookup.
     */
    public MusicList getList(String name) {
        return this.initComplete && !TextUtils.isEmpty(name) ? this.listSet.getList(name) : null;
    }

    /**
     * Unlike the name lookup, this does not check initComplete.
     */
    public Collection<MusicList> getList(ListType type) {
        return this.listSet.getListCollection(type);
    }

    public Collection<String> getListName(ListType type) {
        return !this.initComplete ? null : this.listSet.getListName(type);
    }

    /**
     * Never returns null; an unset name reads as empty.
     */
    public String getLoadListUserName() {
        return this.listUserName == null ? "" : this.listUserName;
    }

    /**
     * Copies only songs whose vaild() passes, setting each copy's storage id to 0 and giving it a
     * new creation date. Returns null for null or empty input, and an empty list when no song is
     * valid.
     */
    ArrayList<Music> getMusicClone(List<Music> musics) {
        if (musics != null && !musics.isEmpty()) {
            ArrayList<Music> res = new ArrayList(musics.size());
            Iterator iterator = musics.iterator();

            while (iterator.hasNext()) {
                Music music = (Music) iterator.next();
                if (music.vaild()) {
                    Music clone = music.clone();
                    clone.setStorageId(0L);
                    clone.createDate = new KwDate();
                    res.add(clone);
                }
            }

            return res;
        } else {
            return null;
        }
    }

    /**
     * Clones valid songs while dropping duplicates by hashCodeEx and equalsEx; the first of equal
     * songs is kept and input order is otherwise preserved. Unlike getMusicClone it keeps each
     * song's creation date; null or invalid songs are skipped with a log, and null or empty input
     * returns null.
     */
    ArrayList<Music> getNoRepeatClone(List<Music> musics) {
        if (musics != null && !musics.isEmpty()) {
            ArrayList<Music> res = new ArrayList(musics.size());
            HashSet<Integer> set = new HashSet(musics.size());
            Iterator iterator = musics.iterator();

            while (true) {
                while (true) {
                    while (iterator.hasNext()) {
                        Music music = (Music) iterator.next();
                        if (music != null && music.vaild()) {
                            // The hash set only filters: a hit triggers a linear equalsEx scan of
                            // the copies kept so far, so two songs that share a hash but are not
                            // equal are both kept.
                            int key = music.hashCodeEx();
                            if (set.contains(key)) {
                                boolean equal = false;
                                Iterator resIterator = res.iterator();

                                while (resIterator.hasNext()) {
                                    Music added = (Music) resIterator.next();
                                    if (added.equalsEx(music)) {
                                        equal = true;
                                        break;
                                    }
                                }

                                if (equal) {
                                    // Moves on to the next input song without cloning this
                                    // duplicate.
                                    continue;
                                }
                            }

                            Music clone = music.clone();
                            clone.setStorageId(0L);
                            res.add(clone);
                            set.add(key);
                        } else {
                            LogMgr.e(TAG, "getNoRepeatClone: null vaild");
                        }
                    }

                    return res;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null before the first load; otherwise the lists whose types are in showListType,
     * grouped in that order and then in listSet order, taking only the first list for a unique
     * type.
     */
    public List<MusicList> getShowList() {
        if (!this.initComplete) {
            return null;
        } else {
            List<MusicList> collection = new ArrayList();
            Iterator typeIterator = showListType.iterator();

            while (typeIterator.hasNext()) {
                ListType type = (ListType) typeIterator.next();
                Iterator listIterator = this.listSet.iterator();

                while (listIterator.hasNext()) {
                    MusicList list = (MusicList) listIterator.next();
                    if (list.getType() == type) {
                        collection.add(list);
                        if (ListType.uniqueListType.contains(type)) {
                            break;
                        }
                    }
                }
            }

            return collection;
        }
    }

    /**
     * Tries name itself, then name1, name2 and so on with illegal characters replaced, while each
     * is taken; e.g. if "Mix" and "Mix1" exist it returns "Mix2". Once the counter reaches 10000
     * it instead appends two random numbers below 10000 to name until the result is free.
     */
    public String getSuggestName(String name) {
        int id = 1;
        String showName;

        for (showName = name; this.isExistName(showName) && id < 10000; showName = replaceIllegalChar(name + id), id++) {
        }

        if (id >= 10000) {
            do {
                showName = name + (int) (Math.random() * 10000.0D) + (int) (Math.random() * 10000.0D);
            } while (this.isExistName(showName));
        }

        return showName;
    }

    /**
     * Returns the one list of a unique type, or null for a non-unique type, before the first load,
     * or when none exists.
     */
    public MusicList getUniqueList(ListType type) {
        if (this.initComplete && ListType.uniqueListType.contains(type)) {
            return this.listSet.getList(type);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for an empty name, a null song, or a missing or empty list; otherwise the
     * position the list's own indexOf reports.
     */
    public int indexOf(String listName, Music music) {
        if (!TextUtils.isEmpty(listName) && music != null) {
            MusicList list = this.getList(listName);
            if (list != null && list.size() > 0) {
                return list.indexOf(music);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Must run before the manager is usable: attaches both observers, starts the guest load (uid
     * 0) whose merge sets initComplete, and creates the timer whose tick saves all lists and
     * commits preferences.
     */
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoMgrObserver);
        LogMgr.d(TAG, "init");
        this.load(0);
        this.saveTimer = new KwTimer(new KwTimer.Listener() {
            public void onTimer(KwTimer dlgTimer) {
                ListMgrImpl.this.save(false);
                PrefsUtils.commit();
            }
        });
        this.saveTimer.start(10000);
        // The returned cloud manager is not kept.
        ModMgr.getCloudMgr();
    }


    /**
     * Creates an empty list of the given type after the init, name and type checks; a unique type
     * is created only if none exists yet. Returns the new list, or null when any check fails.
     */
    public MusicList insertList(final ListType type, final String listName) {
        MusicListInner list = null;
        if (this.initComplete && !TextUtils.isEmpty(listName) && IListMgr.NameErrorType.OK == this.vaildListName(listName) && ListType.LIST_ERROR_TYPE != type) {
            LogMgr.d(TAG, "insertList(start):" + type.getTypeName() + "," + listName);
            if (ListType.uniqueListType.contains(type) && this.listSet.getList(type) != null) {
                LogMgr.e(TAG, "insertList(error):already exist");
            } else {
                list = new MusicListInner(type, listName);
                // listSet.add's result is only logged; the insert notification and the info save
                // follow either way.
                if (!this.listSet.add(list)) {
                    LogMgr.e(TAG, "insertList(error):name conflict");
                }
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_insertList(listName);
                    }
                });
                // Only the list's info row is written here, under the current user.
                list.saveListInfo(userId, listUserName);
                LogMgr.d(TAG, "insertList(ok):" + list.getName());
            }
        }
        return list;
    }

    /**
     * Adds a caller-built user-created list; other types, names that fail vaildListName, or a call
     * before the first load return false.
     */
    public boolean insertList(final MusicListInner list) {
        if (this.initComplete && !TextUtils.isEmpty(list.getName()) && IListMgr.NameErrorType.OK == this.vaildListName(list.getName()) && ListType.LIST_USER_CREATE == list.getType()) {
            if (!this.listSet.add(list)) {
                LogMgr.e(TAG, "insertList(error):name conflict");
            }

            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                public void call() {
                    ob.IListObserver_insertList(list.getName());
                }
            });
            list.saveListInfo(this.userId, listUserName);
            LogMgr.d(TAG, "insertListinner(ok):" + list.getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces illegal characters in the suggestion, then appends "[1]" up to "[99]" while the
     * name is taken, e.g. a taken "Rock" gives "Rock[1]". If "Rock[99]" is also taken, null is
     * returned. The insert goes through ModMgr's list manager with the full checks, so it can
     * still return null, e.g. for a name over the length limit.
     */
    public MusicList insertListAutoRename(ListType type, String suggestNewName) {
        MusicList list = null;
        if (this.initComplete && !TextUtils.isEmpty(suggestNewName)) {
            LogMgr.d(TAG, "insertListAutoRename(start):" + type.getTypeName() + "," + suggestNewName);
            int id = 1;
            String listName = replaceIllegalChar(suggestNewName);
            while (isExistName(listName) && id < 100) {
                listName = replaceIllegalChar(suggestNewName + "[" + id + "]");
                ++id;
            }
            if (!this.isExistName(listName)) {
                list = ModMgr.getListMgr().insertList(type, listName);
            } else {
                LogMgr.e(TAG, "insertListAutoRename(error):");
            }
        }

        return list;
    }

    /**
     * Returns -1 for a null song; otherwise wraps it and returns the list variant's result.
     */
    public int insertMusic(String listName, Music music) {
        if (music == null) {
            LogMgr.e(TAG, "insertMusic: null");
            return -1;
        } else {
            LogMgr.d(TAG, "insertMusic(start):one music," + listName + "," + music.rid);
            ArrayList<Music> musics = new ArrayList(1);
            musics.add(music);
            return this.insertMusic(listName, musics);
        }
    }

    /**
     * Returns -1 for a null song or negative position; otherwise wraps the song and returns the
     * positional list variant's result.
     */
    public int insertMusic(String listName, Music music, int position) {
        if (music != null && position >= 0) {
            LogMgr.d(TAG, "insertMusic(start):one music," + listName + "," + music.rid);
            ArrayList<Music> musics = new ArrayList(1);
            musics.add(music);
            return this.insertMusic(listName, musics, position);
        } else {
            LogMgr.e(TAG, "insertMusic: null");
            return -1;
        }
    }

    /**
     * Appends clones of the given songs. Returns the index of the first appended song, -1 for bad
     * input, a missing list or nothing left to add, and -2 after an insertOverflow callback when
     * the limit would be passed.
     */
    public int insertMusic(final String listName, final List<Music> musics) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && musics != null) {
            if (musics.isEmpty()) {
                LogMgr.e(TAG, "insertMusic(error):empty");
                return -1;
            } else {
                LogMgr.d(TAG, "insertMusic(start):" + listName + "," + musics.size());
                MusicListInner list = this.listSet.getList(listName);
                if (list == null) {
                    LogMgr.e(TAG, "insertMusic(error):list nonexistend");
                    return -1;
                } else if (list.size() + musics.size() > list.getType().getMusicLimit()) {
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                        public void call() {
                            ob.IListObserver_insertOverflow(listName);
                        }
                    });
                    LogMgr.i(TAG, "insertMusic: insertOverflow " + listName);
                    return -2;
                } else {
                    // Clones are inserted, so the caller's objects never enter the list.
                    ArrayList<Music> insertMusic = this.getMusicClone(musics);
                    final ArrayList<Music> delMusic = new ArrayList();


                    Music music;
                    int index;
                    // Existing entries that match a new song by indexOfEx are removed and reported
                    // as deleted; since the clones go at the end, a song already in the list moves
                    // to the end instead of appearing twice.
                    for (Iterator<Music> insertIterator = insertMusic.iterator(); insertIterator.hasNext(); ) {
                        music = insertIterator.next();
                        index = 0;

                        while ((index = list.indexOfEx(music, index)) != -1) {
                            delMusic.add(list.get(index));
                            list.remove(index);
                        }
                    }

                    // Lower-cased file path hashes of the remaining entries catch local files that
                    // indexOfEx misses, such as the same path written with different letter case.
                    HashSet<Integer> filesHash = new HashSet();
                    Iterator listIterator = list.iterator();

                    while (listIterator.hasNext()) {
                        music = (Music) listIterator.next();
                        if (music.filePath != null) {
                            filesHash.add(music.filePath.toLowerCase().hashCode());
                        }
                    }

                    // Walking backwards keeps the not yet visited indices valid while entries are
                    // removed from insertMusic.
                    for (index = insertMusic.size() - 1; index >= 0; --index) {
                        music = insertMusic.get(index);
                        if (music.isLocalFile()) {
                            if (list.indexOfEx(music) != -1) {
                                insertMusic.remove(index);
                            } else if (music.filePath != null && filesHash.contains(music.filePath.toLowerCase().hashCode())) {
                                insertMusic.remove(index);
                            }
                        }
                    }

                    if (insertMusic.isEmpty()) {
                        return -1;
                    } else {
                        // The old size is the first new index, e.g. a 5-song list that lost 1
                        // matching entry above returns 4.
                        int res = list.size();
                        list.addAll(insertMusic);
                        LogMgr.d(TAG, "insertMusic(ok):insert num" + insertMusic.size() + ",delete num" + delMusic.size());
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                            public void call() {
                                ob.IListObserver_updateMusic(listName, delMusic, insertMusic);
                            }
                        });
                        CloudMgrImpl.getInstance().SetSyncFlag(list);
                        if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                            LogMgr.i("发送媒体库广播", "insertMusic no position");
                            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                        }
                        return res;
                    }
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Inserts clones at position, dropping any that match an existing entry by indexOfEx, so songs
     * already present keep their place. Returns position even if every song was filtered out, -2
     * on overflow, and -1 for bad input, a missing list or a position past the end.
     */
    public int insertMusic(final String listName, final List<Music> musics, int position) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && musics != null && position >= 0) {
            MusicListInner list = this.listSet.getList(listName);
            if (list != null && position <= list.size()) {
                if (musics.isEmpty()) {
                    return -1;
                } else if (list.size() + musics.size() > list.getType().getMusicLimit()) {
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                        public void call() {
                            ob.IListObserver_insertOverflow(listName);
                        }
                    });
                    LogMgr.i(TAG, "insertMusic: insertOverflow " + listName);
                    return -2;
                } else {
                    LogMgr.d(TAG, "insertMusic(start):" + listName + "," + musics.size() + position);
                    ArrayList<Music> insertMusic = this.getMusicClone(musics);

                    for (int i = insertMusic.size() - 1; i >= 0; --i) {
                        Music music = insertMusic.get(i);
                        if (-1 != list.indexOfEx(music)) {
                            insertMusic.remove(i);
                        }
                    }

                    LogMgr.d(TAG, "insertMusic(ok):insert num " + insertMusic.size());
                    list.addAll(position, insertMusic);
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                        public void call() {
                            ob.IListObserver_updateMusic(listName, null, insertMusic);
                        }
                    });
                    CloudMgrImpl.getInstance().SetSyncFlag(list);
                    if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                        LogMgr.i("发送媒体库广播", "insertMusic with position");
                        KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                    }
                    return position;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Inserts the caller's own objects, not clones, with no duplicate or validity filtering. Null
     * entries are removed from the caller's list in place first, and that same list is handed to
     * observers; return values match the positional insert.
     */
    public int insertMusicNoFilter(final String listName, final List<Music> music, int position) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && music != null && position >= 0) {
            if (music.isEmpty()) {
                return -1;
            } else {
                MusicListInner list = this.listSet.getList(listName);
                if (list != null && position <= list.size()) {
                    if (list.size() + music.size() > list.getType().getMusicLimit()) {
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                            public void call() {
                                ob.IListObserver_insertOverflow(listName);
                            }
                        });
                        LogMgr.i(TAG, "insertMusicNoFilter: insertOverflow " + listName);
                        return -2;
                    } else {
                        for (int i = music.size() - 1; i >= 0; --i) {
                            if (music.get(i) == null) {
                                LogMgr.e(TAG, "insertMusicNoFilter: null");
                                music.remove(i);
                            }
                        }

                        LogMgr.d(TAG, "insertMusicNoFilter(start):music num " + music.size() + ", position " + position);
                        list.addAll(position, music);
                        LogMgr.d(TAG, "insertMusicNoFilter(ok)");
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                            public void call() {
                                ob.IListObserver_updateMusic(listName, null, music);
                            }
                        });
                        CloudMgrImpl.getInstance().SetSyncFlag(list);
                        if (listName.equals(ListType.LIST_NAME_LOCAL_ALL)) {
                            LogMgr.i("发送媒体库广播", "insertMusicNoFilter with position");
                            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                        }
                        return position;
                    }
                } else {
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Reflects the flag set by load, which is true while a load is in progress.
     */
    public boolean isLoading() {
        return this.loading;
    }

    public boolean isReady() {
        return this.initComplete;
    }

    /**
     * Gives out the live listSet iterator without checking initComplete.
     */
    public Iterator<MusicListInner> iterator() {
        return this.listSet.iterator();
    }

    /**
     * Returns an empty list rather than null when the list is missing or the manager is not ready.
     */
    public List<Music> preciseSearch(String listName, String keyword) {
        MusicList list = this.getList(listName);
        if (list == null) {
            LogMgr.e(TAG, "preciseSearch(error):" + keyword);
            return new ArrayList();
        } else {
            return list.preciseSearch(keyword);
        }
    }

    /**
     * Reverses init's observer and timer setup; it does not save the lists or clear listSet.
     */
    public void release() {
        LogMgr.d(TAG, "release");
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoMgrObserver);
        if (this.saveTimer != null) {
            this.saveTimer.stop();
            this.saveTimer = null;
        }
    }

    /**
     * Like preciseSearch, returns an empty list instead of null when the list is missing.
     */
    public List<Music> search(String listName, String keyword) {
        MusicList list = this.getList(listName);
        if (list == null) {
            LogMgr.e(TAG, "jumpToSearch(error):" + keyword);
            return new ArrayList();
        } else {
            return list.search(keyword);
        }
    }

    /**
     * Changes only the display name; the lookup name stays. Lists of the default, PC default,
     * favorite and recently played types are refused. Observers get updateMusic with null song
     * lists, and no save or sync flag follows.
     */
    public boolean setShowName(final String listName, String showName) {
        if (this.initComplete && !TextUtils.isEmpty(listName) && !TextUtils.isEmpty(showName)) {
            LogMgr.d(TAG, "setShowName(start):" + listName + "," + showName);
            MusicListInner list = this.listSet.getList(listName);
            if (list != null && list.getType() != ListType.LIST_DEFAULT && list.getType() != ListType.LIST_PC_DEFAULT &&
                    list.getType() != ListType.LIST_MY_FAVORITE && list.getType() != ListType.LIST_RECENTLY_PLAY) {
                list.setShowName(showName);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_updateMusic(listName, null, null);
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Sorts a list in place with the comparator and notifies observers with null song lists. The
     * lookup goes through getList, so an empty name or a call before the first load also fails; no
     * sync flag is set.
     */
    public boolean sortMusic(final String listName, Comparator<Music> comparator) {
        if (this.initComplete && listName != null && comparator != null) {
            LogMgr.d(TAG, "sortMusic(start):" + listName);
            MusicListInner list = (MusicListInner) this.getList(listName);
            if (list == null) {
                LogMgr.e(TAG, "sortMusic(error):nonexistent" + listName);
                return false;
            } else {
                list.sort(comparator);
                LogMgr.d(TAG, "sortMusic(ok):" + listName);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                    public void call() {
                        ob.IListObserver_updateMusic(listName, null, null);
                    }
                });
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks in order: empty, GBK length, illegal characters and surrounding whitespace, an exact
     * lookup-name match, a match with any non-radio list's show name, then the reserved names.
     */
    public IListMgr.NameErrorType vaildListName(String listName) {
        if (TextUtils.isEmpty(listName)) {
            return IListMgr.NameErrorType.EMPTY;
        } else {
            try {
                // In GBK ASCII takes one byte and a Chinese character two, so 40 bytes allow e.g.
                // 40 ASCII or 20 Chinese characters; every occurrence of the delete suffix is
                // removed before counting.
                if (listName.replace(deleteListExt, "").getBytes("GBK").length > 40) {
                    return IListMgr.NameErrorType.TOO_LONG;
                }
            } catch (UnsupportedEncodingException e) {
                // If the GBK charset is unavailable, the name is reported as ILLEGAL_CHAR.
                return IListMgr.NameErrorType.ILLEGAL_CHAR;
            }

            if (!this.vaildName(listName)) {
                return IListMgr.NameErrorType.ILLEGAL_CHAR;
            } else if (this.getList(listName) != null) {
                return IListMgr.NameErrorType.EXISTS_NAME;
            } else {
                Iterator iterator = this.listSet.iterator();

                MusicList list;
                // A name equal to another list's display name is taken even if that list's lookup
                // name differs; radio lists are skipped, and only after the scan do the reserved
                // names apply.
                do {
                    if (!iterator.hasNext()) {
                        String[] illegalNames = otherIllegalNames;
                        int count = illegalNames.length;

                        for (int i = 0; i < count; ++i) {
                            String illegalName = illegalNames[i];
                            if (listName.equals(illegalName)) {
                                return IListMgr.NameErrorType.EXISTS_NAME;
                            }
                        }

                        return IListMgr.NameErrorType.OK;
                    }

                    list = (MusicList) iterator.next();
                } while (list.getType() == ListType.LIST_RADIO || !list.getShowName().equals(listName));

                return IListMgr.NameErrorType.EXISTS_NAME;
            }
        }
    }


    /**
     * Rejects empty names, names containing any illegalChar character, and names with leading or
     * trailing whitespace, e.g. " Pop" and "Pop " fail while "Pop" passes.
     */
    public boolean vaildName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            for (int j = 0; j < illegalChar.length(); ++j) {
                if (name.indexOf(illegalChar.codePointAt(j)) != -1) {
                    return false;
                }
            }

            return name.equals(name.trim());
        }
    }
}

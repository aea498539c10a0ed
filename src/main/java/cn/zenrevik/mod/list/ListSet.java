/*
 * Holds the music lists in memory, in insertion order, together with a set of their names used for
 * duplicate checks. add, both remove overloads and changeName keep that name set in step with the
 * lists. load reads list rows from the kwhd_list table while holding the database manager's lock.
 * It keeps the rows that match the user and list type and fills each list's songs from kwhd_music
 * before adding it. addNoExistsList creates any typed list still missing after a load.
 * ListComparable orders lists by type and then by id.
 */
package cn.zenrevik.mod.list;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListSet implements Iterable<MusicListInner> {
    private static String TAG = "ListSet";
    /**
     * Insertion order here is what get, iterator and subList expose; setNames must hold exactly
     * the names of these lists for isExistsName to be correct.
     */
    private ArrayList<MusicListInner> data = new ArrayList<MusicListInner>();
    private HashSet<String> setNames = new HashSet<String>();

    /**
     * Returns false only in debug builds, for unique list types, when the database already has a
     * row of the list's type while the list has no storage id yet, or has more than one such row.
     * Local types are matched by type alone; other types by username and type. SQL errors are
     * logged and treated as passing.
     */
    boolean DebugCheck(SQLiteDatabase db, MusicListInner list, String encodeLetter) {
        if (!App.IS_DEBUG) {
            return true;
        }

        if (!ListType.uniqueListType.contains(list.getType())) {
            return true;
        }

        Cursor cursor = null;
        try {
            String[] cols = null;
            String whereClause = "username = ? and type = ?";
            String[] whereArgs = {encodeLetter, list.getType().toString()};
            if (ListType.localType.contains(list.getType())) {
                whereClause = "type = ?";
                whereArgs = new String[]{list.getType().toString()};
            }
            cursor = db.query("kwhd_list", cols, whereClause, whereArgs, null, null, null);

            int rowCount = 0;

            while (cursor != null && cursor.moveToNext()) {
                ++rowCount;
                if (cursor.getLong(cursor.getColumnIndex("id")) != list.getStorageId()) {
                    continue;
                }
            }

            if (rowCount > 0 && list.getStorageId() == 0) {
                LogMgr.e(TAG, "DebugCheck: error 已经存在该类型的列表");
                return false;
            }

            if (rowCount > 1) {
                LogMgr.e(TAG, "DebugCheck: error 存在重复类型的列表在数据库里");
                return false;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            LogMgr.e(TAG, "DebugCheck: error" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return true;
    }


    /**
     * Rejects null, an empty name, or a name already in setNames (exact, case-sensitive match);
     * otherwise records the list in both collections.
     */
    public boolean add(MusicListInner ml) {
        if (ml == null || TextUtils.isEmpty(ml.getName())) {
            LogMgr.e(TAG, "add:check error");
            return false;
        } else if (isExistsName(ml.getName())) {
            LogMgr.e(TAG, "add: 重名");
            return false;
        } else {
            data.add(ml);
            setNames.add(ml.getName());
            return true;
        }
    }


    /**
     * For each type in the login or no-login set that has no list yet, creates one named after the
     * type. add can still refuse it if another list already holds that name.
     */
    public void addNoExistsList(boolean login) {
        Collection<ListType> loginTypes = ListType.loginListType;
        Collection<ListType> noLoginTypes = ListType.noLoginListType;
        Collection<ListType> types = login ? loginTypes : noLoginTypes;

        for (ListType type : types) {
            if (getList(type) == null) {
                MusicListInner ml = new MusicListInner(type, type.getTypeName());
                ml.setShowName(type.getTypeShowName());
                this.add(ml);
            }
        }
    }

    /**
     * Updates only the name set and returns whether oldName was present. newName is added even
     * when it was not, and the list object itself is not renamed here.
     */
    public boolean changeName(String oldName, String newName) {

        boolean b = setNames.remove(oldName);
        setNames.add(newName);
        return b;
    }


    public boolean contains(MusicListInner list) {
        return data.contains(list);
    }

    public MusicListInner get(int index) {
        return data.get(index);
    }

    /**
     * Linear scan that returns the first list whose getId matches, or null.
     */
    public MusicListInner getList(long id) {
        for (MusicListInner musicList : data) {
            if (musicList.getId() == id) {
                return musicList;
            }
        }
        return null;
    }

    /**
     * Returns the first list of that type; unique types are expected to have only one.
     */
    public MusicListInner getList(ListType type) {
        for (MusicListInner musicList : data) {
            if (musicList.getType() == type) {
                return musicList;
            }
        }
        return null;
    }

    public MusicListInner getList(String name) {
        if (name == null) {
            LogMgr.e(TAG, "getList:name null");
            return null;
        }

        for (MusicListInner mlis : data) {
            if (mlis.getName().equals(name)) {
                return mlis;
            }
        }
        return null;
    }

    /**
     * Returns a new ArrayList, so adding to or removing from it does not change this set, though
     * the lists inside are shared.
     */
    public Collection<MusicList> getListCollection(ListType type) {
        Collection<MusicList> names = new ArrayList<MusicList>();
        for (MusicListInner ml : data) {
            if (ml.getType() == type) {
                names.add(ml);
            }
        }
        return names;
    }

    public Collection<MusicListInner> getListInnerCollection(ListType type) {
        Collection<MusicListInner> names = new ArrayList<MusicListInner>();
        for (MusicListInner ml : data) {
            if (ml.getType() == type) {
                names.add(ml);
            }
        }
        return names;
    }

    public Collection<String> getListName() {
        Collection<String> names = new ArrayList<String>();
        for (MusicListInner ml : data) {
            names.add(ml.getName());
        }
        return names;
    }

    public Collection<String> getListName(ListType type) {
        Collection<String> names = new ArrayList<String>();
        for (MusicListInner ml : data) {
            if (type == ml.getType()) {
                names.add(ml.getName());
            }
        }
        return names;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }


    /**
     * Relies entirely on setNames, so it is correct only while every rename and removal goes
     * through this class.
     */
    public boolean isExistsName(String name) {
        return setNames.contains(name);
    }

    public Iterator<MusicListInner> iterator() {

        return data.iterator();
    }

    /**
     * Returns false only when the database is unavailable or the query fails; otherwise true, even
     * if some rows were skipped or failed.
     */
    public boolean load(long uid, boolean handleLocal) {
        SQLiteDatabase db = null;
        try {
            db = DataBaseManager.getInstance().getDatabase();
        } catch (NullPointerException e) {
            LogMgr.e("ajh.listSet", e.fillInStackTrace());
        }

        if (db == null || !db.isOpen()) {
            LogMgr.e(TAG, "loadMv:db open error");
            return false;
        }

        // Taken after the open check; released on the query-failure path and in the finally block
        // at the end.
        DataBaseManager.getInstance().lock("ListSet.loadMv");

        Cursor cursor = null;
        try {
            String[] cols = null;
            String whereClause = null;
            String[] whereArgs = null;
            String orderBy = "id";
            // Rows come back by ascending id, so for a unique type the row with the lowest id is
            // the one kept.
            cursor = db.query("kwhd_list", cols, whereClause, whereArgs, null, null, orderBy);
        } catch (SQLException e) {
            LogMgr.e(TAG, "loadMv: query " + e.getMessage());
            DataBaseManager.getInstance().unLock();
            return false;
        }

        while (cursor != null && cursor.moveToNext()) {
            try {
                String tname = cursor.getString(cursor.getColumnIndex("name"));
                ListType type;
                try {
                    // An unknown type string throws IllegalArgumentException, and that row is
                    // skipped.
                    type = ListType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    continue; // 返回一个错误的type，就跳过这次循环
                }
                long tud = cursor.getLong(cursor.getColumnIndex("uid"));

                // With handleLocal, rows of local types are kept whatever their uid. Every other
                // row must belong to uid and be a user type.
                if (!handleLocal || !ListType.localType.contains(type)) {
                    if (uid != tud || !ListType.userType.contains(type)) {
                        continue;
                    }
                }

                // A unique type already in memory, from an earlier row or an earlier load, causes
                // this row to be ignored.
                if (ListType.uniqueListType.contains(type) && getList(type) != null) {
                    LogMgr.e(TAG, "loadMv: 该列表类型已经有加载了的。不能加载多个。 " + type.getTypeName());
                    continue;
                }

                MusicListInner ml = new MusicListInner(type, tname);

                boolean nameError = false;
                // A clashing user-created name gets "_load" plus a digit from 0 to 9 appended
                // until it is free, e.g. Fav becomes Fav_load3, or Fav_load3_load7 if that was
                // taken too.
                if (type == ListType.LIST_USER_CREATE) {
                    String newName = tname;
                    Collection<String> names = getListName();
                    while (names.contains(newName)) {
                        newName += "_load" + (int) (Math.random() * 10);
                    }
                    if (!newName.equals(tname)) {
                        nameError = true;
                        tname = newName;
                        ml.setName(tname);
                        ml.setShowName(newName);
                        LogMgr.e(TAG, "loadMv name error.");
                    }
                }

                // loadMusic needs this storage id to be non-zero, so it must be set first.
                ml.setStorageId(cursor.getInt(cursor.getColumnIndex("id")));
                // A renamed list shows its new name instead of the stored showname.
                ml.setShowName(nameError ? tname : StringUtils.getNotNullString(cursor.getString(cursor.getColumnIndex("showname"))));
                ml.setPicturePath(StringUtils.getNotNullString(cursor.getString(cursor.getColumnIndex("picture"))));
                ml.setListPath(StringUtils.getNotNullString(cursor.getString(cursor.getColumnIndex("listpath"))));
                ml.setCloudID(cursor.getLong(cursor.getColumnIndex("cloudid")));
                ml.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                ml.setSyncFlag(cursor.getInt(cursor.getColumnIndex("syncflag")));
                ml.setRadioId(cursor.getInt(cursor.getColumnIndex("radioid")));
                ml.listSource = StringUtils.getNotNullString(cursor.getString(cursor.getColumnIndex("listsource")));

                ml.date = new KwDate(StringUtils.getNotNullString(cursor.getString(cursor.getColumnIndex("createtime"))));

                // The songs are read on the same connection while the lock is still held.
                loadMusic(db, ml);

                // The save flag is set only for lists renamed above.
                ml.setListSaveFlag(nameError);

                // Non-user types are never renamed, so if such a name is taken, add logs and the
                // row is dropped.
                this.add(ml);

            } catch (Exception e) {
                e.printStackTrace();
                LogMgr.e(TAG, "loadMv:" + e.getMessage());
            }
        }

        try {
            // The close sits in try with the unlock in finally, so the lock is released even if
            // close throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            DataBaseManager.getInstance().unLock();
        }
        return true;
    }

    /**
     * Fails only for a null list or a zero storage id. SQL errors are logged and still yield true,
     * and rows that getInfoFromDatabase rejects are skipped.
     */
    boolean loadMusic(SQLiteDatabase db, MusicListInner list) {
        if (list == null || list.getStorageId() == 0) {
            LogMgr.e(TAG, "loadMusic: check error");
            return false;
        }

        Cursor cursor = null;
        try {
            String[] cols = null;
            String whereClause = "listid = ?";
            String[] whereArgs = {Long.toString(list.getStorageId())};
            String orderBy = null;
            cursor = db.query("kwhd_music", cols, whereClause, whereArgs, null, null, orderBy);

            while (cursor != null && cursor.moveToNext()) {
                Music music = new Music();
                if (music.getInfoFromDatabase(cursor)) {
                    list.addFromDatabase(music);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogMgr.e(TAG, "loadMusic:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return true;
    }

    public void remove(ListType type) {
        // Matches are collected first and removed afterwards, so data is not modified while it is
        // being iterated. Every list of the type is removed.
        List<MusicListInner> tmp = new ArrayList<MusicListInner>();
        for (MusicListInner mlis : data) {
            if (mlis.getType() == type) {
                tmp.add(mlis);
                setNames.remove(mlis.getName());
            }
        }
        data.removeAll(tmp);
    }

    public void remove(String name) {
        if (name == null) {
            LogMgr.e(TAG, "remove:name null");
            return;
        }

        // A null name is logged and ignored; otherwise every list with exactly this name is
        // removed.
        List<MusicListInner> tmp = new ArrayList<MusicListInner>();
        for (MusicListInner mlis : data) {
            if (mlis.getName().equals(name)) {
                tmp.add(mlis);
                setNames.remove(mlis.getName());
            }
        }
        data.removeAll(tmp);
    }

    public int size() {
        return data.size();
    }

    public List<MusicListInner> subList(int start, int end) {
        // Copied so the caller does not hold a view backed by data; an out-of-range start or end
        // throws as ArrayList.subList does.
        List<MusicListInner> list = data.subList(start, end);
        return new ArrayList<MusicListInner>(list);
    }

    /**
     * Sorts by ListType declaration order, then by ascending id; e.g. two lists of the same type
     * with ids 5 and 9 give -4, so id 5 comes first.
     */
    static class ListComparable implements Comparator<MusicListInner> {
        @Override
        public int compare(MusicListInner object1, MusicListInner object2) {
            if (object1.getType().ordinal() != object2.getType().ordinal()) {
                return object1.getType().ordinal() - object2.getType().ordinal();
            } else {
                return (int) (object1.getId() - object2.getId());
            }
        }
    }
}

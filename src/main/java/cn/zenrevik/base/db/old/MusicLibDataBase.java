/*
 * Owns one shared SQLiteDatabase handle for the music library file and migrates data from the old
 * tables into it. getDbInstance and closeDatabase are synchronized on the class and share the
 * static handle, and closing also deletes the database file. moveDatabase copies songs from five
 * old groups into kwhd_music under list rows found or created by updateNewLists. It then records
 * finished downloads in kwhd_downpathmusicfiles and copies old radio lists through RadioListTable.
 * Helpers derive file format and bitrate from a path's extension and look up cached or local file
 * paths.
 */
package cn.zenrevik.base.db.old;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.RadioList;
import cn.zenrevik.base.db.RadioListTable;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 音乐库数据库
 *
 */
public class MusicLibDataBase {

    /**
     * Shared handle, read and replaced only inside the synchronized getDbInstance and
     * closeDatabase; it is null after a close.
     */
    private static SQLiteDatabase mDatabase = null;

    /**
     * The path is read only while the handle is open; with no open handle, null is passed to
     * deleteDatabase.
     */
    public synchronized static void closeDatabase() {
        String dbPath = null;
        if (mDatabase != null && mDatabase.isOpen()) {
            dbPath = mDatabase.getPath();
            mDatabase.close();
        }
        mDatabase = null;
        deleteDatabase(dbPath);
    }

    /**
     * Logs the path together with whatever KwFileUtils.deleteFile returns for it.
     */
    public static void deleteDatabase(String dbPath) {
        LogMgr.i("数据库", "delete:"+dbPath+" state:"+ KwFileUtils.deleteFile(dbPath));
    }

    /**
     * An mp3 extension in any case gives 320, and every other path, including null or empty, gives
     * 48; for example "a.MP3" gives 320, while "a.flac" is reported as "aac" and gives 48.
     */
    private static int getBitrateFromPath(String path) {
        String encode = getFormatFromPath(path);
        if (!TextUtils.isEmpty(encode) && encode.equalsIgnoreCase("mp3")) {
            return 320;
        }
        return 48;
    }

    /**
     * Probes the directory from DirUtils.getDirectory(7) for a file named by the rid, trying .mp3
     * before .aac; for rid 1234 it checks "<dir>1234.mp3" and then "<dir>1234.aac", returning the
     * first that exists or null when neither does.
     */
    private static String getCachePath(long rid) {
        String exts[] = new String[]{".mp3", ".aac"};
        String path = DirUtils.getDirectory(7) + rid;
        for (String ex : exts) {
            if (KwFileUtils.isExist(path + ex)) {
                return path + ex;
            }
        }

        return null;
    }

    /**
     * Opens the database lazily, read-write and created if absent, and reuses the handle while it
     * stays open; it returns null if opening throws SQLException, so callers must check for null.
     */
    public synchronized static SQLiteDatabase getDbInstance() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            String dbPath = DirUtils.getDirectory(5) + "musiclib.db";
            LogMgr.i("数据库", "init:"+dbPath);
            try {
                mDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (SQLException e) {
                LogMgr.e("MusicLibDataBase", "Failed creating database");
                return null;
            }
        }

        if (!mDatabase.isOpen()) {
            int i = 1/0;
        }

        return mDatabase;
    }

    /**
     * Returns the text after the last dot, keeping its case, when it is mp3 or aac, and "aac" for
     * any other non-empty tail. "x.Mp3" gives "Mp3", while "x.flac" and a dotless "song" give
     * "aac". Null, empty or "." give null, because split drops trailing empty strings and leaves
     * no parts.
     */
    private static String getFormatFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] temp = path.split("\\.");
        if (temp == null || temp.length == 0) {
            return null;
        }

        String format = temp[temp.length - 1];
        if(TextUtils.isEmpty(format)){
            return null;
        }else if(!format.equalsIgnoreCase("aac")&&!format.equalsIgnoreCase("mp3")){
            return "aac";
        }
        return format;
    }

    /**
     * Builds a kwhd_list row for a built-in list: name from getTypeName, showname from
     * getTypeShowName, type from toString, and zero or empty values for the owner, cloud, radio,
     * picture, path, version and sync columns. Its uid of 0 is what updateNewLists searches by.
     */
    private static ContentValues getListContentValues(ListType value) {
        ContentValues cv = new ContentValues();
        cv.put("cloudid", 0);
        cv.put("radioid", 0);
        cv.put("name", value.getTypeName());
        cv.put("showname", value.getTypeShowName());
        cv.put("uid", 0);
        cv.put("username", "");
        cv.put("type", value.toString());
        cv.put("picture", "");
        cv.put("listpath", "");
        cv.put("version", 0);
        cv.put("syncflag", 0);
        return cv;
    }

    /**
     * Maps an old group id to its ListType, so 14 gives LIST_DOWNLOAD_FINISHED; ids with no case,
     * such as ID_ROOT, give LIST_ERROR_TYPE.
     */
    public static ListType getListTypeByParentId(int parentid) {
        ListType type = ListType.LIST_ERROR_TYPE;
        switch (parentid) {
            case OldListDef.ID_GROUP_DEFAULT:
                type = ListType.LIST_DEFAULT;
                break;
            case OldListDef.ID_GROUP_DOWNLOAD_DOWNING:
                type = ListType.LIST_DOWNLOAD_UNFINISHED;
                break;
            case OldListDef.ID_GROUP_DOWNLOAD_FINISH:
                type = ListType.LIST_DOWNLOAD_FINISHED;
                break;
            case OldListDef.ID_GROUP_LOCAL:
                type = ListType.LIST_LOCAL_ALL;
                break;
            case OldListDef.ID_GROUP_MYFAVAORITE:
                type = ListType.LIST_MY_FAVORITE;
                break;
            case OldListDef.ID_GROUP_MYRADIO:
                type = ListType.LIST_RADIO;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Returns the filepath of the first kwhd_music row whose listid equals the listType argument
     * and whose rid matches, or null when no row matches or the query throws.
     */
    private static String getLocalMusicPath(SQLiteDatabase db, int listType, int rid) {
        Cursor cursor = null;
        String filePath = null;
        String selection = "listid = ? and rid = ?";
        String args[] = {Integer.toString(listType), Integer.toString(rid)};

        try {
            cursor = db.query("kwhd_music", null, selection, args, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                filePath = cursor.getString(cursor.getColumnIndex("filepath"));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return filePath;
    }

    /**
     * Inserts every Music under list id in one transaction, so an exception rolls all of them back
     * and yields false. A null or empty list does nothing and yields true. SQLiteDatabase.insert
     * returns -1 rather than throwing for a rejected row, so such a row leaves the result true.
     */
    private static boolean insertNewMusics(SQLiteDatabase db, List<Music> mList, int id) {
        boolean result = true;
        if (mList != null && mList.size() > 0) {
            db.beginTransaction();
            try {
                for (Music music : mList) {
                    ContentValues cv = music.getMusicContentValues(id);
                    db.insert("kwhd_music", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * The group order matters: LOCAL goes first so its rows already sit in the LIST_LOCAL_ALL list
     * when favorites and default songs fall back to getLocalMusicPath. The finished-download group
     * also adds its songs to that list before updateNewDownloadMusics reads it after the loop.
     */
    public static void moveDatabase(SQLiteDatabase db) {
        int oldlisttype[] = {
                OldListDef.ID_GROUP_LOCAL,
                OldListDef.ID_GROUP_DOWNLOAD_FINISH,
                OldListDef.ID_GROUP_MYFAVAORITE,
                OldListDef.ID_GROUP_DEFAULT,
                OldListDef.ID_GROUP_DOWNLOAD_DOWNING
        };

        for (int i = 0; i < oldlisttype.length; i++) {
            Collection<OldMusic> oldlist = OldMusicTable.getInstance().getMusicFromParentID(oldlisttype[i]);
            // An empty old group is skipped before any list row is looked up or created.
            if (oldlist.size() <= 0) continue;

            List<Music> mList = new ArrayList<>();
            ListType lttype = getListTypeByParentId(oldlisttype[i]);
            // The group's own list id, found or created; unlike the LIST_LOCAL_ALL lookups, a -1
            // here is not replaced with 1.
            int newlistid = updateNewLists(db, lttype);
            for (OldMusic oldMusic : oldlist) {
                Music music = new Music();
                music.rid = oldMusic.mServerId;
                music.name = oldMusic.mTitle;
                music.artist = oldMusic.mArtist;
                music.artistId = oldMusic.mArtistId;
                music.album = oldMusic.mAlbum;
                music.duration = oldMusic.mDuration;
                music.hot = 0;
                music.hasMv = false;

                // A song still downloading keeps only its partial file, so its temp path is used;
                // the other groups use the final path.
                if (oldMusic.mResourceNode != null) {
                    if (oldlisttype[i] == OldListDef.ID_GROUP_DOWNLOAD_DOWNING)
                        music.filePath = oldMusic.mResourceNode.getTempPath();
                    else
                        music.filePath = oldMusic.mResourceNode.getPath();
                    music.source = oldMusic.mResourceNode.getURL();
                    music.fileSize = oldMusic.mResourceNode.getTotalSize();
                    music.downSize = oldMusic.mResourceNode.getSize();
                    LogMgr.i("数据库", "new music cursize:"+music.downSize+" totalsize:"+music.fileSize+" path:"+music.filePath);
                }

                // Favorites and default songs that have a server id but no path first try a cached
                // file named by rid, then the path of the same rid already migrated into the
                // LIST_LOCAL_ALL list.
                if (music.rid > 0 && TextUtils.isEmpty(music.filePath)
                        && (oldlisttype[i] == OldListDef.ID_GROUP_MYFAVAORITE
                        || oldlisttype[i] == OldListDef.ID_GROUP_DEFAULT)) {
                    music.filePath = getCachePath(music.rid);
                    if (TextUtils.isEmpty(music.filePath)) {
                        int listid = updateNewLists(db, ListType.LIST_LOCAL_ALL);
                        if (listid == -1) listid = 1;
                        music.filePath = getLocalMusicPath(db, listid, (int) music.rid);
                    }
                }

                // 本地和已下载列表只迁移文件仍存在的歌曲
                if (oldlisttype[i] == OldListDef.ID_GROUP_LOCAL
                        || oldlisttype[i] == OldListDef.ID_GROUP_DOWNLOAD_FINISH) {
                    // Local and finished songs with an empty path or a missing file are dropped
                    // via continue; other groups keep every song, and a song with no path gets a
                    // null format.
                    if (!TextUtils.isEmpty(music.filePath)) {
                        File file = new File(music.filePath);
                        if (file != null && file.exists()) {
                            music.fileFormat = getFormatFromPath(music.filePath);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    music.fileFormat = getFormatFromPath(music.filePath);
                }

                mList.add(music);
            }

            // Finished downloads are inserted twice: once into the LIST_LOCAL_ALL list, using id 1
            // when that lookup returns -1, and once into their own list.
            if (oldlisttype[i] == OldListDef.ID_GROUP_DOWNLOAD_FINISH) {
                int listid = updateNewLists(db, ListType.LIST_LOCAL_ALL);
                if (listid == -1) listid = 1;
                insertNewMusics(db, mList, listid);
            }

            insertNewMusics(db, mList, newlistid);
        }

        // Runs after every group so that the LIST_LOCAL_ALL list already holds both local and
        // finished-download songs when download paths are recorded.
        int listid = updateNewLists(db, ListType.LIST_LOCAL_ALL);
        if (listid == -1) listid = 1;
        updateNewDownloadMusics(db, listid);

        //-------------转移电台--------------
        Collection<OldMusicList> lists = OldMusicListTable.getInstance().getListFromParentID(OldListDef.ID_GROUP_MYRADIO);
        // Each radio list keeps its name, parent id, radio flag, server id and picture; the old
        // list id and child songs are not copied.
        if (lists != null && lists.size() > 0) {
            List<RadioList> radioLists = new ArrayList<>();
            for (OldMusicList list : lists) {
                RadioList rList = new RadioList();
                rList.setName(list.getName());
                rList.setParentId(list.getParentId());
                rList.setRadio(list.isRadio());
                rList.setServerId(list.getServerId());
                rList.setPicture(list.getPicture());
                radioLists.add(rList);
            }

            RadioListTable.insertRadioLists(radioLists);
        }
    }

    //转换已下载完成的歌曲信息
    private static void updateNewDownloadMusics(SQLiteDatabase db, int listid) {
        // Collects rid, bitrate and file for each row in list listid with rid above 0 whose
        // filepath contains "kwmusiccar/Song"; rows without such a path are read but skipped.
        Cursor cursor = null;
        List<ContentValues> cvList = null;
        String selection = "listid = ? and rid > ?";
        String args[] = {Integer.toString(listid), Integer.toString(0)};

        try {
            cursor = db.query("kwhd_music", null, selection, args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (cvList == null) cvList = new ArrayList<>();
                ContentValues cv = new ContentValues();
                cv.put("rid", cursor.getLong(cursor.getColumnIndex("rid")));
                String file = cursor.getString(cursor.getColumnIndex("filepath"));
                LogMgr.i("下载", file);
                if (!TextUtils.isEmpty(file) && file.contains("kwmusiccar/Song")) {
                    cv.put("bitrate", getBitrateFromPath(file));
                    cv.put("file", file);
                    cvList.add(cv);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        // Writes the collected rows in one transaction; because a query exception is swallowed,
        // rows gathered before the failure are still written.
        if (cvList != null && cvList.size() > 0) {
            db.beginTransaction();
            try {
                for (ContentValues cv : cvList) {
                    db.insert("kwhd_downpathmusicfiles", null, cv);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    //获取新列表的信息
    private static int updateNewLists(SQLiteDatabase db, ListType value) {
        // Finds the kwhd_list row with uid 0 and the type's name and returns its id, or inserts
        // one from getListContentValues and returns the new row id, with the lookup and insert
        // sharing one transaction. Because the row is found by name, repeated calls for one
        // ListType, as moveDatabase makes for LIST_LOCAL_ALL, return the same id. It returns -1 if
        // the insert fails or an exception is caught.
        int id = -1;
        Cursor cursor = null;
        String selection = "uid = ? and name = ?";
        String args[] = {String.valueOf(0), value.getTypeName()};

        db.beginTransaction();
        try {
            cursor = db.query("kwhd_list", null, selection, args, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            } else {
                ContentValues cv = getListContentValues(value);
                id = (int) db.insert("kwhd_list", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogMgr.i("updateNewLists", e.getMessage().toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            db.endTransaction();
        }

        return id;
    }
}

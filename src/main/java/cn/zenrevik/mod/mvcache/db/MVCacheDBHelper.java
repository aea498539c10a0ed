/*
 * Stores MV download records in one SQLite table, where the listid column separates finished
 * downloads (0) from those still in progress (10), and a record is identified by its rid and
 * mvquality string. Every method that touches the database uses one shared handle, fetched once by
 * the eagerly built singleton. Each of them first checks that handle and returns 0, false or an
 * empty list when it is missing or closed. Each statement runs under DataBaseManager's lock, which
 * is released in finally. Music objects become rows through getMusicContentValues and are rebuilt
 * from cursors by getMVInfoFromDatabase plus a separate read of the icon URL column.
 */
package cn.zenrevik.mod.mvcache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.list.MusicListInner;

import java.util.List;

public class MVCacheDBHelper {

    private static final String TAG = "MVCacheDBHelper";
    /**
     * Built when the class loads, so the private constructor, and with it the database lookup,
     * runs once for the process.
     */
    private static MVCacheDBHelper mInstance = new MVCacheDBHelper();
    /**
     * Null when the lookup threw SQLiteException; isDBOpening then reports false on every call.
     */
    private SQLiteDatabase mDatabase;
    private static String MVTBL_NAME = "mvdown";
    private static String COL_ID = "rid";
    private static String COL_LISTID = "listid";
    private static String COL_NAME = "name";
    private static String COL_ARTIST = "artist";
    private static String COL_ARTISTID = "artistid";
    private static String COL_ALBUM = "album";
    private static String COL_DURATION = "duration";
    private static String COL_HOT = "hot";
    private static String COL_SOURCE = "source";
    private static String COL_RESOURCE = "resource";
    private static String COL_HASMV = "hasmv";
    private static String COL_MVQUALITY = "mvquality";
    private static String COL_HASKALAOK = "haskalaok";
    private static String COL_DOWNSIZE = "downsize";
    private static String COL_DOWNQUALITY = "downquality";
    private static String COL_FILEPATH = "filepath";
    private static String COL_FILEFORMAT = "fileformat";
    private static String COL_FILESIZE = "filesize";
    private static String COL_CREATETIME = "createtime";
    private static String COL_ICONURL = "mviconurl";

    /**
     * Projection used by both full-record queries; it includes the icon URL column that the
     * loaders read by name after getMVInfoFromDatabase.
     */
    private static String[] COLUMNS_ALL = {
        "id",
        COL_ID, COL_NAME, COL_ARTIST, COL_ARTISTID, COL_ALBUM, COL_DURATION, COL_HOT, COL_SOURCE,
        COL_RESOURCE, COL_HASMV, COL_MVQUALITY, COL_HASKALAOK, COL_DOWNSIZE, COL_DOWNQUALITY, COL_FILEPATH,
        COL_FILEFORMAT, COL_FILESIZE, COL_CREATETIME, COL_ICONURL, COL_LISTID};

    /**
     * Values stored in the listid column: both lists share one table, and every query or delete by
     * list filters on these numbers.
     */
    public static long LISTTYPE_DOWNING = 10L;
    public static long LISTTYPE_DOWNED = 0L;

    private MVCacheDBHelper() {
        try {
            mDatabase = DataBaseManager.getInstance().getDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            mDatabase = null;
        }
    }

    public static MVCacheDBHelper getInstance() {
        return mInstance;
    }

    /**
     * Guard called first by every method that touches the database; logs an error and returns
     * false when the handle is null or closed.
     */
    private boolean isDBOpening() {
        if(mDatabase == null || !mDatabase.isOpen()) {
            LogMgr.e(TAG, " game Download Db open Error");
            return false;
        }
        return true;
    }

    /**
     * Records a finished download. Any row with the same rid and quality, in either list, is
     * deleted first, so an MV moving from in-progress to done ends with a single row. Returns the
     * new row id, -1 if the insert fails, or 0 if music is null, the database is unavailable or an
     * exception is caught.
     */
    public long addDownedMv(Music music){
        long ret = 0;
        if(music == null || !isDBOpening()){
            return ret;
        }
        if(hasDownTask(music.rid, music.mvQuality)){
            delDownTask(music.rid,music.mvQuality);
        }
        ContentValues values = getMusicContentValues(music,LISTTYPE_DOWNED);
        if(values != null) {
            try {
                DataBaseManager.getInstance().lock("MVCacheDBHelper.addDownTask");
                ret = mDatabase.insert(MVTBL_NAME, null, values);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                DataBaseManager.getInstance().unLock();
            }
        }
        return ret;
    }

    /**
     * Queues an in-progress record, but returns 0 without inserting when a row for the same rid
     * and quality already exists in either list, so a finished MV is not re-added as downloading.
     */
    public long addDownloadingMusic(Music music) {
        long ret = 0;
        if(music == null || !isDBOpening()){
            return ret;
        }
        if(hasDownTask(music.rid, music.mvQuality)){
            return ret;
        }
        ContentValues values = getMusicContentValues(music,LISTTYPE_DOWNING);
        if(values != null) {
            try {
                DataBaseManager.getInstance().lock("DownloadDBMgr.addDownloadingMusic");
                ret = mDatabase.insert(MVTBL_NAME, null, values);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                DataBaseManager.getInstance().unLock();
            }
        }
        return ret;
    }

    /**
     * Deletes every finished record and returns the row count; the list number becomes the string
     * parameter, e.g. 0L gives "0".
     */
    public int clearAllDownloaded() {
        int ret = 0;
        if(!isDBOpening()) {
            return ret;
        }
        String[] params = {"" + LISTTYPE_DOWNED};
        try {
            DataBaseManager.getInstance().lock("DownloadDBMgr.delDownTask");
            ret = mDatabase.delete(MVTBL_NAME, " [listid] = ?", params);
            return ret;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataBaseManager.getInstance().unLock();
        }
        return ret;
    }

    /**
     * Same as clearAllDownloaded, but for the in-progress list (listid 10).
     */
    public int clearAllDownloading(){
        int ret = 0;
        if(!isDBOpening()){
            return ret;
        }
        String[] params = {"" + LISTTYPE_DOWNING};
        try {
            DataBaseManager.getInstance().lock("DownloadDBMgr.delDownTask");
            ret = mDatabase.delete(MVTBL_NAME, " [listid] = ?", params);
            return ret;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataBaseManager.getInstance().unLock();
        }
        return ret;
    }

    /**
     * Deletes rows by rid and quality regardless of listid, so the record goes from whichever list
     * holds it; returns the number of rows removed, or 0 on error.
     */
    public int delDownTask(long id, String quality) {
        int ret = 0;
        if(!isDBOpening()){
            return ret;
        }
        String[] params = {"" + id, quality};
        try {
            DataBaseManager.getInstance().lock("DownloadDBMgr.delDownTask");
            ret = mDatabase.delete(MVTBL_NAME, " [rid] = ? and [mvquality] = ?", params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataBaseManager.getInstance().unLock();
        }
        return ret;
    }

    /**
     * Appends finished records to the caller's list, newest first by createtime; the list is not
     * cleared, so entries already in it stay ahead of the new ones.
     */
    public void getDownedsList(List<Music> list){
        if(list == null || !isDBOpening()){
            return ;
        }
        Cursor c = null;
        try {
            String[] params = {"" + LISTTYPE_DOWNED};

            DataBaseManager.getInstance().lock("DownloadDBMgr.getDownedsList1");
            c = mDatabase.query(MVTBL_NAME, COLUMNS_ALL, " listid=? ", params, null, null," [createtime] desc");
            if(c != null) {
                while(c.moveToNext()) {
                    Music music = new Music();
                    music.getMVInfoFromDatabase(c);
                    // The icon URL is read from its own column after the rest of the record is
                    // filled.
                    music.mvIconUrl = c.getString(c.getColumnIndex(COL_ICONURL));
                    list.add(music);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(c != null) {
                c.close();
            }
            DataBaseManager.getInstance().unLock();
        }
    }

    /**
     * Builds a row for the given list number from the Music's own values, then adds the icon URL
     * passed through StringUtils.getNotNullString; returns null for a null music.
     */
    public ContentValues getMusicContentValues(Music music,long listid) {
        if(music == null) {
            return null;
        }
        ContentValues values = music.getMVMusicContentValues(listid);
        values.put(COL_ICONURL, StringUtils.getNotNullString(music.mvIconUrl));
        return values;
    }

    /**
     * True when any row matches the rid and quality, in either list, because listid is not part of
     * the selection. The lock is taken before try, and finally releases it even on the early true
     * return.
     */
    public boolean hasDownTask(long id, String quality) {
        if(!isDBOpening())
            return false;
        String[] cloumn = { COL_ID,COL_MVQUALITY};
        String[] params = {"" + id, quality};
        Cursor c = null;
        DataBaseManager.getInstance().lock("DownloadDBMgr.hasDownTask");
        try {
            c = mDatabase.query(MVTBL_NAME, cloumn, " [rid] = ? and [mvquality]= ?", params, null, null, null);
            if(c != null) {
                int num = c.getCount();
                if(num > 0) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(c != null) {
                c.close();
            }
            DataBaseManager.getInstance().unLock();
        }
        return false;
    }

    /**
     * Works like getDownedsList but fills a new MusicListInner through addFromDatabase; an
     * unavailable database yields that empty list, not null.
     */
    public MusicList loadDownloadedMusics() {
        MusicListInner list = new MusicListInner(ListType.LIST_DOWNLOAD_MV);
        if(!isDBOpening())
            return list;
        Cursor c = null;
        try {
            String[] params = {"" + LISTTYPE_DOWNED};

            DataBaseManager.getInstance().lock("MVCacheDBHelper.loadDownloadedMusics");
            c = mDatabase.query(MVTBL_NAME, COLUMNS_ALL, " listid=? ", params, null, null,
                    " [createtime] desc");
            if(c != null) {
                while(c.moveToNext()) {
                    Music music = new Music();
                    music.getMVInfoFromDatabase(c);
                    music.mvIconUrl = c.getString(c.getColumnIndex(COL_ICONURL));
                    list.addFromDatabase(music);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(c != null) {
                c.close();
            }
            DataBaseManager.getInstance().unLock();
        }
        return list;
    }

    /**
     * Loads in-progress records oldest first, because the order clause has no desc.
     */
    public MusicList loadDownloadingMusics() {
        MusicListInner list = new MusicListInner(ListType.LIST_DOWNLOAD_MV);
        if(!isDBOpening()){
            return list;
        }
        Cursor c = null;
        try {
            // The list number is concatenated into the selection, e.g. " listid=10 ", instead of
            // being passed as a parameter.
            String selection = " listid=" + LISTTYPE_DOWNING + " ";
            DataBaseManager.getInstance().lock("MVCacheDBHelper.loadDownloadingMusics");
            c = mDatabase.query(MVTBL_NAME, COLUMNS_ALL, selection, null, null, null, " [createtime] ");
            if(c != null) {
                while(c.moveToNext()) {
                    Music music = new Music();
                    music.getMVInfoFromDatabase(c);
                    music.mvIconUrl = c.getString(c.getColumnIndex(COL_ICONURL));
                    list.addFromDatabase(music);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(c != null) {
                c.close();
            }
            DataBaseManager.getInstance().unLock();
        }
        return list;
    }

    /**
     * Matches on rid and listid, so only the row of that track in the given list gets the new
     * values; the other list's row is left alone. The callers change quality in place.
     */
    public int updateDownloadedInfo(Music music,long listid) {
        // Returns the number of rows updated; every column from getMusicContentValues is
        // rewritten, including listid, which is set to the value passed in.
        int ret = 0;
        if(music == null || !isDBOpening())
            return ret;
        ContentValues values = getMusicContentValues(music,listid);
        String[] params = {"" + music.rid, "" + listid};
        DataBaseManager.getInstance().lock("DownloadDBMgr.updateDownloadedInfo");
        try {
            ret = mDatabase.update(MVTBL_NAME, values, " [rid] = ? and [listid] = ? ", params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataBaseManager.getInstance().unLock();
        }
        return ret;
    }

    /**
     * Sets only the icon URL and matches on rid alone, so every row of that track, in both lists
     * and at any quality, gets the same URL; returns the row count.
     */
    public int updateDownloadingMusicMvIconUrl(Music music) {
        int ret = 0;
        if(music == null || !isDBOpening()) {
            return ret;
        }
        ContentValues cv = new ContentValues();
        cv.put(COL_ICONURL, music.mvIconUrl);
        String[] params = {"" + music.rid};
        DataBaseManager.getInstance().lock("DownloadDBMgr.updateDownloadingMusicMvIconUrl");
        try {
            ret = mDatabase.update(MVTBL_NAME, cv, " [rid] = ? ", params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DataBaseManager.getInstance().unLock();
        }
        return ret;
    }
}

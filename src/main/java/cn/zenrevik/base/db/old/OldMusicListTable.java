/*
 * Stores playlist records in the SQLite table "playlisttable" through one instance built when the
 * class loads, and the constructor creates the table if the shared database handle exists at that
 * moment. Callers insert a list, which receives its generated ListID; they can fetch child lists
 * by ParentID, rewrite a list's fields by ListID, or delete it by ListID. Rows are read back by
 * column position, so the reads in queryMusicList must follow the column order of the CREATE
 * statement.
 */
package cn.zenrevik.base.db.old;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.Collection;

public class OldMusicListTable
{
    /**
     * Built during class loading; if the database handle is null then, the constructor returns
     * without creating the table and nothing here tries again.
     */
    private static OldMusicListTable _instance = new OldMusicListTable();
    final String LOGTAG = "MusicListTable";

    final String TABLE_MUSICLIST = "playlisttable";   

    private OldMusicListTable()
    {
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        if (db == null)
		{
			return;
		}
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUSICLIST
                + " (ListID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ListName VARCHAR," + "ParentID INTEGER, " + "Radio INTEGER,"
                + "ServerID INTEGER," + "Picture VARCHAR);");
    }

    public synchronized static OldMusicListTable getInstance()
    {
        return _instance;
    }

    /**
     * Returns null when there is no database handle; otherwise it returns a possibly empty
     * collection ordered by ListID, one OldMusicList per row, reading columns 0 to 5 in CREATE
     * order. The where string goes into the query unchanged.
     */
    private Collection<OldMusicList> queryMusicList(String where)
    {
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        if (db == null)
		{
			return null;
		}

        Cursor cur = db.query(TABLE_MUSICLIST, null, where, null, null, null,
                "ListID");
        cur.moveToFirst();
        Collection<OldMusicList> result = (Collection<OldMusicList>) new ArrayList<OldMusicList>();
        // The cursor is advanced exactly once per iteration on both the normal and the exception
        // path, so the loop visits each of the getCount() rows once.
        for (int i = 0; i < cur.getCount(); i++)
        {
            try
            {
                OldMusicList ml = new OldMusicList();
                ml.setListId(cur.getInt(0));
                ml.setName(cur.getString(1));
                ml.setParentId(cur.getInt(2));
                // Radio is stored as an integer, and any nonzero value reads back as true.
                ml.setRadio(cur.getInt(3) != 0);
                ml.setServerId(cur.getInt(4));
                ml.setPicture(cur.getString(5));

                result.add(ml);
            } catch (Exception exception)
            {
                // a failed row is skipped and the cursor moves on
                cur.moveToNext();
                continue;
            }

            cur.moveToNext();
        }

        if (!cur.isClosed())
            cur.close();

        return result;
    }

    /**
     * Only an object whose ListID is 0 counts as new; any other id returns false without writing.
     * On success the object's ListID is set to the generated key, which later delete and update
     * calls address.
     */
    public boolean addListToTable(OldMusicList ml)
    {
        boolean ret = false;
        if (ml.getListId() != 0)
        {
            return ret;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("ListName", ml.getName());
        // ContentValues stores the boolean as an integer 1 or 0, matching the nonzero test used
        // when reading.
        initialValues.put("Radio", ml.isRadio());
        initialValues.put("ServerID", ml.getServerId());
        initialValues.put("ParentID", ml.getParentId());
        initialValues.put("Picture", ml.getPicture());

        SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        long rowid = db.insert(TABLE_MUSICLIST, null, initialValues);

        if (rowid == -1)
        {
            LogMgr.e(LOGTAG, "Failed to insert to" + TABLE_MUSICLIST);
        } else
        {
            LogMgr.d(LOGTAG, "Insert for " + TABLE_MUSICLIST + ", return code="
                    + rowid + ", ListName=" + ml.getName());
            // Selecting last_insert_rowid() from the table yields that same value once per table
            // row, and only the first row is read.
            Cursor cursor = db.rawQuery("select  last_insert_rowid() from "
                    + TABLE_MUSICLIST, null);

            if (cursor.moveToFirst())
            {
                ml.setListId(cursor.getInt(0));
                ret = true;
                cursor.close();
            } else
            {
                cursor.close();
                LogMgr.e(LOGTAG, "Failed to get lastinsert to "
                        + TABLE_MUSICLIST);
            }
        }

        return ret;
    }
/**
     * 删除列表
     */
    public boolean deleteList(OldMusicList ml)
    {
        boolean ret = false;
        if (ml.getListId() == 0)
        {
            LogMgr.e(LOGTAG, "delete fail,listid=0");
            return ret;
        }
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();
        // True only when exactly one row was removed, so an id with no matching row gives false.
        ret = 1 == db.delete(TABLE_MUSICLIST, "ListID=?", new String[]
			{ "" + ml.getListId() });
        return ret;
    }

    public Collection<OldMusicList> getListFromParentID(int id)
    {
        // The id is concatenated into the filter; for example, id 3 becomes "ParentID=3".
        return queryMusicList("ParentID=" + id);
    }
	
	/**
	 * Rewrites every column except ListID for the row whose ListID matches ml. If no row is
	 * affected, or the update throws, this is only logged and the caller is not told.
	 */
	public void updateStatus(OldMusicList ml)
	{
		SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        ContentValues initialValues = new ContentValues();
        initialValues.put("ListName", ml.getName());
        initialValues.put("Radio", ml.isRadio());
        initialValues.put("ServerID", ml.getServerId());
        initialValues.put("ParentID", ml.getParentId());
        initialValues.put("Picture", ml.getPicture());
        try
        {
            if (0 == db.update(TABLE_MUSICLIST, initialValues,
                    "ListID=?", new String[] {
                    "" + ml.getListId()
                    }))
            {
                LogMgr.e(LOGTAG,"1Failed to update "
                        + TABLE_MUSICLIST + ", ID=" + ml.getListId());
            }
        } catch (Exception e)
        {
            LogMgr.e(LOGTAG,"2Failed to update "
                    + TABLE_MUSICLIST + ", ID=" + ml.getListId());
        }
	}
}

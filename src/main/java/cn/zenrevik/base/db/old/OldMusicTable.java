/*
 * Stores song records in the SQLite table "musictable", including download status, sizes and file
 * paths, through one instance built when the class loads; its constructor creates the table if the
 * shared database handle exists at that moment. getContentValue turns an OldMusic into column
 * values for inserts and updates, and getMusicFromCursor turns a row back into an object by column
 * position, so both must follow the CREATE column order. Songs are grouped by ParentID, which
 * callers use to fetch or delete all songs of one list. The single and batch inserts write the
 * generated MusicIDs back into the objects.
 */
package cn.zenrevik.base.db.old;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class OldMusicTable
{
    private static OldMusicTable _instance = new OldMusicTable();
    final String LOGTAG = "MusicTable";

    final String TABLE_MUSIC = "musictable";   

    private OldMusicTable()
    {
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        if (db == null)
		{
			return;
		}

        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MUSIC
                + " (MusicID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ServerID INTEGER, " + "Title VARCHAR," + "Artist VARCHAR,"
                + "ArtistID INTEGER," + "Album VARCHAR,"
                + "Duration INTEGER, " + "ParentID INTEGER,"
                + "DownStatus INTEGER," + "CurSize INTEGER,"
                + "TotalSize INTEGER," + "LocalPath VARCHAR,"
                + "TempPath VARCHAR" + ");");
    }

    /**
     * MusicID is left out so that the database assigns it on insert. The size and path columns are
     * added only when mResourceNode is set; without it they stay NULL on insert, and an update
     * leaves their stored values unchanged.
     */
    private ContentValues getContentValue(OldMusic s)
    {
        ContentValues v = new ContentValues();

        v.put("ServerID", s.mServerId);

        v.put("Title", s.mTitle);
        v.put("Artist", s.mArtist);
        v.put("ArtistID", s.mArtistId);
        v.put("Album", s.mAlbum);
        v.put("Duration", s.mDuration);
        v.put("ParentID", s.parentListId);
        v.put("DownStatus", s.mDownLoadStatus);

        if (s.mResourceNode != null)
        {
            v.put("CurSize", s.mResourceNode.getSize());
            v.put("TotalSize", s.mResourceNode.getTotalSize());
            v.put("LocalPath", s.mResourceNode.getPath());
            v.put("TempPath", s.mResourceNode.getTempPath());
        }
        return v;
    }

    public synchronized static OldMusicTable getInstance()
    {
        return _instance;
    }

    /**
     * Reads columns strictly by index, from MusicID at 0 to TempPath at 12. A new
     * AudioResourceNode is always attached, even when the stored size and path columns are NULL.
     */
    private OldMusic getMusicFromCursor(Cursor cur)
    {
        int index = 0;

        OldMusic s = new OldMusic();
        s.mId = cur.getInt(index++);
        s.mServerId = cur.getInt(index++);

        s.mTitle = cur.getString(index++);
        s.mArtist = cur.getString(index++);
        s.mArtistId = cur.getInt(index++);
        s.mAlbum = cur.getString(index++);
        s.mDuration = cur.getInt(index++);
        s.parentListId = cur.getInt(index++);
        // A song stored as downloading or waiting is loaded as paused; for example, a row saved
        // with status Downing reads back with DownPause.
        int status = cur.getInt(index++);
        if( OldMusic.Downing== status || OldMusic.DownWaiting==status  ){
        	status = OldMusic.DownPause;
        }
        s.mDownLoadStatus =status;

        s.mResourceNode = new AudioResourceNode();
        s.mResourceNode.setSize(cur.getInt(index++));
        s.mResourceNode.setTotalSize(cur.getInt(index++));
        s.mResourceNode.setPath(cur.getString(index++));
        s.mResourceNode.setTempPath(cur.getString(index++));
        LogMgr.i("数据库","old music cursize:"+ s.mResourceNode.getSize()+
        		" totalsize:"+s.mResourceNode.getTotalSize() + " path:" + s.mResourceNode.getPath());

        return s;
    }

    /**
     * Returns null when there is no handle or when the query throws. Otherwise it returns a
     * collection ordered by MusicID, which can be empty, and rows that fail to map are left out.
     */
    private Collection<OldMusic> queryMusic(String where)
    {
    	Collection<OldMusic> result  = null ;
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();

        if (db == null)
		{
			return result;
		}

        Cursor cur;
    	try
        {
	        cur = db.query(TABLE_MUSIC, null, where, null, null, null,
	                "MusicID");
        }catch (Exception e)
        {
            return result;
        }
        cur.moveToFirst();
        result = (Collection<OldMusic>) new ArrayList<OldMusic>();
        for (int i = 0; i < cur.getCount(); i++)
        {
            try
            {
                result.add(getMusicFromCursor(cur));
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
     * Inserts whatever mId the object currently holds and replaces it with the new row id only
     * when the insert and the id lookup both succeed.
     */
    public boolean addMusicToTable(OldMusic music)
    {
        boolean ret = false;

        SQLiteDatabase db = MusicLibDataBase.getDbInstance();
        if (db == null)
		{
			return ret;
		}

        long rowid = db.insert(TABLE_MUSIC, null, getContentValue(music));

        if (rowid == -1)
        {
            LogMgr.e(LOGTAG, "Failed to insert to" + TABLE_MUSIC);
        } else
        {
            LogMgr.d(LOGTAG, "Insert for " + TABLE_MUSIC + ", return code="
                    + rowid + ", ListName=" + music.mTitle);
            Cursor cursor = db.rawQuery("select  last_insert_rowid() from "
                    + TABLE_MUSIC, null);

            if (cursor.moveToFirst())
            {
                music.mId = cursor.getInt(0);
                ret = true;
                cursor.close();
            } else
            {
                cursor.close();
                LogMgr.e(LOGTAG, "Failed to get lastinsert to " + TABLE_MUSIC);
            }
        }

        return ret;
    }

   /**
    * Only items whose mId is -1 are inserted, and all other items are skipped. Each insert's
    * returned row id is stored in insertedIds at the same index as its item in inserted, so the
    * two lists stay paired for the write-back below.
    */
   public boolean addMusicToTable(Collection<OldMusic> musics)
    {
        boolean ret = false;

        SQLiteDatabase db = MusicLibDataBase.getDbInstance();
        if (db == null)
		{
			return ret;
		}

        ArrayList<OldMusic> inserted = new ArrayList<OldMusic>();
        ArrayList<Long> insertedIds = new ArrayList<Long>();
        db.beginTransaction();
        Iterator<OldMusic> it = musics.iterator();
        while (it.hasNext())
        {
            OldMusic music = it.next();
            if (music.mId != -1)
            {
                continue;
            }
            inserted.add(music);
            insertedIds.add(db.insert(TABLE_MUSIC, null, getContentValue(music)));
        }
        try
        {
            // The transaction is marked successful even if some inserts returned -1, so the rows
            // that were inserted are committed and the failed ones are simply absent.
            db.setTransactionSuccessful();

        } catch (IllegalStateException e)
        {
            // If marking the transaction fails, it is ended without a commit and the method
            // reports false.
            db.endTransaction();
            return false;
        }
        try
        {
            db.endTransaction();
        } catch (Exception e)
        {
            return ret;
        }
        // This query only decides the return value: if the table has no rows, for example when
        // every insert failed on an empty table, moveToFirst fails and false is returned without
        // writing back any ids.
        Cursor cursor = db.rawQuery("select  last_insert_rowid() from "
                + TABLE_MUSIC, null);
        if (cursor.moveToFirst())
        {
            // Each inserted item gets the row id returned by its own insert; a failed insert
            // leaves its mId at -1.
            for (int i = 0; i < inserted.size(); i++)
            {
                long rowId = insertedIds.get(i);
                if (rowId != -1)
                {
                    // The long row id is narrowed to int to fit mId.
                    inserted.get(i).mId = (int) rowId;
                }
            }

            cursor.close();
            ret = true;
        } else
        {
            cursor.close();
            LogMgr.e(LOGTAG, "Failed to get lastinsert to " + TABLE_MUSIC);
        }

        return ret;
    }
	
/**
     * 删除歌曲
     */
    public boolean deleteMusic(OldMusic ml)
    {
        boolean ret = false;
        // An mId of 0 is rejected before any query; otherwise the result is true only when exactly
        // one row was removed.
        if (ml.mId == 0)
        {
            LogMgr.e(LOGTAG, "delete fail,musicid=0");
            return ret;
        }
        SQLiteDatabase db = MusicLibDataBase.getDbInstance();
        ret = 1 == db.delete(TABLE_MUSIC, "MusicID=?", new String[]
			{ "" + ml.mId });
        return ret;
    }
	
	public boolean deleteMusicFromParentID(int parentId)
    {
         SQLiteDatabase db = MusicLibDataBase.getDbInstance();
		// True when at least one song with this ParentID was removed, so a list with no songs
		// gives false.
		return 0 != db.delete(TABLE_MUSIC, "ParentID=?", new String[]{ "" + parentId});
    }

    public Collection<OldMusic> getMusicFromParentID(int id)
    {
        // For example, id 7 becomes the filter "ParentID=7".
        return queryMusic("ParentID=" + id);
    }
	
	/**
	 * Writes every column that getContentValue produces into the row whose MusicID is m.mId. If no
	 * row matches, or the update throws, this is only logged.
	 */
	public void updateStatus(OldMusic m)
	{
		SQLiteDatabase db = MusicLibDataBase.getDbInstance();
        ContentValues initialValues = getContentValue(m);
        try
        {
            if (0 == db.update(TABLE_MUSIC, initialValues,
                    "MusicID=?", new String[] {
                    ""+m.mId}))
            {
                LogMgr.e(LOGTAG, "1Failed to update "
                        + TABLE_MUSIC + ", ID=" + m.mId );
            }
        } catch (Exception e)
        {
            LogMgr.e(LOGTAG, "2Failed to update "
                    + TABLE_MUSIC  + ", ID=" + m.mId );
        }
	}
}

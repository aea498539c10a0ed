/*
 * Reads and writes rows of the kwhd_radio table as RadioList objects, using the shared handle from
 * DataBaseManager. getRadioContentValues maps a bean to columns for insert and update.
 * queryMusicList maps rows back by column position. Each write runs in a transaction, and failures
 * are logged or ignored, never thrown.
 */
package cn.zenrevik.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.RadioList;

import java.util.ArrayList;
import java.util.Collection;

public class RadioListTable {
	public static final String CREATE_RADIO = "CREATE TABLE IF NOT EXISTS [kwhd_radio] ([ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [ListName] TEXT NOT NULL, [ParentID] INTEGER, [Radio] INTEGER, [ServerID] INTEGER, [Picture] TEXT)";
	public static final String RADIO_TABLE = "kwhd_radio";

	public static boolean addListToTable(RadioList radioList) {
		// A list id of 0 marks a list not yet saved; lists that already have an id are refused.
		if (radioList != null && radioList.getListId() == 0) {
			ContentValues values = getRadioContentValues(radioList);
			SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
			long result = -1;
			db.beginTransaction();
			try {
				result = db.insert(RADIO_TABLE, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (result != -1) {
				// The generated row id is written back, so a later deleteList or updateStatus can
				// find the row.
				radioList.setListId((int) result);
				return true;
			}
		}
		return false;
	}

	public static boolean deleteList(RadioList radioList) {
		// Only lists with an id can be deleted.
		if (radioList != null && radioList.getListId() != 0) {
			SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
			int result = -1;
			String[] whereArgs = { "" + radioList.getListId() };
			db.beginTransaction();
			try {
				result = db.delete(RADIO_TABLE, "ListID=?", whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// Returns true only when exactly one row was removed.
			if (result == 1) {
				return true;
			}
		}
		return false;
	}

	public static Collection<RadioList> getListFromParentID(int parentID) {
		// The int is concatenated into the WHERE clause, for example parentID 3 gives
		// "ParentID=3".
		return queryMusicList("ParentID=" + parentID);
	}

	public static ContentValues getRadioContentValues(RadioList radioList) {
		if (radioList == null) {
			return null;
		}
		// ListID is left out, so an insert gets an AUTOINCREMENT id and an update never changes
		// the key. The Radio boolean is stored as 1 or 0.
		ContentValues values = new ContentValues();
		values.put("ListName", radioList.getName());
		values.put("Radio", radioList.isRadio());
		values.put("ServerID", radioList.getServerId());
		values.put("ParentID", radioList.getParentId());
		values.put("Picture", radioList.getPicture());
		return values;
	}

	public static boolean insertRadioLists(Collection<RadioList> values) {
		if (values == null || values.size() == 0) {
			return false;
		}
		SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
		db.beginTransaction();
		try {
			// SQLiteDatabase.insert returns -1 on a row error instead of throwing, so a bad row
			// does not roll back the others and true is still returned. Generated ids are not
			// copied back to the beans.
			for (RadioList radioList : values) {
				ContentValues value = getRadioContentValues(radioList);
				db.insert(RADIO_TABLE, null, value);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return false;
	}

	/**
	 * Returns null only when there is no open database; otherwise it returns a list, which may be
	 * empty.
	 */
	private static Collection<RadioList> queryMusicList(String sql) {
		Collection<RadioList> list = null;
		SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = null;
			list = new ArrayList<RadioList>();
			try {
				String table = RADIO_TABLE;
				// A null projection returns every column in CREATE_RADIO order, which is why the
				// reads below use positions 0 to 5. Rows come back sorted by ListID.
				cursor = db.query(table, null, sql, null, null, null, "ListID");
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					try {
						RadioList radioList = new RadioList();
						radioList.setListId(cursor.getInt(0));
						radioList.setName(cursor.getString(1));
						radioList.setParentId(cursor.getInt(2));
						radioList.setRadio(cursor.getInt(3) != 0);
						radioList.setServerId(cursor.getInt(4));
						radioList.setPicture(cursor.getString(5));
						list.add(radioList);
					} catch (Exception e) {
						// A row that fails to map is skipped, but the cursor still moves on so the
						// loop does not stop on it.
						cursor.moveToNext();
						continue;
					}
					cursor.moveToNext();
				}
			} catch (Exception e) {
			} finally {
				try {
					if (cursor != null)
						cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	public static void updateStatus(RadioList radioList) {
		if (radioList == null) {
			return;
		}
		SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
		ContentValues values = getRadioContentValues(radioList);

		String[] whereArgs = { "" + radioList.getListId() };
		db.beginTransaction();
		try {
			// Overwrites every mapped column of the row whose ListID matches; errors are ignored
			// and there is no result to check.
			db.update(RADIO_TABLE, values, "ListID=?", whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
}

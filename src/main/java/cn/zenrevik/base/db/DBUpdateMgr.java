package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogMgr;

/**
 * Schema steps for DataBaseManager.updateNewDb. Missing tables are already created by onCreate
 * before these run, so each step only adds the columns that the tables of an older file lack.
 * The steps also run on a database that already has the full schema (the old musiclib.db
 * migration replays them from version 1), so a column that is present is left alone.
 */
public class DBUpdateMgr {
    private static final String TAG = "DBUpdateMgr";
    private static final DBUpdateMgr sInstance = new DBUpdateMgr();

    public static DBUpdateMgr getInstance() {
        return sInstance;
    }

    public void updateToVersion2(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.LIST_TABLE, "listsource", "TEXT");
        addColumn(db, DataBaseManager.LIST_TABLE, "createtime", "TEXT");
        addColumn(db, DataBaseManager.MUSIC_TABLE, "createtime", "TEXT");
    }

    public void updateToVersion3(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MUSIC_TABLE, "payflag", "INTEGER");
    }

    public void updateToVersion4(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MUSIC_TABLE, "songlistname", "TEXT");
        addColumn(db, DataBaseManager.MUSIC_TABLE, "songlistid", "TEXT");
        addColumn(db, DataBaseManager.MUSIC_TABLE, "songlistposition", "INTEGER");
    }

    public void updateToVersion5(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MVDOWN_TABLE, "mviconurl", "TEXT");
    }

    public void updateToVersion6(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MUSIC_TABLE, "isUsbMusic", "INTEGER");
    }

    public void updateToVersion7(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MUSIC_TABLE, "psrc", "TEXT");
        addColumn(db, DataBaseManager.MUSIC_TABLE, "extra_field1", "TEXT");
        addColumn(db, DataBaseManager.MUSIC_TABLE, "extra_field2", "TEXT");
    }

    public void updateToVersion8(SQLiteDatabase db) {
        addColumn(db, DataBaseManager.MUSIC_TABLE, "cartype", "INTEGER");
    }

    /**
     * Adds the column unless the table already has it. Errors are logged and swallowed, like the
     * rest of the upgrade, so one failing step does not stop the later ones.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        if (db == null || hasColumn(db, table, column)) {
            return;
        }
        try {
            db.execSQL("ALTER TABLE [" + table + "] ADD COLUMN [" + column + "] " + type);
        } catch (SQLException e) {
            LogMgr.e(TAG, "[addColumn] " + table + "." + column + ": " + e.getMessage());
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info([" + table + "])", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        } catch (SQLException e) {
            LogMgr.e(TAG, "[hasColumn] " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}

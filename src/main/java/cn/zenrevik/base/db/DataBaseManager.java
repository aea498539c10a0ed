/*
 * Opens and upgrades the app's single SQLite database and hands the open handle to the table
 * helpers in this package. Opening the helper in the constructor runs onCreate or onUpgrade before
 * the static handle is stored. onUpgrade and init both call updateNewDb, which applies the
 * stepwise schema changes. init also does a one-time copy of data from a legacy musiclib.db file,
 * guarded by a config flag. The handle is static, so every caller shares it until closeDb clears
 * it.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.db.old.MusicLibDataBase;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.kwmusiccar.App;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库升级的时候，需要修改DataBaseManager.CURRENT_VERSION
 * */
public class DataBaseManager extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseCenter";

    /** 最新数据库版本 */
    private static final int CURRENT_VERSION = 8;
    /** 数据库实例 */
    private static SQLiteDatabase mDatabase;
    /* 数据库文件名 */
    public static String DB_FILE_NAME = "kwmusiccar.db";
    /* 同步锁 */
    private Lock mLock = null;
    /** 单例类 */
    private static DataBaseManager mInstance = null;

    // DownPathMusicFileTable
    public static final String CREATE_DOWN_FILE_BITRATE = "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [rid] INTEGER NOT NULL,[bitrate] INTEGER NOT NULL, [file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)";
    public static final String CREATE_BITRATE_TABLE_INDEX = "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)";
    public static final String BITRATE_TABLE = "kwhd_downpathmusicfiles";

    // ListTable
    public static final String CREATE_LIST = "CREATE TABLE IF NOT EXISTS [kwhd_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [cloudid] INTEGER NOT NULL, [radioid] INTEGER, [name] TEXT NOT NULL, [showname] TEXT NOT NULL, [uid] INTEGER, [username] TEXT NOT NULL, [type] TEXT NOT NULL, [picture] TEXT NOT NULL, [listpath] TEXT NOT NULL, [version] INTEGER NOT NULL, [syncflag] INTEGER NOT NULL, [listsource] TEXT, [createtime] TEXT)";
    public static final String LIST_TABLE = "kwhd_list";


    // MusicTable
    public static final String CREATE_LIST_MUSIC = "CREATE TABLE IF NOT EXISTS [kwhd_music] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL, [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT, [payflag] INTEGER,[songlistname] TEXT,[songlistid] TEXT,[songlistposition] INTEGER,[isUsbMusic] INTEGER,[psrc] TEXT,[extra_field1] TEXT,[extra_field2] TEXT,[cartype] INTEGER)";
    public static final String CREATE_LIST_MUSIC_INDEX = "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)";
    public static final String CREATE_LIST_MVDOWN = "CREATE TABLE IF NOT EXISTS [mvdown] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, [name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, [duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, [hasmv] INTEGER, [mvquality] TEXT NOT NULL,[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, [fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,[mviconurl] \t\t\tTEXT)";
    public static final String MVDOWN_TABLE = "mvdown";
    public static final String CAR_SOUNDEFFECT_TABLE = "car_soundeffect";
    public static final String MUSIC_TABLE = "kwhd_music";
    public static final String CREATE_LIST_CAR_SOUNDEFFECT = "CREATE TABLE IF NOT EXISTS [car_soundeffect] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [brandname] TEXT NOT NULL, [brandindex] TEXT NOT NULL, [modle] TEXT NOT NULL, [filename] TEXT NOT NULL, [eq0] INTEGER, [eq1] INTEGER, [eq2] INTEGER, [eq3] INTEGER, [eq4] INTEGER, [eq5] INTEGER, [eq6] INTEGER, [eq7] INTEGER, [eq8] INTEGER, [eq9] INTEGER, [lfreqspkcompmode] INTEGER, [hfreqspkcompmode] INTEGER, [speakercount] INTEGER, [bassgain] INTEGER, [clarity] INTEGER, [surround] INTEGER, [imgenhance] INTEGER, [rearvolume] INTEGER) ";
    /**
     * 锁
     */
    public void lock(String TAG) {
        // Blocks until the lock is free; the argument is not used.
        mLock.lock();
    }

    /**
     * 开锁
     */
    public void unLock() {
        mLock.unlock();
    }


    /**
     * getWritableDatabase creates or upgrades the file through SQLiteOpenHelper, so onCreate or
     * onUpgrade has already run by the time mDatabase is set.
     */
    private DataBaseManager(Context context) {
        super(context, DB_FILE_NAME, null, CURRENT_VERSION);
        try{
            mDatabase = super.getWritableDatabase();
        } catch (SQLException e) {
        }
        mLock = new ReentrantLock();
    }

    /**
     * Swallows SQLException so one failing statement does not stop the rest, which lets onCreate
     * run again on an upgrade.
     */
    private void execSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        execSQL(db, CREATE_LIST);
        execSQL(db, CREATE_LIST_MUSIC);
        // The CREATE INDEX statements have no IF NOT EXISTS, so on an existing database they raise
        // an error that execSQL drops while the table statements still run.
        execSQL(db, CREATE_LIST_MUSIC_INDEX);
        execSQL(db, CREATE_DOWN_FILE_BITRATE);
        execSQL(db, CREATE_BITRATE_TABLE_INDEX);

        execSQL(db, RadioListTable.CREATE_RADIO);
        execSQL(db, CREATE_LIST_MVDOWN);
        execSQL(db, CREATE_LIST_CAR_SOUNDEFFECT);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All CREATE TABLE statements use IF NOT EXISTS, so this adds only the tables that are
        // missing and leaves existing data alone.
        onCreate(db);
        // Observers are told asynchronously, so they may run before or after the migration steps
        // below.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnUpdateDatabase();
            }
        });
        // For example, an upgrade from 6 to 8 runs updateToVersion7 and then updateToVersion8 on
        // this same db.
        updateNewDb(db, oldVersion, newVersion);
    }

    /**
     * Synchronized lazy creation through the application context; init builds the instance without
     * this lock.
     */
    public static synchronized DataBaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataBaseManager(App.getInstance().getApplicationContext());
        }
        return mInstance;
    }

    //mInstance如果为空，要初始化一次
    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new DataBaseManager(context);
        }
        
        //把旧版本数据库musiclib.db中的数据迁移到新的数据库中
        String oldDbFilePath = DirUtils.getDirectory(5) + "musiclib.db";
        File oldDbFile = new File(oldDbFilePath);
        // The flag defaults to true, so the migration runs on the first start that finds the
        // legacy file.
        if (oldDbFile.exists() && ConfMgr.getBoolValue("", "olddb_update", true)) {
            LogMgr.i("数据库", "老版本数据库迁移开始");
            if(App.IS_DEBUG){
                String destDbFilePath = DirUtils.getDirectory(0) + File.separator + "musiclib.db";
                // Only in debug builds, a copy of the legacy file is kept before the migration.
                KwFileUtils.fileCopy(oldDbFilePath, destDbFilePath);
            }
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
                @Override
                public void call() {
                    ob.IAppObserver_OnUpdateDatabase();
                }
            });
            try {
                MusicLibDataBase.getDbInstance();
                // The moved rows are assumed to have the version 1 layout, so every step from 2 to
                // CURRENT_VERSION runs on them next.
                MusicLibDataBase.moveDatabase(mDatabase);
                MusicLibDataBase.closeDatabase();
                updateNewDb(mDatabase, 1, CURRENT_VERSION);
            } catch (Throwable e) {
                LogMgr.i("数据库", "数据库升级异常会有丢失！");
            }
            // Cleared even after an exception, so a failed migration is not retried and the rows
            // it missed stay behind.
            ConfMgr.setBoolValue("", "olddb_update", false, false);
            LogMgr.i("数据库", "老版本数据库迁移完毕");
        }
    }

    /**
     * Each check is independent and runs in rising order, so a database at version k gets every
     * step after k in sequence. newVersion only gates the whole chain: when oldVersion is below
     * it, all steps up to 8 can run whatever newVersion is.
     */
    public static void updateNewDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                DBUpdateMgr.getInstance().updateToVersion2(db);
            }
            if (oldVersion < 3) {
                DBUpdateMgr.getInstance().updateToVersion3(db);
            }
            if (oldVersion < 4) {
                DBUpdateMgr.getInstance().updateToVersion4(db);
            }
            if (oldVersion < 5) {
                DBUpdateMgr.getInstance().updateToVersion5(db);
            }
            if (oldVersion < 6) {
                DBUpdateMgr.getInstance().updateToVersion6(db);
            }
            if (oldVersion < 7) {
                DBUpdateMgr.getInstance().updateToVersion7(db);
            }
            if (oldVersion < 8) {
                DBUpdateMgr.getInstance().updateToVersion8(db);
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        // Returns null after closeDb or a failed open; nothing in this class opens it again.
        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        try {
            if (null != mDatabase && mDatabase.isOpen()) {
                mDatabase.close();
                mDatabase = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument names only the copy; the source is always the file named DB_FILE_NAME. Any
     * existing destination file is deleted first, and the method returns false when the source
     * file is missing.
     */
    public boolean copyDatabaseToSdcard(String dbFileName) {
        if (TextUtils.isEmpty(dbFileName)) {
            dbFileName = DB_FILE_NAME;
        }
        File dbFile = cn.zenrevik.kwmusiccar.App.getInstance().getApplicationContext()
                .getDatabasePath(DB_FILE_NAME);
        if (dbFile.exists()) {
            File dest = new File(DirUtils.getDirectory(0), dbFileName);
            KwFileUtils.deleteFile(dest.getPath());
            return KwFileUtils.fileCopy(dbFile, dest);
        }
        return false;
    }

}

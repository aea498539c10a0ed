/*
 * Keeps a song list in memory and mirrors it in the SQLite tables kwhd_list and kwhd_music,
 * recording what must be written back. Mutators change musicArray under a ReentrantLock and queue
 * pending work: listSaveFlag for the list row, and musicSaveFlag with deleteMusic (row ids to
 * delete) and modifyMusic (stored songs to rewrite); songs whose storage id is 0 are inserted
 * later. hashCodeEx holds hashCodeEx values as a fast negative filter for contains and indexOfEx.
 * save runs on a thread pool: saveListInfo first makes sure the list has a row and a storage id,
 * then song rows are deleted, updated and inserted in one transaction.
 */
package cn.zenrevik.mod.list;

import android.content.ContentValues;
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
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.App;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A storage id of 0 means the list or song has no database row yet; a positive value is the row id
 * in kwhd_list or kwhd_music.
 */
public class MusicListInner extends MusicList {
    private static String TAG = null;
    /**
     * Shared by every instance; each constructor takes incrementAndGet, so in-memory ids start at
     * 2 and are distinct within the process, independent of the storage id.
     */
    private static AtomicLong idSequence;
    public int addCount;
    private long cloudID;
    /**
     * Holds hashCodeEx values of songs added through this class, and may still hold values of
     * songs since removed or replaced. A miss proves a song is absent, but a hit only means it may
     * be present.
     */
    private Collection<Integer> hashCodeEx;
    private long id;
    /**
     * Set when a list field stored in kwhd_list changes. saveListInfo rewrites the row only while
     * this is true.
     */
    private boolean listSaveFlag;
    public String listSource;
    private Lock lock;
    /**
     * Stored songs whose row must be rewritten on the next save. Removed songs are dropped from it
     * because their rows are deleted instead.
     */
    private Collection<Music> modifyMusic;
    /**
     * Set when any song row must be deleted, updated or inserted. The save task writes songs only
     * while this is true.
     */
    private boolean musicSaveFlag;
    /**
     * Set before a save task is queued and cleared in that task's finally, so save refuses a
     * second run while one is pending.
     */
    private boolean saveRun;
    private long storageId;
    private int syncFlag;
    private int version;
    /**
     * Row ids of stored songs that left the list, deleted from kwhd_music on the next save.
     */
    private Collection<Long> deleteMusic = new HashSet<Long>();
    public KwDate date = new KwDate();

    static {
        TAG = "MusicListInner";
        idSequence = new AtomicLong(1);
    }

    public MusicListInner(ListType type) {
        super(type);
        this.modifyMusic = new HashSet<Music>();
        this.hashCodeEx = new HashSet<Integer>();
        this.lock = new ReentrantLock();
        this.listSource = "new";
        this.id = idSequence.incrementAndGet();
    }

    public MusicListInner(ListType type, String listNo) {
        super(type, listNo);
        this.modifyMusic = new HashSet<Music>();
        this.hashCodeEx = new HashSet<Integer>();
        this.lock = new ReentrantLock();
        this.listSource = "new";
        this.id = idSequence.incrementAndGet();
    }

    @Override
    public void MusicInfoBeModify(Music music) {
        // Only songs with a row are queued for an update; a song with storage id 0 gets inserted
        // whole by saveMusic.
        if (music.getStorageId() > 0) {
            this.lock.lock();
            try {
                if (indexOf(music) == -1) {
                    LogMgr.e(TAG, "MusicInfoBeModify: no music");
                } else {
                    // The contains check keeps musicSaveFlag untouched when the song is already
                    // queued.
                    if (!this.modifyMusic.contains(music)) {
                        this.musicSaveFlag = true;
                        this.modifyMusic.add(music);
                    }
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    public boolean add(Music music) {
        if (music == null) {
            return false;
        }
        // Resetting the id makes saveMusic insert a new row under this list, even if the song came
        // with the row of another list.
        if (music.getStorageId() != 0) {
            music.setStorageId(0);
        }
        this.lock.lock();
        try {
            this.hashCodeEx.add(Integer.valueOf(music.hashCodeEx()));
            this.musicArray.add(music);
            this.musicSaveFlag = true;
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    public boolean addAll(int idx, Collection<Music> collection) {
        // idx may equal size(), which appends at the end; any wider index is rejected.
        if (collection == null || collection.isEmpty() || idx < 0 || idx > size()) {
            return false;
        }
        for (Music item : collection) {
            if (item.getStorageId() != 0) {
                item.setStorageId(0);
            }
            this.hashCodeEx.add(Integer.valueOf(item.hashCodeEx()));
        }
        this.lock.lock();
        try {
            this.musicArray.addAll(idx, collection);
            // Inserting in the middle shifts positions, so the whole list is scheduled for a
            // rewrite rather than just the new songs.
            setSaveAll();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    public boolean addAll(List<Music> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Music item : list) {
            if (item.getStorageId() != 0) {
                item.setStorageId(0);
            }
            this.hashCodeEx.add(Integer.valueOf(item.hashCodeEx()));
        }
        this.lock.lock();
        try {
            this.musicArray.addAll(list);
            // An append keeps the positions of existing songs, so only the new songs, all with
            // storage id 0, need inserting.
            this.musicSaveFlag = true;
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Used for songs loaded from their rows: it keeps the storage id and leaves musicSaveFlag
     * alone, so loading queues no writes.
     */
    public boolean addFromDatabase(Music m) {
        if (m == null || m.getStorageId() <= 0) {
            return false;
        }
        this.lock.lock();
        try {
            this.musicArray.add(m);
            this.hashCodeEx.add(Integer.valueOf(m.hashCodeEx()));
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * On an empty list this does nothing and takes no lock.
     */
    public void clear() {
        if (this.musicArray.size() != 0) {
            this.lock.lock();
            try {
                // Queued updates are dropped because every stored row is about to be deleted;
                // unsaved songs simply vanish.
                this.modifyMusic.clear();
                for (Music m : this.musicArray) {
                    if (m.getStorageId() > 0) {
                        this.musicSaveFlag = true;
                        this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                    }
                }
                this.musicArray.clear();
                this.hashCodeEx.clear();
            } finally {
                this.lock.unlock();
            }
        }
    }

    @Override
    public MusicListInner clone() {
        return (MusicListInner) super.clone();
    }

    @Override
    public boolean contains(Music m) {
        if (this.hashCodeEx.contains(Integer.valueOf(m.hashCodeEx()))) {
            return this.musicArray.contains(m);
        }
        return false;
    }

    /**
     * Each queued row is deleted inside its own nested transaction. A per-row SQLException is
     * logged and the loop continues, so one failed delete does not stop the rest, and the result
     * is true on every return path.
     */
    private boolean deleteMusic(SQLiteDatabase db) {
        if (this.deleteMusic.size() == 0) {
            return true;
        }
        Iterator<Long> iterator = this.deleteMusic.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                try {
                    Long id = iterator.next();
                    // A count other than 1 usually means the row was already gone; it is only
                    // logged.
                    int ret = db.delete("kwhd_music", "id = ?", new String[]{Long.toString(id.longValue())});
                    if (ret != 1) {
                        LogMgr.e(TAG, "deleteMusic(error):ret = " + ret);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogMgr.e(TAG, "deleteMusic(error):" + e.getMessage());
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            return true;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public long getCloudID() {
        return this.cloudID;
    }

    /**
     * Builds the kwhd_list row. For a local list type or an empty username the username column is
     * "" and uid is left out; otherwise both the username and uid are stored.
     */
    private ContentValues getListContentValues(long uid, String username) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("cloudid", Long.valueOf(getCloudID()));
        initialValues.put("name", StringUtils.getNotNullString(getName()));
        initialValues.put("showname", StringUtils.getNotNullString(getShowName()));
        if (TextUtils.isEmpty(username) || ListType.localType.contains(getType())) {
            initialValues.put("username", "");
        } else {
            initialValues.put("username", username);
            initialValues.put("uid", Long.valueOf(uid));
        }
        initialValues.put("type", getType().toString());
        initialValues.put("picture", StringUtils.getNotNullString(getPicturePath()));
        initialValues.put("listpath", StringUtils.getNotNullString(getListPath()));
        initialValues.put("version", Integer.valueOf(getVersion()));
        initialValues.put("syncflag", Integer.valueOf(getSyncFlag()));
        initialValues.put("radioid", Integer.valueOf(getRadioId()));
        initialValues.put("listsource", StringUtils.getNotNullString(this.listSource));
        initialValues.put("createtime", StringUtils.getNotNullString(this.date.toDateTimeString()));
        return initialValues;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Order-sensitive signature over songs with rid > 0; an empty list, or one with no such rid,
     * gives 0. For rids 3 then 5: 0^3=3, rotated to 0x80000001; ^5 gives 0x80000004, rotated to
     * 0x40000002. Reversing the order gives 0xC0000000.
     */
    public long getMusicSig() {
        long ret = 0;
        for (Music m : this) {
            if (m.rid > 0) {
                ret ^= m.rid;
                // rotate right within the low 32 bits
                ret = (ret & 1) << 31 | (ret >> 1 & 0x7fffffffL);
            }
        }
        return ret;
    }

    public long getStorageId() {
        return this.storageId;
    }

    public int getSyncFlag() {
        return this.syncFlag;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public int indexOfEx(Music m) {
        // Same filter as contains: when the hash is unknown, the linear search in the superclass
        // is skipped.
        if (this.hashCodeEx.contains(Integer.valueOf(m.hashCodeEx()))) {
            return super.indexOfEx(m, 0);
        }
        return -1;
    }

    @Override
    public int indexOfEx(Music m, int start) {
        if (this.hashCodeEx.contains(Integer.valueOf(m.hashCodeEx()))) {
            return super.indexOfEx(m, start);
        }
        return -1;
    }

    /**
     * Rewrites each queued song row, passing this list's storage id to getMusicContentValues so
     * the row stays tied to the list. Songs with no id are logged and skipped, since saveMusic
     * inserts them, and per-row SQLExceptions are logged without stopping the loop.
     */
    private boolean modifyMusic(SQLiteDatabase db) {
        if (this.modifyMusic.size() == 0) {
            return true;
        }
        Iterator<Music> iterator = this.modifyMusic.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                if (music.getStorageId() != 0) {
                    try {
                        long ret = db.update("kwhd_music", music.getMusicContentValues(getStorageId()), "id = ?", new String[]{Long.toString(music.getStorageId())});
                        if (ret != 1) {
                            LogMgr.e(TAG, "modifyMusic(error):" + ret);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        LogMgr.e(TAG, "modifyMusic(error):" + e.getMessage());
                    }
                } else {
                    LogMgr.e(TAG, "modifyMusic(error):no id");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return true;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Rebuilds the filter only when it has more than 50 entries and over twice as many as there
     * are songs. With 120 hashes and 40 songs, 60 > 40, so it is rebuilt to 40; with 120 hashes
     * and 70 songs it is kept. This spreads the rebuild cost over many removals.
     */
    private void resetHashCodeEx() {
        if (this.hashCodeEx.size() > 50 && this.hashCodeEx.size() / 2 > this.musicArray.size()) {
            this.hashCodeEx.clear();
            for (Music m : this.musicArray) {
                this.hashCodeEx.add(Integer.valueOf(m.hashCodeEx()));
            }
        }
    }

    /**
     * Returns true whether or not m was in the list, and false only for null.
     */
    public boolean remove(Music m) {
        if (m == null) {
            return false;
        }
        this.lock.lock();
        try {
            boolean remove = this.musicArray.remove(m);
            if (remove && m.getStorageId() > 0) {
                this.musicSaveFlag = true;
                this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                this.modifyMusic.remove(m);
            }
            resetHashCodeEx();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Matches are nulled first and then compacted in one pass, which avoids shifting the array
     * once per removal. The compaction relies on musicArray holding no nulls beforehand.
     */
    public boolean remove(Collection<Music> collection) {
        if (collection == null || collection.isEmpty()) {
            return false;
        }
        this.lock.lock();
        try {
            for (int i = 0; i < this.musicArray.size(); i++) {
                if (collection.contains(this.musicArray.get(i))) {
                    Music m = this.musicArray.get(i);
                    if (m.getStorageId() > 0) {
                        this.musicSaveFlag = true;
                        this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                    }
                    this.musicArray.set(i, null);
                }
            }
            // compact the remaining entries to the front
            int kept = 0;
            // For [A,B,C,D] minus {B,D}: after marking, [A,null,C,null]; A stays at 0, C moves to
            // 1, kept=2, and the range 2..4 is then cut off.
            for (int i = 0; i < this.musicArray.size(); i++) {
                Music m2 = this.musicArray.get(i);
                if (m2 != null) {
                    if (kept < i) {
                        this.musicArray.set(kept, m2);
                        this.musicArray.set(i, null);
                    }
                    kept++;
                }
            }
            // Trims only when something was removed.
            if (kept < this.musicArray.size()) {
                this.musicArray.removeRangeEx(kept, this.musicArray.size());
            }
            resetHashCodeEx();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * The indexes are positions in the list before the call, since nulling does not shift
     * anything. Out-of-range indexes are ignored, and a repeated index finds null the second time
     * and changes nothing.
     */
    public boolean removeByPosition(Collection<Integer> collection) {
        if (collection == null || collection.isEmpty()) {
            return false;
        }
        this.lock.lock();
        try {
            for (Integer idx : collection) {
                int index = idx;
                if (index >= 0 && index < this.musicArray.size()) {
                    Music m = this.musicArray.get(index);
                    if (!(m == null || m.getStorageId() <= 0)) {
                        this.musicSaveFlag = true;
                        this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                        this.modifyMusic.remove(m);
                    }
                    this.musicArray.set(index, null);
                }
            }
            int idx2 = 0;
            for (int i = 0; i < this.musicArray.size(); i++) {
                Music m2 = this.musicArray.get(i);
                if (m2 != null) {
                    if (idx2 < i) {
                        this.musicArray.set(idx2, m2);
                        this.musicArray.set(i, null);
                    }
                    idx2++;
                }
            }
            this.musicArray.removeRangeEx(idx2, this.musicArray.size());
            resetHashCodeEx();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * The whole range must lie inside the list or nothing is removed. On a list of 5, start 2 with
     * length 3 is accepted, but on a list of 4 it returns false.
     */
    public boolean remove(int start, int length) {
        if (start < 0 || length <= 0 || start + length > this.musicArray.size()) {
            return false;
        }
        this.lock.lock();
        try {
            for (int i = start; i < start + length && i < this.musicArray.size(); i++) {
                Music m = this.musicArray.get(i);
                if (m.getStorageId() > 0) {
                    this.musicSaveFlag = true;
                    this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                    this.modifyMusic.remove(m);
                }
            }
            this.musicArray.removeRangeEx(start, start + length);
            resetHashCodeEx();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns the removed song, or null for an index outside the list.
     */
    public Music remove(int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        this.lock.lock();
        try {
            Music m = this.musicArray.get(index);
            if (m.getStorageId() > 0) {
                this.musicSaveFlag = true;
                this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                this.modifyMusic.remove(m);
            }
            this.musicArray.remove(index);
            resetHashCodeEx();
            return m;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns false only while a save is already queued or running, and true otherwise, even when
     * there was nothing to write. Work is queued when the list has no row yet or either flag is
     * set.
     */
    public boolean save(final long uid, final String username) {
        if (this.saveRun) {
            return false;
        }
        if (getStorageId() == 0 || this.listSaveFlag || this.musicSaveFlag) {
            String strLog = "save(start):" + this.name + ", username " + username + ", listSaveFlag " + this.listSaveFlag + ", musicSaveFlag " + this.musicSaveFlag + ", modify num " + this.modifyMusic.size() + ", delete num " + this.deleteMusic.size();
            LogMgr.d(TAG, strLog);
            Runnable saveTask = new Runnable() {
                @Override
                public void run() {
                    // The task holds the list lock for the whole write, so mutators wait and the
                    // pending sets cannot change under it.
                    MusicListInner.this.lock.lock();
                    try {
                        MusicListInner.this.saveListInfo(uid, username);
                        // Song rows carry the list's storage id, so they are written only once the
                        // list row exists.
                        if (MusicListInner.this.musicSaveFlag && MusicListInner.this.getStorageId() != 0) {
                            SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
                            if (db.isOpen()) {
                                DataBaseManager.getInstance().lock("MusicInnerList.save");
                                // The helpers' own begin/end pairs nest inside this transaction,
                                // so deletes, updates and inserts are committed together when it
                                // ends.
                                db.beginTransaction();
                                try {
                                    // Removed rows are deleted and stored songs rewritten before
                                    // saveMusic inserts the songs that still have id 0.
                                    MusicListInner.this.deleteMusic(db);
                                    MusicListInner.this.modifyMusic(db);
                                    MusicListInner.this.saveMusic(db);
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogMgr.e(MusicListInner.TAG, "save(error):" + e.getMessage());
                                } finally {
                                    try {
                                        db.endTransaction();
                                    } catch (Exception e) {
                                        // ignored
                                    }
                                    DataBaseManager.getInstance().unLock();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogMgr.e(MusicListInner.TAG, "save2(error):" + e.getMessage());
                    } finally {
                        // Pending state is cleared here whatever the outcome, so a row whose
                        // delete, update or insert failed is not queued again by the next save.
                        // Songs of a list whose row was not written stay pending.
                        MusicListInner.this.saveRun = false;
                        MusicListInner.this.listSaveFlag = false;
                        MusicListInner.this.musicSaveFlag = MusicListInner.this.musicSaveFlag && MusicListInner.this.getStorageId() == 0;
                        MusicListInner.this.deleteMusic.clear();
                        MusicListInner.this.modifyMusic.clear();
                        MusicListInner.this.lock.unlock();
                    }
                }
            };
            // Setting the flag before queuing makes a second call that arrives before the task
            // starts return false.
            this.saveRun = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, saveTask);
        }
        return true;
    }

    /**
     * Also callable on its own; the lock is reentrant, so calling it from the save task, which
     * already holds it, does not block.
     */
    public boolean saveListInfo(long uid, String username) {
        if (username == null) {
            username = "";
        }
        this.lock.lock();
        try {
            // When neither condition holds, nothing is written, but listSaveFlag is still cleared
            // and true returned.
            if (this.listSaveFlag || getStorageId() == 0) {
                SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
                if (!db.isOpen()) {
                    LogMgr.e(TAG, "save(error):db no open");
                    return false;
                }
                DataBaseManager.getInstance().lock("MusicInnerList.saveListInfo");
                db.beginTransaction();
                try {
                    // A list of a unique type has one row per type (for local types) or per uid
                    // and type. An existing row is adopted rather than inserting a duplicate.
                    if (getStorageId() == 0 && ListType.uniqueListType.contains(getType())) {
                        Cursor cursor;
                        if (ListType.localType.contains(getType())) {
                            cursor = db.query("kwhd_list", null, "type = ?", new String[]{getType().toString()}, null, null, null);
                        } else {
                            cursor = db.query("kwhd_list", null, "uid = ? and type = ?", new String[]{String.valueOf(uid), getType().toString()}, null, null, null);
                        }
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToNext();
                            setStorageId(cursor.getInt(cursor.getColumnIndex("id")));
                            cursor.close();
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // An adopted row is rewritten only when listSaveFlag is set.
                    if (getStorageId() != 0 && this.listSaveFlag) {
                        long ret = db.update("kwhd_list", getListContentValues(uid, username), "id = ?", new String[]{Long.toString(getStorageId())});
                        if (ret != 1) {
                            LogMgr.e(TAG, "saveListInfo(update error):" + this.name);
                        }
                    } else if (getStorageId() == 0) {
                        // If a row with the same uid and name exists, nothing is inserted and
                        // false is returned with the storage id still 0, so the save task skips
                        // the songs. This return and the SQLException path skip the clearing of
                        // listSaveFlag below.
                        Cursor cur = db.query("kwhd_list", null, "uid = ? and name = ?", new String[]{String.valueOf(uid), this.name}, null, null, null);
                        if (cur == null || cur.getCount() <= 0) {
                            if (cur != null) {
                                cur.close();
                            }
                            // The new row id becomes the storage id; a failed insert returns -1
                            // and leaves it at 0.
                            long insert = db.insert("kwhd_list", null, getListContentValues(uid, username));
                            if (insert != -1) {
                                setStorageId(insert);
                            } else {
                                LogMgr.e(TAG, "saveListInfo(insert error):" + this.name);
                            }
                        } else {
                            cur.close();
                            return false;
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogMgr.e(TAG, "saveListInfo(error):" + e.getMessage());
                    return false;
                } finally {
                    // A failure to end the transaction is only printed, so unLock below still
                    // runs.
                    try {
                        db.endTransaction();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    DataBaseManager.getInstance().unLock();
                }
            }
            this.listSaveFlag = false;
            return true;
        } catch (Exception e) {
            LogMgr.e(TAG, "saveListInfo:" + e.getMessage());
            return false;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Inserts, in list order, each song with storage id 0 and stores the new row id on the song;
     * songs that already have a row are left to modifyMusic.
     */
    private boolean saveMusic(SQLiteDatabase db) {
        if (this.musicArray.size() == 0) {
            return true;
        }
        Iterator<Music> iterator = this.musicArray.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                if (music.getStorageId() == 0) {
                    try {
                        long newId = db.insert("kwhd_music", null, music.getMusicContentValues(getStorageId()));
                        if (newId == -1) {
                            LogMgr.e(TAG, "saveMusic(error): insert " + this.name);
                        }
                        music.setStorageId(newId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        LogMgr.e(TAG, "saveMusic(error):" + e.getMessage());
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return true;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns the replaced song, or null for a null song or bad index. Setting the same object
     * again changes nothing and queues no write.
     */
    public Music set(int index, Music music) {
        if (music == null || index < 0 || index >= this.musicArray.size() || music == null) {
            return null;
        }
        Music old = this.musicArray.get(index);
        if (old == music) {
            return old;
        }
        // Debug-only check that logs when the object would appear in the list twice.
        if (App.IS_DEBUG && this.musicArray.contains(music)) {
            LogMgr.e(TAG, "set: set exists object");
        }
        this.lock.lock();
        try {
            if (music.getStorageId() != 0) {
                LogMgr.e(TAG, "Set: storageid != 0");
                music.setStorageId(0);
            }
            this.musicSaveFlag = true;
            // A stored old song hands its row id to the new one, so save updates that row in place
            // instead of deleting and inserting.
            if (old.getStorageId() > 0) {
                music.setStorageId(old.getStorageId());
                this.modifyMusic.remove(old);
                this.modifyMusic.add(music);
            }
            // The old song's hash stays in the filter; resetHashCodeEx clears stale values on
            // later removals.
            this.hashCodeEx.add(Integer.valueOf(music.hashCodeEx()));
            old = this.musicArray.set(index, music);
            return old;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Negative ids are ignored, and an unchanged id does not mark the row dirty.
     */
    public void setCloudID(long cloudId) {
        this.lock.lock();
        if (cloudId < 0) {
            this.lock.unlock();
            return;
        }
        try {
            if (this.cloudID == cloudId) {
                return;
            }
            this.cloudID = cloudId;
            this.listSaveFlag = true;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void setListPath(String path) {
        // A new null path is compared as "" but stored as null, so while the stored path is null
        // every call marks the row dirty.
        if (this.listPath == null || !this.listPath.equals(path == null ? "" : path)) {
            this.lock.lock();
            try {
                this.listPath = path;
                this.listSaveFlag = true;
            } finally {
                this.lock.unlock();
            }
        }
    }

    public void setListSaveFlag(boolean flag) {
        this.lock.lock();
        try {
            this.listSaveFlag = flag;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * A null name is ignored; only a real change marks the row dirty.
     */
    public void setName(String name) {
        this.lock.lock();
        if (name == null) {
            this.lock.unlock();
            return;
        }
        try {
            if (this.name == null || !this.name.equals(name)) {
                this.name = name;
                this.listSaveFlag = true;
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void setPicturePath(String path) {
        this.lock.lock();
        try {
            // Same comparison as setListPath: a null argument is compared as "" and stored as
            // null.
            if (this.picturePath == null || !this.picturePath.equals(path == null ? "" : path)) {
                this.picturePath = path;
                this.listSaveFlag = true;
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void setRadioId(int radioId) {
        this.lock.lock();
        try {
            if (this.radioId != radioId) {
                this.radioId = radioId;
                this.listSaveFlag = true;
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void setShowName(String name) {
        // Same comparison as setListPath, applied to the show name.
        if (this.showName == null || !this.showName.equals(name == null ? "" : name)) {
            this.lock.lock();
            try {
                this.showName = name;
                this.listSaveFlag = true;
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * Zero and negative ids are stored as 0, meaning the list has no row.
     */
    public void setStorageId(long id) {
        this.lock.lock();
        try {
            if (id <= 0) {
                this.storageId = 0;
            } else {
                this.storageId = id;
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Queues every stored song row for deletion and resets its id, so the next save reinserts the
     * whole list in its current order. Queued updates are dropped because those rows are going
     * away.
     */
    private void setSaveAll() {
        this.lock.lock();
        try {
            this.musicSaveFlag = true;
            this.modifyMusic.clear();
            for (Music m : this.musicArray) {
                if (m.getStorageId() > 0) {
                    this.deleteMusic.add(Long.valueOf(m.getStorageId()));
                    m.setStorageId(0);
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * A negative value becomes 0 and always marks the row dirty, even when the flag was already 0.
     * For example, from 0, setSyncFlag(-3) leaves 0 and sets listSaveFlag.
     */
    public void setSyncFlag(int syncFlag) {
        this.lock.lock();
        try {
            if (syncFlag < 0) {
                this.syncFlag = 0;
            } else {
                if (this.syncFlag == syncFlag) {
                    return;
                }
                this.syncFlag = syncFlag;
            }
            this.listSaveFlag = true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Negative versions are ignored, and an unchanged version does not mark the row dirty.
     */
    public void setVersion(int version) {
        if (version >= 0) {
            if (this.version != version) {
                this.lock.lock();
                try {
                    this.version = version;
                    this.listSaveFlag = true;
                } finally {
                    this.lock.unlock();
                }
            }
        }
    }

    /**
     * The new order is stored by rewriting all song rows through setSaveAll.
     */
    public void sort(Comparator<Music> c) {
        this.lock.lock();
        try {
            Collections.sort(this.musicArray, c);
            setSaveAll();
        } finally {
            this.lock.unlock();
        }
    }
}

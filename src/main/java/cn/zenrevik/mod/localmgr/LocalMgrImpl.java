/*
 * Keeps the local music library: a DirectoryScanner scans folders, found tracks are merged into
 * the local-all list held by the list manager, and grouped views by artist, folder path and disk
 * root are derived from that source list (srcMusicList). Views are built lazily: each getter
 * rebuilds its view when its inited flag is false, and scans, list updates, adds and deletes clear
 * those flags. The list observer captures srcMusicList and starts an auto-scan once lists are
 * initialised, and it plays a track that was queued before lists were ready. Finished downloads
 * come in through the download observer and are added to lists and views directly. After a scan,
 * tags are read on a worker thread into a cloned list, which is swapped back on the message thread
 * only if the live list's size has not changed; init must attach the observers before any of this
 * happens, and release detaches them.
 */
package cn.zenrevik.mod.localmgr;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ScanMusicTag;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.BuildConfig;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListHelp;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as scan listener and download observer itself, so the DirectoryScanner and MessageManager
 * call back into this instance.
 */
public class LocalMgrImpl implements ILocalMgr, DirectoryScanner.DirectoryScanListener, IDownloadMgrObserver {
   /**
    * Each inited flag marks whether its view matches srcMusicList; a false flag makes the next
    * getter rebuild that view from scratch.
    */
   private boolean alphabetInited;
   /**
    * Artist groups in display order; artistListMap indexes the same objects by the artist string's
    * hashCode.
    */
   private ArrayList<MusicListMem> artistView = new ArrayList<>();
   private boolean artistInited;
   private ArrayList<MusicListMem> pathView = new ArrayList<>();
   private boolean pathInited;
   private ArrayList<MusicListMem> diskView = new ArrayList<>();
   private boolean diskInited;
   /**
    * Progress throttling: one notification per UPDATE_DURATION milliseconds, measured from
    * lastUpdateTime.
    */
   private long lastUpdateTime = 0L;
   private long UPDATE_DURATION;
   private boolean hasScaned;
   /**
    * Set and cleared under synchronized(this) in scan and stop; onScanFinished also clears it when
    * the scanner returns a result list.
    */
   private boolean isScaning;
   private DirectoryScanner scanner;
   /**
    * Extra target list for the current scan; found tracks go into it as well as into local-all,
    * and null means local-all only.
    */
   private MusicList musicList = null;
   /**
    * Volatile so the worker thread and the caller both see whether a tag-reading pass is already
    * running.
    */
   private volatile boolean isTagAsyncRun = false;
   /**
    * Source for all grouped views and the list passed to play for single-track playback; null
    * until the list manager reports init or a download finishes.
    */
   private MusicList srcMusicList;
   /**
    * Track requested through addAndPlayUri before the list manager was ready, held until
    * IListObserver_loadComplete plays it.
    */
   private Music startPlayLocalMusic;
   private ListObserver listObserver = new ListObserver() {
      // Runs once the list manager has built its lists, so the unique local-all list exists and an
      // auto-scan can merge new files into it.
      public void IListObserver_initComplete() {
         LocalMgrImpl.this.srcMusicList = ModMgr.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
         LocalMgrImpl.this.autoScan();
      }

      // Plays the track queued by addAndPlayUri; after the insert the views are stale, so all four
      // flags are cleared.
      public void IListObserver_loadComplete() {
         if(LocalMgrImpl.this.startPlayLocalMusic != null) {
            ModMgr.getListMgr().insertMusic(ListType.LIST_NAME_LOCAL_ALL, LocalMgrImpl.this.startPlayLocalMusic);
            LocalMgrImpl.this.diskInited = LocalMgrImpl.this.alphabetInited = LocalMgrImpl.this.artistInited = LocalMgrImpl.this.pathInited = false;
            // The inserted object may not be found by indexOfEx, so the lookup falls back to
            // matching by file path; if both return -1, that -1 goes to play.
            int index = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL).indexOfEx(LocalMgrImpl.this.startPlayLocalMusic);
            if(index == -1) {
               index = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL).indexOfPath(LocalMgrImpl.this.startPlayLocalMusic);
            }

            ModMgr.getPlayControl().play(LocalMgrImpl.this.srcMusicList, index, 0);
            LocalMgrImpl.this.startPlayLocalMusic = null;
         }

      }

      // Any change to any list makes every grouped view stale; the next getter rebuilds it.
      public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
         LocalMgrImpl.this.diskInited = LocalMgrImpl.this.alphabetInited = LocalMgrImpl.this.artistInited = LocalMgrImpl.this.pathInited = false;
      }
   };

   /**
    * Keyed by String.hashCode of the artist, folder path or disk root, so a lookup needs only the
    * string, not the group object.
    */
   private SparseArray<MusicListMem> artistListMap = new SparseArray<>(DEFAULT_MAP_CAPACITY);
   private SparseArray<MusicListMem> pathListMap = new SparseArray<>(DEFAULT_MAP_CAPACITY);
   private SparseArray<MusicListMem> diskListMap = new SparseArray<>(DEFAULT_MAP_CAPACITY);
   private static Comparator<MusicList> artistComparator = new Comparator<MusicList>() {
      public int compare(MusicList arg0, MusicList arg1) {
         return 1;
      }
   };
   /**
    * Show name given to the folder that matches the download directory; addToPathView puts that
    * folder first.
    */
   private static final String dlPathShowName = "星帆下载目录";
   private static final String TAG = "LocalMgrImpl";
   private static final int DEFAULT_MAP_CAPACITY = 500;
   /**
    * Config section and key set to true after a scan adds at least one track.
    */
   private static final String LOCAL_SECTION = "local_section";
   private static final String LOCAL_HAS_DCANED = "local_has_scaned";
   /**
    * Chinese-locale collator used by nameComparator, both set up in the static block at the end of
    * the class.
    */
   private static Collator chCollator;
   public static Comparator<Music> nameComparator;

   /**
    * Starts with no scan running, no progress throttle window elapsed and nothing queued for
    * playback.
    */
   public LocalMgrImpl() {
      this.UPDATE_DURATION = 100L;
      this.hasScaned = false;
      this.isScaning = false;
      this.startPlayLocalMusic = null;
   }

   /**
    * Detaches the same two observers that init attached; the views and lists are left as they are.
    */
   public final void release() {
      MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this);
      MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this.listObserver);
   }

   /**
    * Must run before scans or downloads; without it, list init never triggers autoScan and
    * finished downloads are not picked up.
    */
   public final void init() {
      MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this);
      MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this.listObserver);
      this.isScaning = false;
   }

   public final boolean hasScaned() {
      return this.hasScaned;
   }

   /**
    * Scan roots that do not exist or cannot be read are skipped, and getDirectory(0) is always
    * appended. The call goes through ModMgr.getLocalMgr(), so the registered manager instance
    * performs the scan.
    */
   public void autoScan() {
      List<File> sdcacheList = SDCardUtils.getScanRootFiles();
      ArrayList<String> dirList = new ArrayList<>();

      for(File f : sdcacheList) {
         if(f.exists() && f.canRead()) {
            dirList.add(f.getAbsolutePath());
         }
      }
      dirList.add((new File(DirUtils.getDirectory(0))).getAbsolutePath());
      ModMgr.getLocalMgr().scan(dirList, true);
   }

   /**
    * Convenience form with no extra target list; found tracks go only into local-all.
    */
   public final void scan(List<String> dirList, boolean isAutoScan) {
      this.scan(dirList, isAutoScan, null);
   }

   /**
    * Ignores the request while a scan is running, so a second call neither restarts nor queues a
    * scan. The scanner is created once and reused.
    */
   public final void scan(List<String> dirList, boolean isAutoScan, MusicList musicList) {
      synchronized(this) {
         if(this.scanner == null) {
            this.scanner = new DirectoryScanner();
         }

         if(!this.isScaning) {
            this.musicList = musicList;
            this.isScaning = true;
            if(musicList != null && !"local.all".equals(musicList.getType())) {
               // The scanner also gets the file paths already in the given list, or in
               // srcMusicList on the other branch (null while srcMusicList is unset).
               this.scanner.startScan(dirList, isAutoScan, this, this.getAllFilePath(musicList));
            } else {
               this.scanner.startScan(dirList, isAutoScan, this, this.getAllFilePath());
            }
         }

      }
   }

   /**
    * Cancels only an active scan and clears isScaning at once, so a new scan can start before the
    * scanner reports completion.
    */
   public final void stop() {
      synchronized(this) {
         if(this.scanner != null && this.isScaning) {
            LogMgr.d(TAG, "usr cancel command");
            this.scanner.cancelScan();
            this.isScaning = false;
         }

      }
   }

   public boolean isScaning() {
      return this.isScaning;
   }

   /**
    * The getters return the live view objects; a later rebuild clears and refills these same lists
    * in place.
    */
   public List<MusicListMem> getDiskView() {
      if(!this.diskInited) {
         this.initDiskView();
      }

      return this.diskView;
   }

   public final List<MusicListMem> getArtistView() {
      if(!this.artistInited) {
         this.initArtistView();
      }

      return this.artistView;
   }

   public final List<MusicListMem> getPathView() {
      if(!this.pathInited) {
         this.initPathView();
      }

      return this.pathView;
   }

   /**
    * Refreshes srcMusicList from the list manager by name and returns it; the alphabet view is the
    * source list itself.
    */
   public final MusicList getAlphabetView() {
      if(!this.alphabetInited) {
         this.initAlphabetView();
      }

      return this.srcMusicList;
   }

   public final MusicList getAllMusics() {
      return this.srcMusicList;
   }

   /**
    * Artist, path and disk groups are in-memory objects, so unless the same group is already
    * playing, their tracks are first copied into the unique list of that type. Playback then uses
    * the list manager's list with that name. For any other type, the given list's name is looked
    * up directly.
    */
   public final void playMusic(MusicList list, int position) {
      if(list != null) {
         MusicList playList = list;
         MusicList playingList = ModMgr.getPlayControl().getNowPlayingList();
         if(!this.isEqual(list, playingList) && (list.getType() == ListType.LIST_LOCAL_ARTIST || list.getType() == ListType.LIST_LOCAL_PATH || list.getType() == ListType.LIST_LOCAL_DISK)) {
            playList = this.replacePlaylist(list);
         }

         if(playList != null) {
            MusicList mlist = ModMgr.getListMgr().getList(playList.getName());
            ModMgr.getPlayControl().play(mlist, position, 0);
         }

      }
   }

   /**
    * The delete and insert both use the unique list's name. A path list also carries over its
    * directory so isEqual can match it later.
    */
   private MusicList replacePlaylist(MusicList list) {
      // Returns null when the list manager has no unique list for the type, and playMusic then
      // plays nothing.
      MusicList newList = ModMgr.getListMgr().getUniqueList(list.getType());
      if(newList != null) {
         ModMgr.getListMgr().deleteMusic(newList.getName());
         ModMgr.getListMgr().insertMusic(newList.getName(), list.toList());
         ModMgr.getListMgr().setShowName(newList.getName(), list.getShowName());
         if(newList.getType() == ListType.LIST_LOCAL_PATH) {
            newList.setListPath(list.getListPath());
         }
      }

      return newList;
   }

   /**
    * A file that DirectoryScanner.scanMusic cannot turn into a Music is ignored. When lists are
    * ready the track is inserted into local-all, the views are marked stale and the track is
    * played from srcMusicList.
    */
   public void addAndPlayUri(Uri uri) {
      Music m = DirectoryScanner.scanMusic(uri.getPath());
      if(m != null) {
         if(ModMgr.getListMgr().isReady()) {
            ModMgr.getListMgr().insertMusic(ListType.LIST_NAME_LOCAL_ALL, m);
            this.pathInited = false;
            this.artistInited = false;
            this.alphabetInited = false;
            this.diskInited = false;
            // Same two-step lookup as the deferred path: by indexOfEx first, then by file path.
            int index = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL).indexOfEx(m);
            if(index == -1) {
               index = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL).indexOfPath(m);
            }

            ModMgr.getPlayControl().play(this.srcMusicList, index, 0);
         } else {
            // list manager not ready yet; played once the lists are loaded
            this.startPlayLocalMusic = m;
         }
      }

   }

   /**
    * Marks the file as present, inserts it into local-all and re-sorts with the configured
    * comparator, so the list keeps its user-chosen order.
    */
   public void addToLocal(Music music) {
      music.localFileState = Music.LocalFileState.EXIST;
      ModMgr.getListMgr().insertMusic(ListType.LIST_NAME_LOCAL_ALL, music);
      ModMgr.getListMgr().sortMusic(ListType.LIST_NAME_LOCAL_ALL, this.getCurrentSortComparator());
      this.pathInited = false;
      this.artistInited = false;
      this.alphabetInited = false;
      this.diskInited = false;
   }

   /**
    * Reads the artist map, which is filled only while the artist view is built or a download is
    * added, so it can return null before getArtistView has run.
    */
   public final MusicList getArtistPlaylist(String artist) {
      return this.artistListMap.get(artist.hashCode());
   }

   /**
    * An empty or null key returns null, not an empty list.
    */
   public final List<Music> searchLocal(String key) {
      return TextUtils.isEmpty(key)?null:ModMgr.getListMgr().preciseSearch(ListType.LIST_NAME_LOCAL_ALL, key);
   }

   public final MusicList getPathPlaylist(String path) {
      return this.pathListMap.get(path.hashCode());
   }

   /**
    * Artist groups are matched by show name and disk or path groups by list path; groups with an
    * empty name or path never match. Other list types and unmatched keys return null. The view is
    * built first if it is stale.
    */
   public MusicList getList(String key, ListType type) {
      List<MusicListMem> cache = null;
      switch(type) {
         case LIST_LOCAL_ARTIST:
            cache = this.getArtistView();
            break;
         case LIST_LOCAL_DISK:
            cache = this.getDiskView();
            break;
         case LIST_LOCAL_PATH:
            cache = this.getPathView();
            break;
         default:
            break;
      }

      if(cache == null) {
         return null;
      }

      if(cache != null && type != ListType.LIST_LOCAL_ARTIST) {
         Iterator<MusicListMem> iterator = cache.iterator();

         MusicList item;
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            item = iterator.next();
         } while(TextUtils.isEmpty(item.getListPath()) || !item.getListPath().equals(key));

         return item;
      } else {
         Iterator<MusicListMem> artistIterator = cache.iterator();

         MusicList item1;
         do {
            if(!artistIterator.hasNext()) {
               return null;
            }

            item1 = artistIterator.next();
         } while(TextUtils.isEmpty(item1.getShowName()) || !item1.getShowName().equals(key));

         return item1;
      }
   }

   /**
    * Rebuilds from srcMusicList: every track goes to its artist group, then each group sorts its
    * own tracks by name. Nothing happens while srcMusicList is null, so the flag stays false and
    * the next call tries again.
    */
   private void initArtistView() {
      if(this.srcMusicList != null) {
         this.artistView.clear();
         this.artistListMap.clear();
         List<Music> list = this.srcMusicList.toList();
         if(list != null) {
            for(Music m : list) {
               this.addToArtistView(m);
            }
         }

         for(MusicListMem mem : this.artistView) {
            mem.sortedMusicArray4Name();
         }

         Collections.sort(this.artistView, artistComparator);
         this.artistInited = true;
      }

   }

   /**
    * The local-music entry is added before any tracks, so it sits in diskListMap and diskView even
    * when no track belongs to it.
    */
   private void initDiskView() {
      if(this.srcMusicList != null) {
         this.diskView.clear();
         this.diskListMap.clear();
         this.initSystemDisk();
         List<Music> list = this.srcMusicList.toList();
         if(list != null) {
            for(Music m : list) {
               this.addToDiskVie(m);
            }
         }

         for(MusicListMem mem : this.diskView) {
            mem.sortedMusicArray4Name();
         }

         Collections.sort(this.diskView, artistComparator);
         this.diskInited = true;
      }

   }

   /**
    * Unlike the other views, the folder list is not sorted: it keeps insertion order, with the
    * download folder moved to the front by addToPathView.
    */
   private void initPathView() {
      if(this.srcMusicList != null) {
         this.pathView.clear();
         this.pathListMap.clear();
         List<Music> list = this.srcMusicList.toList();
         if(list != null) {
            for(Music m : list) {
               this.addToPathView(m);
            }
         }

         for(MusicListMem mem : this.pathView) {
            mem.sortedMusicArray4Name();
         }

         this.pathInited = true;
      }

   }

   /**
    * Takes no other action; getAlphabetView returns the list manager's current local-all list.
    */
   private void initAlphabetView() {
      this.srcMusicList = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL);
   }

   /**
    * Inserts into the unique list of the type; only local-all is re-sorted afterwards. A type with
    * no unique list is skipped.
    */
   private void addMusic(ListType list, Music music) {
      MusicList artistList = ModMgr.getListMgr().getUniqueList(list);
      if(artistList != null) {
         ModMgr.getListMgr().insertMusic(artistList.getName(), music);
         if(list == ListType.LIST_LOCAL_ALL) {
            ModMgr.getListMgr().sortMusic(artistList.getName(), this.getCurrentSortComparator());
         }
      }

   }

   /**
    * A null filePath is replaced with an empty string, so the folder key, its hashCode and the
    * group name are never built from null. A track already in its folder is not added twice.
    */
   private void addToPathView(Music m) {
      if(m != null) {
         if(m.filePath == null) {
            m.filePath = "";
         }

         String path = this.getPath(m.filePath);
         MusicListMem musicMem = this.pathListMap.get(path.hashCode());
         if(musicMem != null) {
            if(-1 == musicMem.indexOfEx(m)) {
               musicMem.add(m);
            }

         } else {
            musicMem = this.createMemList(ListType.LIST_LOCAL_PATH);
            musicMem.setListPath(path);
            // Every folder group gets a distinct name from its hash, so the list manager can tell
            // folders apart.
            musicMem.setName("path" + path.hashCode());
            musicMem.setShowName(this.getPathName(path));
            musicMem.add(m);
            this.pathListMap.put(path.hashCode(), musicMem);
            // the download directory is always listed first
            if(musicMem.getShowName().equals(dlPathShowName)) {
               this.pathView.add(0, musicMem);
            } else {
               this.pathView.add(musicMem);
            }

         }
      }
   }

   /**
    * Cuts at the last occurrence of character 47; a path without it is returned whole as a new
    * string.
    */
   private String getPath(String filePath) {
      if(filePath == null) {
         return null;
      } else {
         int index = filePath.lastIndexOf(47);
         String path = index != -1?filePath.substring(0, index):new String(filePath);
         return path;
      }
   }

   /**
    * The download-directory name is returned when getDirectory(2) ends with the folder, with or
    * without a trailing slash. Otherwise the text after the last character 47 is used. An empty
    * folder never matches the download directory.
    */
   private String getPathName(String listPath) {
      if(listPath == null) {
         return null;
      } else {
         String path = DirUtils.getDirectory(2);
         if(path != null && !listPath.isEmpty() && (path.endsWith(listPath + "/") || path.endsWith(listPath))) {
            return dlPathShowName;
         } else {
            int index = listPath.lastIndexOf(47);
            String showName = index != -1?listPath.substring(index + 1, listPath.length()):new String(listPath);
            return showName;
         }
      }
   }

   private MusicListMem createMemList(ListType list) {
      return new MusicListMem(list);
   }

   /**
    * One entry per track in srcMusicList, null when the source is unset; duplicates and null paths
    * are kept as they are.
    */
   private List<String> getAllFilePath() {
      if(this.srcMusicList == null) {
         return null;
      } else {
         ArrayList<String> allFilePath = new ArrayList<>();

         for(Music item : this.srcMusicList) {
            allFilePath.add(item.filePath);
         }

         return allFilePath;
      }
   }

   private List<String> getAllFilePath(MusicList musicList) {
      if(musicList == null) {
         return null;
      } else {
         ArrayList<String> allFilePath = new ArrayList<>();

         for(Music item : musicList) {
            allFilePath.add(item.filePath);
         }

         return allFilePath;
      }
   }

   public void ScanListener_onScanStarted() {
   }

   /**
    * Example: events arriving at 0, 50 and 120 ms after the last report give a notification for
    * the first, none for the second and one for the third. The final event with total equal to
    * scanedCnt is always sent.
    */
   public void ScanListener_onScanProgress(final int total, final int scanedCnt, final int recogSucCnt, final String file) {
      // throttle progress notifications, but always report the last one
      if(System.currentTimeMillis() - this.lastUpdateTime > this.UPDATE_DURATION || total == scanedCnt) {
         MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LOCAL, new MessageManager.Caller<ILocalMgrObserver>() {
            public void call() {
               this.ob.ILocalMgrObserver_OnProgress(total, scanedCnt, recogSucCnt, file);
            }
         });
         this.lastUpdateTime = System.currentTimeMillis();
      }

   }

   /**
    * Nothing runs when the scanner returns no result list. Otherwise the list updates are queued
    * through syncRun before observers get the finish notification and the toast is shown.
    */
   public void ScanListener_onScanFinished(final boolean canceled, final int total, final int ignoredCount, final ArrayList<Music> musics) {
      if(musics != null) {
         LogMgr.d(TAG, "扫描结束，一共" + total + "首，返回" + musics.size() + "首");
         this.isScaning = false;
         MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            public void call() {
               // A scan aimed at a specific list also puts its tracks into that list, unless it is
               // local-all itself.
               if(LocalMgrImpl.this.musicList != null && LocalMgrImpl.this.musicList.getType() != ListType.LIST_LOCAL_ALL && musics.size() > 0) {
                  ModMgr.getListMgr().insertMusic(LocalMgrImpl.this.musicList.getName(), musics);
               }

               if(musics.size() > 0) {
                  ModMgr.getListMgr().insertMusic(ListType.LIST_NAME_LOCAL_ALL, musics);
                  ModMgr.getListMgr().sortMusic(ListType.LIST_NAME_LOCAL_ALL, LocalMgrImpl.this.getCurrentSortComparator());
                  // After the insert and sort, srcMusicList is fetched again as the unique
                  // local-all list so the views and tag pass work on it.
                  LocalMgrImpl.this.srcMusicList = ModMgr.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
                  // The tag pass gets its own copy of the result list, independent of the list
                  // passed to observers.
                  LocalMgrImpl.this.setMusicTagAsync(new ArrayList<>(musics));
                  ConfMgr.setBoolValue(LOCAL_SECTION, LOCAL_HAS_DCANED, true, false);
                  LocalMgrImpl.this.diskInited = LocalMgrImpl.this.alphabetInited = LocalMgrImpl.this.artistInited = LocalMgrImpl.this.pathInited = false;
               }

            }
         });
         MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LOCAL, new MessageManager.Caller<ILocalMgrObserver>() {
            public void call() {
               this.ob.ILocalMgrObserver_OnFinished(canceled?0:1, total, ignoredCount, musics);
            }
         });
         // A cancelled scan always shows a toast; a completed one shows a toast only if it added
         // tracks.
         if(!canceled) {
            if(musics.size() > 0) {
               ToastUtil.show("扫描完成，添加歌曲" + musics.size() + "首");
            }
         } else {
            ToastUtil.show("取消扫描");
         }
      }

   }

   /**
    * The check-and-set of isTagAsyncRun is done under the instance lock, so only one tag pass runs
    * at a time. A pass requested while another is running returns at once, and its tracks keep the
    * tags they have.
    */
   private synchronized void setMusicTagAsync(final List<Music> musics) {
      KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
         public void run() {
            synchronized(LocalMgrImpl.this) {
               if(LocalMgrImpl.this.isTagAsyncRun) {
                  return;
               }
               LocalMgrImpl.this.isTagAsyncRun = true;
            }
            if(musics != null && LocalMgrImpl.this.srcMusicList != null) {
               // read tags on a copy and swap it in only if the list size is unchanged
               final MusicList ml = LocalMgrImpl.this.srcMusicList.clone();
               int msize = ml.size();
               for(Music m : musics) {
                  // Each freshly read Music replaces every entry in the clone with the same file
                  // path; msize is the clone's size, fixed before the loop.
                  m = ScanMusicTag.scanMusicTag(m.filePath);
                  if(m != null) {
                     for(int i = 0; msize > i; ++i) {
                        Music cmu = ml.get(i);
                        if(cmu.filePath.equals(m.filePath)) {
                           ml.replace(i, m);
                        }
                     }
                  }
               }

               // Any insert or delete on the live list during tag reading changes its size, and
               // the whole tagged copy is then discarded. Only the disk view is rebuilt here, on
               // the main thread.
               MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                  public void call() {
                     if(LocalMgrImpl.this.srcMusicList.size() == ml.size()) {
                        LocalMgrImpl.this.srcMusicList.replaceAll(ml);
                        LocalMgrImpl.this.initDiskView();
                     }
                  }
               });
            }

            // Reset even when the pass did nothing, so the next scan can start a new tag pass.
            LocalMgrImpl.this.isTagAsyncRun = false;
         }
      });
   }

   public final void IDownloadObserver_OnProgressChanged(DownloadTask task) {
   }

   /**
    * Only finished downloads are handled. A track already in srcMusicList is skipped, so a
    * repeated state event does not add it twice.
    */
   public final void IDownloadObserver_OnStateChanged(DownloadTask task) {
      if(task.state == DownloadState.Finished) {
         if(this.srcMusicList == null) {
            this.srcMusicList = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL);
         }

         if(this.srcMusicList != null && -1 == this.srcMusicList.indexOf(task.music)) {
            Music music = task.music;
            music.localFileState = Music.LocalFileState.EXIST;
            // Adds to the unique lists and then updates the three cached views one by one, so the
            // inited flags can stay set.
            this.addMusic(ListType.LIST_LOCAL_ALL, music);
            this.addMusic(ListType.LIST_LOCAL_ARTIST, music);
            this.addMusic(ListType.LIST_LOCAL_PATH, music);
            this.addMusic(ListType.LIST_LOCAL_DISK, music);
            this.addToArtistView(music);
            this.addToPathView(music);
            this.addToDiskVie(music);
         }
      }

   }

   public void IDownloadObserver_OnListChanged(int state) {
   }

   private void addToArtistView(Music m) {
      // All artist groups share the name local.artist; isEqual tells them apart by show name.
      MusicListMem item = this.artistListMap.get(m.artist.hashCode());
      if(item != null) {
         if(-1 == item.indexOfEx(m)) {
            item.add(m);
         }
      } else {
         item = this.createMemList(ListType.LIST_LOCAL_ARTIST);
         item.setName("local.artist");
         item.setShowName(m.artist);
         item.add(m);
         this.artistListMap.put(m.artist.hashCode(), item);
         this.artistView.add(item);
      }

   }

   /**
    * Groups tracks by the storage root from getDiskHashCode. Tracks in groups other than the
    * local-music one are flagged as USB music. When isHideUSBDisk is true, no new disk group is
    * created, but tracks still join groups that already exist, such as the local-music entry from
    * initSystemDisk.
    */
   private void addToDiskVie(Music m) {
      String path = this.getDiskHashCode(m);
      int hashCode = path.hashCode();
      MusicListMem musicMem = this.diskListMap.get(hashCode);
      boolean isHide = false;

      // build flavours may define isHideUSBDisk; missing field means USB disks are shown
      try {
         // Read by reflection, so builds whose BuildConfig lacks the field still compile; any
         // lookup or cast failure leaves isHide false.
         isHide = ((Boolean)BuildConfig.class.getField("isHideUSBDisk").get(BuildConfig.class)).booleanValue();
      } catch (Exception e) {
      }

      if(musicMem != null) {
         if(-1 == musicMem.indexOfEx(m)) {
            if(!musicMem.getShowName().equals("本地音乐")) {
               m.setUsbMusic(true);
            }

            musicMem.add(m);
         }

      } else if(!isHide) {
         musicMem = this.createMemList(ListType.LIST_LOCAL_DISK);
         musicMem.setListPath(path);
         musicMem.setName("local.disk");
         File item = new File(path);
         String localPath = DirUtils.getDirectory(0);
         File localFile = new File(localPath);
         // The new group is named as local music when its root equals getDirectory(0) as a File,
         // otherwise after the root folder's own name.
         if(item.equals(localFile)) {
            musicMem.setShowName("本地音乐");
         } else {
            musicMem.setShowName(item.getName());
            m.setUsbMusic(true);
         }

         musicMem.add(m);
         this.diskListMap.put(hashCode, musicMem);
         this.diskView.add(musicMem);
      }

   }

   /**
    * Keyed by the absolute path of SD_ROOTPATH, so tracks whose disk key has the same hashCode
    * join this entry.
    */
   private void initSystemDisk() {
      MusicListMem item = this.createMemList(ListType.LIST_LOCAL_DISK);
      String localPath = DirUtils.SD_ROOTPATH;
      File localFile = new File(localPath);
      item.setShowName("本地音乐");
      item.setListPath(localPath);
      this.diskListMap.put(localFile.getAbsolutePath().hashCode(), item);
      this.diskView.add(item);
   }

   /**
    * Returns the root path string used as the disk key, not a hash. Files under BasePath map to
    * SD_ROOTFILE's absolute path; other files map to the first scan root that contains them, or to
    * a fallback.
    */
   private String getDiskHashCode(Music m) {
      String path = m.filePath;
      if(!TextUtils.isEmpty(path) && path.startsWith(DirUtils.BasePath)) {
         return DirUtils.SD_ROOTFILE.getAbsolutePath();
      } else {
         List<File> sdcacheList = SDCardUtils.getScanRootFiles();
         String result = "other";

         for(File f : sdcacheList) {
            String basePath = f.getAbsolutePath();
            if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(basePath) && path.startsWith(basePath)) {
               int indexEnd = basePath.length();
               // A path equal to the root itself has no character after it and is skipped.
               if(path.length() < indexEnd + 1) {
                  continue;
               }

               // The root must be followed by a separator: for example, with a scan root
               // /mnt/usb1, /mnt/usb10/a.mp3 does not match, while /mnt/usb1/a.mp3 does.
               String semicolon = path.substring(basePath.length(), basePath.length() + 1);
               if(File.separator.equals(semicolon)) {
                  result = basePath;
                  break;
               }
            }
         }

         // unknown root: fall back to the first path segment
         if(result.equals("other") && !TextUtils.isEmpty(path) && path.length() > 1 && path.contains(File.separator)) {
            // For example, /x/y.mp3 with no matching root gives indexOf at 2 and the key /x. A
            // path with no separator after its first character stays other.
            result = path.substring(0, path.indexOf(File.separator, 1));
         }

         return result;
      }
   }

   /**
    * Lists count as equal only with the same non-null name; then artist lists compare show names,
    * path and disk lists compare list paths, and every other type is unequal.
    */
   private boolean isEqual(MusicList srcList, MusicList dstList) {
      if(srcList != null && dstList != null) {
         if(srcList.getName() != null && srcList.getName().equals(dstList.getName())) {
            if(srcList.getType() == ListType.LIST_LOCAL_ARTIST) {
               return srcList.getShowName().equals(dstList.getShowName());
            } else {
               return srcList.getType() != ListType.LIST_LOCAL_PATH && srcList.getType() != ListType.LIST_LOCAL_DISK?false:srcList.getListPath().equals(dstList.getListPath());
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Always returns false. The tracks are first removed from an in-memory group, then deleted
    * through ListHelp: local types either delete related files or just the local entries, and
    * other types either delete related files or remove the tracks from the download.finish list.
    */
   public boolean deleteLocalMusic(final MusicList musicList, List<Music> delList, boolean tryDeleteMobileFile) {
      if(musicList instanceof MusicListMem) {
         ((MusicListMem)musicList).remove(delList);
      }

      if(ListHelp.isLocal(musicList.getType())) {
         if(tryDeleteMobileFile) {
            ListHelp.deleteRelatedMusic(delList);
         } else {
            ListHelp.deleteLocalMusic(delList);
         }
      } else if(tryDeleteMobileFile) {
         ListHelp.deleteRelatedMusic(delList);
      } else {
         ModMgr.getListMgr().deleteMusicEx("download.finish", delList);
      }

      // Observers are told that the local.path list was deleted, and every view is marked stale
      // for its next read.
      MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
         public void call() {
            this.ob.IListObserver_deleteList("local.path");
         }
      });
      this.pathInited = false;
      this.artistInited = false;
      this.alphabetInited = false;
      this.diskInited = false;
      return false;
   }

   private boolean isMusicExist(Music music) {
      return music.filePath == null?false:(new File(music.filePath)).exists();
   }

   /**
    * Reads local_sort_type from the local config section: 1 sorts by name, 2 by artist, 3 by date,
    * and any other value, including a missing one (default 1), sorts by name.
    */
   private Comparator<Music> getCurrentSortComparator() {
      int sortType = ConfMgr.getIntValue("local", "local_sort_type", 1);
      switch(sortType) {
         case 1:
            return Music.nameComparator;
         case 2:
            return Music.artistComparator;
         case 3:
            return Music.dateComparator;
         default:
            return Music.nameComparator;
      }
   }

   static {
      // Created once per class load; nameComparator compares track names with the Chinese-locale
      // collator.
      chCollator = Collator.getInstance(Locale.CHINA);
      nameComparator = new Comparator<Music>() {
         public int compare(Music lhs, Music rhs) {
            return LocalMgrImpl.chCollator.compare(lhs.name, rhs.name);
         }
      };
   }
}

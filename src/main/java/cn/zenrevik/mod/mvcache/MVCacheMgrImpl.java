/*
 * Decides where a music video is played from and manages turning that playback into a saved
 * download. asyncRequestMVPlayUrl checks four sources in order: a downloaded file, a finished
 * cache file, an unfinished cache file, and finally an online address. The online address is
 * fetched on a network thread and routed through a local proxy. The chosen source is kept in
 * playUrlType and reported to IMVCacheObserver listeners through MessageManager. The cache filter
 * calls back into the download-listener methods as caching starts, progresses, ends or fails;
 * those callbacks, together with startDownCacheFile and cancelCacheMvById, drive a shared set of
 * flags that canDragProcess, canDownCacheFile, isDownedMVFile and isDowningMVFile read. Static
 * helpers build icon and image addresses, hold proxy settings and clear old files in directory 20.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVCacheObserver;
import cn.zenrevik.mod.mvcache.cache.CacheFilterNode;
import cn.zenrevik.mod.mvcache.cache.HttpCacheFilterImpl;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheDownloadListener;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxy;

import java.io.File;
import java.util.Random;

/**
 * Holds the state of one current MV at a time: curMv, curQuality, curMvUri and the flags below are
 * overwritten by each request and cleared by closeCacheProxyWork.
 */
public class MVCacheMgrImpl implements IMVCacheMgr, IHttpCacheDownloadListener
{
    /**
     * Source kinds stored in playUrlType. asyncRequestMVPlayUrl tries them from TYPE_DOWN toward
     * TYPE_ONLINE_URL and stops at the first one that yields a URI, so the ascending values follow
     * the lookup order.
     */
    static final int TYPE_ONLINE_URL = 4;
    static final int TYPE_UNFINISH_CACHE = 3;
    static final int TYPE_FINISH_CACHE = 2;
    static final int TYPE_DOWN = 1;

    private static String cacheFileExt = ".dat"; // 缓冲文件格式
    private static String delayDeleteFileExt = ".delay"; // 延迟删除文件格式

    /**
     * Extension filter passed to KwFileUtils.getFiles in safeDelete, so a directory that survives
     * deletion only has its .dat entries handled one by one.
     */
    private static String[] cacheFileFilter = new String[] { MVCacheMgrImpl.cacheFileExt };

    /**
     * Created together by initProxyCacheObj, with this object registered as the filter's download
     * listener and the filter handed to the proxy; both are destroyed and nulled by
     * closeCacheProxyWork.
     */
    IHttpCacheFilter mvCacheFilter;
    HttpGetProxy mvHttpProxy;

    Music curMv;
    String curQuality;
    Uri curMvUri;
    boolean userCanDragProcess = false; //用户可以进行拖动
    boolean userCanDownMVFile = false; //用户可以手动下载mv
    /**
     * True while a user-started download is in progress; it blocks dragging in canDragProcess and
     * gates the start, progress and copy steps driven by the filter callbacks.
     */
    boolean userDownloadMvFile = false;
    /**
     * True when the current source is already complete; endCacheFile sets it from the cache node's
     * sizes, and realStartDownMv then copies the file instead of waiting for caching.
     */
    boolean curCacheFinished = false;
    /**
     * Set by startCacheFile and loadOldCacheFile, cleared by endCacheFile, downloadCacheFailed and
     * breakDownloadCacheFile; isCacheing reports it when the current cache is not finished.
     */
    boolean defaultCacheStarted = false;
    /**
     * Set by downloadCacheFailed; while it is set and no caching is running, realStartDownMv
     * refuses with failure code 4.
     */
    boolean cacheFileIOError = false;
    /**
     * Rid of the MV whose caching the user cancelled, or 0 for none. A matching current MV cannot
     * be downloaded, and a new online request for a different MV resets it to 0.
     */
    long userBreakCacheMvRid = 0;

    /**
     * Source of the current MV; realStartDownMv, breakCacheFile, downloadCacheFailed,
     * checkCacheFileIsValid and the query methods all branch on it.
     */
    int playUrlType = TYPE_ONLINE_URL;

    /**
     * Last url= and bitrate= values parsed from the play-address response on the network thread;
     * sBitrate is read again later, when the observer callback runs.
     */
    String sUrl;
    String sBitrate;

    /**
     * 604800000 ms is seven days; autoClearOldCacheFiles deletes files in directory 20 whose last
     * modification is older than this.
     */
    private static final long LASTDATELIMIT = 604800000L; // mv缓存文件保留周期
    /**
     * Static, so it is shared by every instance; once autoClearOldCacheFiles sets it, nothing here
     * clears it, so the sweep runs at most once while the class is loaded.
     */
    private static boolean clearRunFlag = false;

    /**
     * Image host number used by buildImgBaseUrl; it cycles through 1, 2 and 3.
     */
    private static volatile int ImgServerIndex = 1;
    private static final String MVICON_BASE_URL = "http://datacenter.mvservice.example/d.c?";

    // mv使用流量播放
    public static volatile boolean useWoProxy = false;
    /**
     * Written together by setWoKuwoHttpProxyParameter, with useWoProxy written last, after the
     * address and port.
     */
    public static volatile String agentIp = "";
    public static volatile int agentPort = 0;

    /**
     * Requests the icon data for the MV's rid asynchronously; the response goes straight to the
     * given notify object, and a null music sends no request.
     */
    public static void downloadMvIconUrl(Music music, IHttpNotify baseUrl)
    {
        if (music != null) {
            LogMgr.i("MVURL", MVICON_BASE_URL); 
            // For rid 42 the query part becomes ft=music&ids=42&cmkey=music_mvpic, appended to
            // MVICON_BASE_URL.
            String url = MVICON_BASE_URL + "ft=music&ids=" + music.rid + "&cmkey=music_mvpic";
            HttpSession s = new HttpSession();
            s.asyncGet(url, baseUrl);
        }
    }

    /**
     * 输出图片资源地址 注意:这时的图片地址返回的都是图片绝对地址
     */
    public static String buildImgBaseUrl(String baseUrl)
    {
        // Spreads requests over three image hosts: with the index at 1 the URL uses img1 and the
        // index moves to 2, then 3, and after a call at 3 it reaches 4 and wraps back to 1. Any
        // throwable yields null instead of a URL.
        try {
            String url = "http://img" + ImgServerIndex + ".imgcdn.mvservice.example:81/wmvpic/" + baseUrl;
            ImgServerIndex++;
            if (ImgServerIndex >= 4) ImgServerIndex = 1;
            return url;
        } catch (Throwable ex) {
        }
        return null;
    }

    /**
     * Seeded with the current time and used only by safeDelete to pick names for files that could
     * not be deleted.
     */
    private Random rand = new Random(System.currentTimeMillis());

    public MVCacheMgrImpl()
    {
    }

    /**
     * Makes continueRequestMVPlayUrl act once per request: asyncRequestMVPlayUrl clears it and the
     * first continue call sets it.
     */
    boolean continueRequest = false;

    /**
     * Picks the play source for mv at quality q and reports it asynchronously; only the online
     * case does network work, on a pool thread via threadRequestMVUrl.
     */
    public void asyncRequestMVPlayUrl(Music mv, String q)
    {
        if (mv == null)
            return;
        // A different MV or quality drops the user download flag left from the previous one;
        // repeating the same request keeps it.
        if (curMv == null || curMv.rid != mv.rid || !TextUtils.equals(curQuality, q)) {
            userDownloadMvFile = false;
        }
        curMv = mv;
        curQuality = q;
        continueRequest = false;
        // Assumed finished until the finished-cache lookup fails; the unfinished and online
        // branches below clear it.
        curCacheFinished = true;

        // 首先检查有无下载的mv文件
        curMvUri = ModMgr.getMvCacheDownMgr().getDownloadedMVFile(mv, q);
        // A downloaded file takes priority over any cache; downloading stays offered only if the
        // download manager has no record for this MV and quality.
        if (curMvUri != null) {
            playUrlType = TYPE_DOWN;
            userCanDragProcess = true;
            userCanDownMVFile = !ModMgr.getMvCacheDownMgr().getMvDownRecord(mv, q);
            LogMgr.d("MVCache", "1.downCacheFileReturn:" + curMvUri.toString());
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onGetMVPlayerDownedFile(curMvUri);
                        }
                    });
            return;
        }
        // 然后检查是否有完整的口袋缓冲文件
        try {
            // The filter and proxy must exist before the cache lookups; if they cannot be created
            // the method returns without notifying observers.
            initProxyCacheObj();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Unless this MV is the one the user cancelled, the filter's cache flag is reset with
        // false before looking for files.
        if (userBreakCacheMvRid != mv.rid) {
            mvCacheFilter.resetCacheFlag(false);
        }

        // A complete cache file can be dragged and can still be copied into the downloads by
        // startDownCacheFile.
        curMvUri = mvCacheFilter.getFinishedCacheFile();
        if (curMvUri != null) {
            playUrlType = TYPE_FINISH_CACHE;
            userCanDragProcess = true;
            userCanDownMVFile = true;
            LogMgr.d("MVCache", "2.getFinishedCacheFile:" + curMvUri.toString());
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onGetMVPlayerCacheFile(curMvUri, true);
                        }
                    });
            return;
        }

        // 再检查是否有不完整的口袋缓冲文件
        curCacheFinished = false;
        // curCacheFinished is cleared before this lookup, so a partial cache or an online stream
        // counts as unfinished for isCacheing and canDragProcess.
        curMvUri = mvCacheFilter.getUnfinishCacheFile();
        if (curMvUri != null) {
            playUrlType = TYPE_UNFINISH_CACHE;
            userCanDragProcess = true;
            userCanDownMVFile = true;
            LogMgr.d("MVCache", "3.getUnfinishCacheFile:" + curMvUri.toString());
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onGetMVPlayerCacheFile(curMvUri, false);
                        }
                    });
            return;
        }

        // 最后检测走在线mv地址播放
        playUrlType = TYPE_ONLINE_URL;
        userCanDragProcess = true; // 暂时可以进行拖动
        userCanDownMVFile = true; // 在线播放过程也会产生缓冲文件
        // Online playback also fills a cache file, so downloading is offered unless the user
        // already cancelled this MV; for any other MV the cancel marker is dropped.
        if (mv.rid == userBreakCacheMvRid) {
            userCanDownMVFile = false;
        } else {
            userBreakCacheMvRid = 0;
        }
        // Returns at once; the result arrives later as onGetMVPlayerUrl or onGetMVPlayerUrlFailed.
        threadRequestMVUrl(q, mv.rid);
    }

    /**
     * Fetches the play address for rid and q on a NET pool thread, parses it and hands the proxy's
     * local URL to observers. Every outcome, success or failure, is delivered through
     * MessageManager.
     */
    public void threadRequestMVUrl(final String q, final long rid)
    {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable()
        {
            public void run()
            {
                // Failure code 3 is sent when no network is available; every other failure below
                // uses code 1.
                if (!NetworkStateUtil.isAvaliable()) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<IMVCacheObserver>()
                            {
                                @Override
                                public void call()
                                {
                                    ob.onGetMVPlayerUrlFailed(3);
                                }
                            });
                    return;
                }
                String responseString = HttpSession.getString(UrlManagerUtils.getMVUrl(rid,
                        q));
                if (responseString == null) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<IMVCacheObserver>()
                            {
                                @Override
                                public void call()
                                {
                                    ob.onGetMVPlayerUrlFailed(1);
                                }
                            });
                    return;
                }
                // The response is line based: for lines bitrate=800 and url=X, sBitrate becomes
                // "800" and sUrl becomes "X". A later line with the same key overwrites an earlier
                // one, and lines with other keys are ignored.
                String[] lines = responseString.split("\\n|\\r\\n");
                int startPos = 0;
                // sUrl and sBitrate are fields and are cleared before parsing, so a response
                // missing a key leaves it empty.
                sUrl = null;
                sBitrate = null;
                for (String line : lines) {
                    if (line.startsWith("bitrate=")) {
                        startPos = line.indexOf("=");
                        if (startPos == -1) continue;
                        sBitrate = line.substring(startPos + 1).trim();
                    }
                    if (line.startsWith("url=")) {
                        startPos = line.indexOf("=");
                        if (startPos == -1) continue;
                        sUrl = line.substring(startPos + 1).trim();
                    }
                }
                // The proxy field is read once, so the null check and getLocalURL use the same
                // object even if closeCacheProxyWork nulls the field meanwhile.
                final HttpGetProxy proxy = mvHttpProxy;
                if (TextUtils.isEmpty(sUrl) || TextUtils.isEmpty(sBitrate)
                        || proxy == null) {
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<IMVCacheObserver>()
                            {
                                @Override
                                public void call()
                                {
                                    ob.onGetMVPlayerUrlFailed(1);
                                }
                            });
                    return;
                }

                // Observers get the proxy's local address rather than sUrl, so playback goes
                // through the proxy built around the cache filter; an empty local address is
                // reported as failure code 1.
                final String localMvUrl = proxy.getLocalURL(sUrl);
                LogMgr.d("MVCache", "4.threadRequestMVUrl:" + localMvUrl);
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<IMVCacheObserver>()
                        {
                            @Override
                            public void call()
                            {
                                if (TextUtils.isEmpty(localMvUrl)) {
                                    ob.onGetMVPlayerUrlFailed(1);
                                } else {
                                    ob.onGetMVPlayerUrl(Uri.parse(localMvUrl), sBitrate);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Creates the filter and proxy on first use and points both at curMv and curQuality on every
     * call, so those fields must be set first. It throws if the proxy is missing, and callers
     * treat that as a reason to stop.
     */
    private void initProxyCacheObj() throws Exception
    {
        if (mvCacheFilter == null) {
            mvCacheFilter = new HttpCacheFilterImpl(this);
            mvHttpProxy = new HttpGetProxy(mvCacheFilter);
        }
        if (mvHttpProxy == null) {
            throw new Exception("create proxy object exception!");
        }
        mvHttpProxy.setPlayingMv(curMv);
        mvCacheFilter.setMvInfo(curMv, curQuality);
    }

    /**
     * Also clears the cancelled rid and cacheFileIOError. playUrlType is kept.
     */
    @Override
    public void closeCacheProxyWork()
    {
        // The filter is destroyed before the proxy built on it, and both are nulled so the next
        // initProxyCacheObj builds new ones.
        if (mvCacheFilter != null) {
            mvCacheFilter.destoryFilter();
            mvCacheFilter = null;
        }

        if (mvHttpProxy != null) {
            mvHttpProxy.destoryProxy();
            mvHttpProxy = null;
        }

        userDownloadMvFile = false;
        userCanDragProcess = false;
        userCanDownMVFile = false;
        curCacheFinished = false;
        userBreakCacheMvRid = 0;
        cacheFileIOError = false;

        curMv = null;
        curMvUri = null;
    }

    /**
     * Starts turning the current source into a downloaded file and returns false when that cannot
     * begin. A finished cache is copied on a NORMAL thread; an unfinished cache or stream keeps
     * caching until endCacheFile copies it; a downloaded file is recorded in the download manager
     * unless a record already exists.
     */
    private boolean realStartDownMv(final Music mv, final String mvQuality)
    {
        // After a cache failure, no new download starts until caching runs again; the observer
        // gets failure code 4.
        if (cacheFileIOError && !defaultCacheStarted) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileFailed(4);
                        }
                    });
            return false;
        }
        switch (playUrlType) {
        case TYPE_FINISH_CACHE:
            // Copying needs the filter; without one the result is false and the flags stay
            // unchanged.
            if (mvCacheFilter != null) {
                curMv = mv;
                curQuality = mvQuality;
                curCacheFinished = true;
                mvCacheFilter.setMvInfo(mv, mvQuality);
                KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CopyFileAndRecordMV(mvQuality);
                    }
                });
                return true;
            }
            return false;
        case TYPE_UNFINISH_CACHE:
            // The partial cache keeps filling, and endCacheFile copies it once complete because
            // userDownloadMvFile is now set; dragging is locked meanwhile.
            userDownloadMvFile = true;
            userCanDragProcess = false;
            userCanDownMVFile = true;
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileStart();
                        }
                    });
            break;
        case TYPE_ONLINE_URL:
            // A stream whose cache has already completed is copied right away, as with a finished
            // cache.
            if (curCacheFinished) {
                if (mvCacheFilter != null) {
                    curMv = mv;
                    mvCacheFilter.setMvInfo(mv, mvQuality);
                    KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CopyFileAndRecordMV(mvQuality);
                        }
                    });
                    return true;
                }
                return false;
            }
            userDownloadMvFile = true;
            userCanDragProcess = false;
            userCanDownMVFile = true;
            // If caching has not started yet, the start report comes later from startCacheFile
            // instead.
            if (defaultCacheStarted) {
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                        new MessageManager.Caller<IMVCacheObserver>()
                        {
                            @Override
                            public void call()
                            {
                                ob.onDownCacheFileStart();
                            }
                        });
            }
            break;
        case TYPE_DOWN:
            // An existing record means the file is already a recorded download, so only the flags
            // change and nothing new is recorded.
            if (ModMgr.getMvCacheDownMgr().getMvDownRecord(mv, mvQuality)) {
                userDownloadMvFile = false;
                userCanDragProcess = true;
                return true;
            }
            userCanDownMVFile = true;
            userDownloadMvFile = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable()
            {
                @Override
                public void run()
                {
                    // The same rid_quality.mp4 naming is used in directory 21; rid 7 with quality
                    // MP4L ends in 7_MP4L.mp4.
                    final String savePath = DirUtils.getDirectory(21)
                            + mv.rid + "_" + mvQuality + ".mp4";
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner()
                    {
                        @Override
                        public void call()
                        {
                            // Recording an MP4 file first deletes the MP4L entry; curMv is read
                            // when the runner executes, not taken from the mv argument.
                            if ("MP4".equals(mvQuality)) {
                                ModMgr.getMvCacheDownMgr().delDownedMv(curMv,
                                        "MP4L");
                            }
                            ModMgr.getMvCacheDownMgr().addDownloadMVFile(
                                    curMv, mvQuality, savePath);
                        }
                    });
                    MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                            new MessageManager.Caller<IMVCacheObserver>()
                            {
                                @Override
                                public void call()
                                {
                                    // The flags change inside the observer callback, so they only
                                    // flip once MessageManager delivers it.
                                    userDownloadMvFile = false;
                                    userCanDragProcess = true;
                                    userCanDownMVFile = false;
                                    ob.onDownCacheFileSuccess(savePath);
                                }
                            });
                }
            });
            break;
        }
        return true;
    }

    /**
     * Deletes the file behind the current source; only TYPE_DOWN (directory 21) and
     * TYPE_FINISH_CACHE (directory 20) map to a file, so other types do nothing.
     */
    public void checkCacheFileIsValid(Music mv, String quality)
    {
        if (mv == null || quality == null)
            return;
        String fileName = null;
        switch (playUrlType) {
        case TYPE_DOWN:
            fileName = DirUtils.getDirectory(21) + mv.rid + "_" + quality
                    + ".mp4";
            break;
        case TYPE_FINISH_CACHE:
            fileName = DirUtils.getDirectory(20) + mv.rid + "_" + quality
                    + ".mp4";
            break;
        default:
            break;
        }
        if (fileName != null) {
            File f = new File(fileName);
            if (f != null && f.exists()) {
                LogMgr.d("MVCache", "--checkCacheFileIsValid-deleted--bad--file---" + fileName);
                f.delete();
            }
        }
    }

    @Override
    public void breakCacheFile()
    {
        // Stops the filter's caching and then turns dragging on for every type; downloading stays
        // possible only where a complete file exists, that is, for a downloaded file or a finished
        // cache.
        if (mvCacheFilter != null) {
            mvCacheFilter.breakCacheFile();
        }
        switch (playUrlType) {
        case TYPE_DOWN:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_FINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_UNFINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        case TYPE_ONLINE_URL:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        default:
            break;
        }
    }

    @Override
    public boolean canDownCacheFile()
    {
        // A cancel recorded for the current MV overrides userCanDownMVFile.
        if (curMv != null && curMv.rid == userBreakCacheMvRid) {
            return false;
        }
        return userCanDownMVFile;
    }

    @Override
    public boolean canDragProcess()
    {
        // Checked in order: a running user download always blocks dragging, a local or finished
        // source always allows it, and only an unfinished stream falls back to userCanDragProcess.
        boolean ret = true;
        if (userDownloadMvFile) {
            ret = false;
        } else if (playUrlType == TYPE_DOWN || playUrlType == TYPE_FINISH_CACHE) {
            ret = true;
        } else if (curCacheFinished) {
            ret = true;
        } else {
            ret = userCanDragProcess;
        }
        return ret;
    }

    @Override
    public boolean startDownCacheFile(Music mv, String quality)
    {
        // Order matters. Nothing starts unless downloading is allowed; a download already running
        // returns true without starting another; a cancelled MV is refused before realStartDownMv.
        if (!userCanDownMVFile)
            return false;
        if (userDownloadMvFile)
            return true;
        if (mv != null) {
            if (mv.rid == userBreakCacheMvRid)
                return false;
        }
        return realStartDownMv(mv, quality);
    }

    @Override
    public void continueRequestMVPlayUrl(Music mv, String quality, long posi)
    {
        // Switches an unfinished-cache playback to the online stream once per request; later calls
        // do nothing until asyncRequestMVPlayUrl clears continueRequest. posi is only logged.
        if (playUrlType == TYPE_UNFINISH_CACHE && !continueRequest) {
            LogMgr.d("MVCache", "3.continueRequestMVPlayUrl-------------posi:" + posi);
            continueRequest = true;
            curCacheFinished = false;
            curMv = mv;
            curQuality = quality;
            try {
                initProxyCacheObj();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            userCanDragProcess = true;
            userCanDownMVFile = true;
            // From here on the source is the online stream, and the flag setup matches the online
            // branch of asyncRequestMVPlayUrl.
            playUrlType = TYPE_ONLINE_URL;
            if (mv.rid == userBreakCacheMvRid) {
                userCanDownMVFile = false;
            } else {
                userBreakCacheMvRid = 0;
            }
            threadRequestMVUrl(quality, mv.rid);
        }
    }

    @Override
    public boolean isDownedMVFile()
    {
        // True only for a downloaded file that is not offered for download again, which
        // asyncRequestMVPlayUrl decides from the download record.
        return playUrlType == TYPE_DOWN && !userCanDownMVFile;
    }

    @Override
    public boolean isDowningMVFile()
    {
        boolean ret = false;
        // Local files are never reported as in progress; for an unfinished cache or a stream, the
        // user download flag decides.
        switch (playUrlType) {
        case TYPE_DOWN:
            break;
        case TYPE_FINISH_CACHE:
            break;
        case TYPE_UNFINISH_CACHE:
            ret = userDownloadMvFile;
            break;
        case TYPE_ONLINE_URL:
            ret = userDownloadMvFile;
            break;
        default:
            break;
        }
        return ret;
    }

    @Override
    public boolean cancelCacheMvById(Music music)
    {
        // The rid is remembered even when the MV is not current, so a later request for it refuses
        // downloading; any non-null input returns true.
        if (music != null) {
            userBreakCacheMvRid = music.rid;
            if (curMv != null && curMv.rid == userBreakCacheMvRid) {
                userCanDownMVFile = false;
                if (mvCacheFilter != null) {
                    mvCacheFilter.breakCacheFile();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * -1 means nothing has been reported yet, so the first percent always passes the change check.
     */
    private int usePercent = -1;

    @Override
    public void downloadCacheProcess(CacheFilterNode cacheNode, int percent)
    {
        // Only changes are reported: 5, 5, 6 sends 5 and 6. The callback reads the field when it
        // runs, so it may show a newer percent.
        if (userDownloadMvFile && usePercent != percent) {
            usePercent = percent;
            LogMgr.d("CacheDown", "---downloadCacheProcess-------" + usePercent
                    + "--------------------");
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileProcess(usePercent);
                        }
                    });
        }
    }

    @Override
    public void startCacheFile(CacheFilterNode cacheNode)
    {
        // Caching counts as started whether or not the user asked to download; only a user
        // download gets the start report, with progress reset to 0.
        defaultCacheStarted = true;
        if (userDownloadMvFile) {
            usePercent = 0;
            LogMgr.d("CacheDown", "---startCacheFile---" + cacheNode.toString());
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileStart();
                        }
                    });
        }
    }

    @Override
    public boolean isCacheing()
    {
        // A finished current cache also counts as caching.
        return curCacheFinished ? true : defaultCacheStarted;
    }

    @Override
    public void endCacheFile(CacheFilterNode cacheNode)
    {
        defaultCacheStarted = false;
        if (cacheNode != null) {
            // The cache is complete only when the saved bytes equal the content size: 1000 of 1000
            // triggers the copy, while 999 of 1000 leaves it unfinished. Here the copy runs on the
            // calling thread, unlike the copies in realStartDownMv.
            curCacheFinished = cacheNode.cacheFileSize == cacheNode.urlContentSize;
            if (curCacheFinished && userDownloadMvFile) {
                LogMgr.d("CacheDown", "---endCacheFile---" + cacheNode.toString());
                CopyFileAndRecordMV(cacheNode.quality);
                userDownloadMvFile = false;
            }
        }
    }

    @Override
    public void downloadCacheFailed(CacheFilterNode cacheNode, Exception e)
    {
        defaultCacheStarted = false;
        // Only the first failure is reported. Later ones stay silent until rePlayAndDownMv or
        // closeCacheProxyWork clears cacheFileIOError.
        if (!cacheFileIOError && userDownloadMvFile) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileFailed(4);
                        }
                    });
        }
        // The error flag blocks realStartDownMv until rePlayAndDownMv or closeCacheProxyWork
        // clears it; the flag updates below match breakCacheFile.
        cacheFileIOError = true;
        userDownloadMvFile = false;
        switch (playUrlType) {
        case TYPE_DOWN:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_FINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_UNFINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        case TYPE_ONLINE_URL:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        default:
            break;
        }
    }

    @Override
    public void loadOldCacheFile(CacheFilterNode cacheNode, final long oldFileSize)
    {
        // An existing partial file counts as caching started, and observers are told its size.
        defaultCacheStarted = true;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                new MessageManager.Caller<IMVCacheObserver>()
                {
                    @Override
                    public void call()
                    {
                        ob.onOldCacheLoaded(oldFileSize);
                    }
                });
    }

    /**
     * Restarts playback and a user download in one step. It clears the cancel marker and any
     * pending cache error first, then asyncRequestMVPlayUrl sets playUrlType, which
     * realStartDownMv needs. The download flag is set after that call because the call clears it
     * for a new MV or quality.
     */
    @Override
    public void rePlayAndDownMv(Music music, String quality)
    {
        usePercent = -1;
        userBreakCacheMvRid = 0;
        if (cacheFileIOError && mvCacheFilter != null) {
            cacheFileIOError = false;
            mvCacheFilter.resetCacheFlag(false);
        }
        asyncRequestMVPlayUrl(music, quality);
        userDownloadMvFile = true;
        userCanDragProcess = false;
        // A refused start puts the flags back to plain playback.
        if (!realStartDownMv(music, quality)) {
            userDownloadMvFile = false;
            userCanDragProcess = true;
        }
    }

    @Override
    public void breakDownloadCacheFile(CacheFilterNode cacheNode)
    {
        // Ends the caching and user download state without touching the other flags.
        defaultCacheStarted = false;
        userDownloadMvFile = false;
    }

    @Override
    public String getCachedMvFile(Music music, String quality)
    {
        // Only directory 20 is checked, using the rid_quality.mp4 name.
        if (music == null || TextUtils.isEmpty(quality))
            return null;
        String fileName = DirUtils.getDirectory(20) + music.rid + "_" + quality
                + ".mp4";
        File f = new File(fileName);
        if (f != null && f.exists()) {
            return fileName;
        }
        return null;
    }

    /**
     * 将mv文件复制到下载目录下, 并且记录下来
     * 
     * @param quality
     */
    protected void CopyFileAndRecordMV(final String quality)
    {
        // A missing filter or an empty path reports failure code 4. The record
        // is added on the message thread, and the flags are updated when observers are called.
        final IHttpCacheFilter filter = mvCacheFilter;
        final String savePath = filter == null ? null : filter.saveCacheFileToMvDownDir();
        if (!TextUtils.isEmpty(savePath)) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner()
            {
                @Override
                public void call()
                {
                    // curMv is read when the runner executes, so it refers to the MV that is
                    // current at that time.
                    if ("MP4".equals(quality)) {
                        ModMgr.getMvCacheDownMgr().delDownedMv(curMv, "MP4L");
                    }
                    ModMgr.getMvCacheDownMgr().addDownloadMVFile(curMv,
                            quality, savePath);
                }
            });
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            userDownloadMvFile = false;
                            userCanDragProcess = true;
                            userCanDownMVFile = false;
                            ob.onDownCacheFileSuccess(savePath);
                        }
                    });
        } else {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                    new MessageManager.Caller<IMVCacheObserver>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onDownCacheFileFailed(4);
                        }
                    });
        }
    }

    @Override
    public boolean breakDownMVFile(Music mv, String mvQuality)
    {
        // Only clears the user download flag; it always returns false and does not stop the
        // filter.
        userDownloadMvFile = false;
        return false;
    }

    /**
     * 清理mv缓存文件
     */
    @Override
    public void clearMvCacheFiles()
    {
        // Removes directory 20; anything the delete leaves behind is handled inside safeDelete.
        safeDelete(DirUtils.getDirectory(20));
    }

    /**
     * Tries a normal delete first. If the path still exists, a directory is walked recursively
     * over its .dat files, and a file is renamed within its directory to a random name ending in
     * .delay. If the name is taken, another random number is prepended, so 123.delay becomes
     * -456123.delay, and this repeats until the name is free.
     */
    private void safeDelete(String path)
    {
        KwFileUtils.deleteFile(path);
        File f = new File(path);
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = KwFileUtils.getFiles(path, cacheFileFilter);
                for (File file : files) {
                    safeDelete(file.getPath());
                }
            } else {
                String parentDir = KwFileUtils.getFilePath(path) + File.separator;
                String newName = rand.nextInt() + delayDeleteFileExt;

                while (KwFileUtils.isExist(parentDir + newName)) {
                    newName = rand.nextInt() + newName;
                }
                f.renameTo(new File(parentDir + newName));
            }
        }
    }

    /**
     * 获取Mv缓存目录文件大小
     * 
     * @return Mv缓存目录文件大小(bytes)
     */
    @Override
    public int getMvCacheFileTotalSize()
    {
        // Sums directory 20 in bytes and casts the long total to int.
        return (int) KwFileUtils.getDirSize(DirUtils.getDirectory(20), false);
    }

    @Override
    public void autoClearOldCacheFiles()
    {
        // Only the first call starts the sweep; see clearRunFlag.
        if (clearRunFlag)
            return;
        clearRunFlag = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable()
        {
            @Override
            public void run()
            {
                File[] f = KwFileUtils.getFiles(DirUtils.getDirectory(20));
                // A null or empty listing ends the sweep early.
                if (f == null || f.length <= 0) {
                    return;
                }
                long curTimes = System.currentTimeMillis();
                long fileLastMod = 0;
                int count = 0;
                try {
                    // Each file older than LASTDATELIMIT is deleted: one last changed eight days
                    // ago is removed, while one changed six days ago stays.
                    for (int i = f.length - 1; i >= 0; i--) {
                        File fi = f[i];
                        fileLastMod = fi.lastModified();
                        long dist = curTimes - fileLastMod;
                        if (dist > LASTDATELIMIT) {
                            count++;
                            fi.delete();
                        }
                    }
                    LogMgr.d("MVCache", "-----autoClearOldCacheFiles--count=" + count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置wo+所需的http代理
     * 
     * @param proxy
     */
    public static void setWoKuwoHttpProxyParameter(boolean proxy, String ip, int port)
    {
        // Stores proxy settings shared by all instances and tells observers whether the proxy is
        // now on.
        LogMgr.d("MVCache", "set proxy info useProxy=" + proxy + " ip=" + ip + " port=" + port);
        agentIp = ip;
        agentPort = port;
        useWoProxy = proxy;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_MVCACHE,
                new MessageManager.Caller<IMVCacheObserver>()
                {
                    @Override
                    public void call()
                    {
                        ob.onWoProxyChanged(useWoProxy);
                    }
                });
    }

    @Override
    public void init()
    {

    }

    @Override
    public void release()
    {

    }

    @Override
    public boolean hasAnyCacheFile(Music mv)
    {

        // Only the MP4 and MP4L qualities are checked, MP4 first.
        if (hasCacheFile(mv, "MP4")) {
            return true;
        }

        if (hasCacheFile(mv, "MP4L")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasCacheFile(Music mv, String quatity)
    {
        // Looks for rid_quality.mp4 in directory 20 first and then in directory 21; rid 123 with
        // MP4 gives 123_MP4.mp4. Null arguments give false.
        if (mv == null || quatity == null) return false;

        // 检查缓冲文件夹
        boolean ret = false;
        String fileName = DirUtils.getDirectory(20) + mv.rid + "_" + quatity
                + ".mp4";
        File f = new File(fileName);
        if (f != null && (ret = f.exists())) {
            return ret;
        }

        // 检查下载文件夹
        fileName = DirUtils.getDirectory(21) + mv.rid + "_" + quatity
                + ".mp4";
        f = new File(fileName);
        if (f != null && (ret = f.exists())) {
            return ret;
        }

        return ret;
    }

    public boolean hasDownFile(Music mv, String quatity)
    {
        // Like hasCacheFile, but it checks only directory 21.
        if (mv == null || quatity == null) return false;
        boolean ret = false;

        String fileName = DirUtils.getDirectory(21) + mv.rid + "_" + quatity
                + ".mp4";
        File f = new File(fileName);
        if (f != null && (ret = f.exists())) {
            return ret;
        }
        return ret;
    }
}

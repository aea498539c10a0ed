/*
 * Keeps an in-memory list of song ids bought through VIP, stored as decimal strings, and refreshes
 * it from a pay server. A lazily created singleton registers login and app-exit observers.
 * initData resets the list and timestamp, reads the cache file, sends an HTTP request on a network
 * thread and starts a timer whose callback repeats the request. Each response's songs field is
 * merged into the list, replacing it while the timestamp is still 0; its timestamp field is kept
 * and sent with the next request, and the list is then serialized to a file. hasBought and
 * hasBoughtSongByVipByService answer by membership of the id's string.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费查询
 */
public class ConsumptionQueryUtil implements KwTimer.Listener {
    /** 用于保存查询过的单曲id */
    private static final String SONGKEY = "songs";

    private static final String TAG = "ConsumptionQueryUtil";

    /** vip时间戳 */
    private static final String TIMEKEY = "timestamp";

    /** 保存到跟目录下的一个文件夹里 */
    private static final String FILENAME = "songconsum/";

    private static final String VIP_FILENAME = "viponlyconsum/";

    /**
     * Both writeToFile and readFromFile use this path as the cache location.
     */
    private String vipPath = DirUtils.getDirectory(10) + VIP_FILENAME;

    /**
     * Created on the first getInstance call and kept afterwards, including after release.
     */
    private static ConsumptionQueryUtil mConsumptionQueryUtil = null;

    /**
     * This map is replaced by each parsed server response, and parseResult clears it after reading
     * the songs and timestamp keys.
     */
    private Map<String, String> mBoughtSongByVipResultMap = null;

    /**
     * The network thread in requestBoughtSongByVipInfos and the public addMusicId/hasBought
     * callers all read and change this same list.
     */
    private List<String> mBoughtSongByVipList = null;

    /**
     * This is the server timestamp from the last good response, and 0 means no response has been
     * taken since the last reset. While it is 0, parseIdtoList replaces the list instead of
     * merging into it.
     */
    private long timeStamp = 0;

    /**
     * Created once by startTimer, then stopped and restarted; clearData stops it.
     */
    private KwTimer timer = null;

    /** 时间间隔 */
    private static final int TIMEGAPS = 1 * 60 * 60 * 1000;

    private UserInfoMgrObserver mUserInfoMgrObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean arg0, String arg1, String arg2) {
            // Only a successful login reloads the data; a failed login leaves the current list in
            // place.
            if (arg0) {
                initData();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean arg0, String arg1, int arg2) {
            // The list is always emptied on logout. It is reloaded right away only when a local
            // pay user is still stored.
            clearData();
            if (null != MusicChargeUtils.getLocalPayUserInfo()) {
                initData();
            }
        }
    };


    private AppObserver mAppObserver = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            // On app exit the list is cleared, the timer is stopped and both observers are
            // detached.
            release();
        }
    };

    private ConsumptionQueryUtil() {
        // init must run here because it creates the map and list that initData clears; without it
        // initData would hit null fields.
        init();
    }


    /**
     * 初始化链接
     *
     * @return
     */
    private StringBuilder buildCommonParam(String type) {
        // Builds the request URL with device fields. The caller's type fragment goes before the
        // timestamp, e.g. "...&op=get&ptype=vip&timestamp=0&accttype=1..." on the first request.
        StringBuilder builder = new StringBuilder();
        builder.append("http://musicpay.example/music.pay");
        builder.append("?");
        builder.append("ver=").append(DeviceUtils.VERSION_CODE);
        builder.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        builder.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        builder.append("&packageSign=").append(DeviceUtils.SIGN);
        // The current timeStamp is sent with the request, so after the first response each later
        // request carries the last server timestamp.
        builder.append(type).append("&timestamp=" + timeStamp);
        builder.append("&accttype=" + 1);
        builder.append("&uid=").append(DeviceUtils.VIPID);
        builder.append("&iccid=").append(DeviceUtils.ICCID);
        return builder;
    }

    private void clearData() {
        // Resetting to 0 makes the next parsed response replace the list instead of merging into
        // it.
        timeStamp = 0;
        mBoughtSongByVipResultMap.clear();
        mBoughtSongByVipList.clear();

        LogMgr.d(TAG, "缓存已清空");
        if (timer != null) {
            timer.stop();
            LogMgr.d(TAG, "计时器停止");
        }
        showCurList();
    }

    private String getBoughtSongByVipUrl() {
        StringBuilder builder = buildCommonParam("&op=get&ptype=" + "vip");
        return builder != null ? builder.toString() : null;
    }

    private String getConsumptionQueryUrl() {
        StringBuilder builder = buildCommonParam("&op=get&ptype=" + "song|album");
        return builder != null ? builder.toString() : null;
    }

    /**
     * @return 返回消费查询工具
     */
    public static synchronized ConsumptionQueryUtil getInstance() {
        LogMgr.d(TAG, "getInstance");
        // getInstance is synchronized, so concurrent first calls construct and register observers
        // only once.
        if (null == mConsumptionQueryUtil) {
            mConsumptionQueryUtil = new ConsumptionQueryUtil();
        }
        return mConsumptionQueryUtil;
    }

    private boolean hasBought(long musicid, List<String> musicList) {
        boolean hasBought = false;
        List<String> list = null;
        if (musicList == null) {
            list = new ArrayList<String>();
            hasBought = false;
        } else {
            // The lookup compares String.valueOf(musicid), e.g. 1234 matches the entry "1234".
            hasBought = musicList.contains(String.valueOf(musicid));
            if (hasBought) {
                LogMgr.d(TAG, "查询成功，id:" + musicid);
            } else {
                LogMgr.d(TAG, "查询失败，id:" + musicid);
            }
            showCurList();
        }
        return hasBought;
    }

    private void init() {
        LogMgr.d(TAG, "attachMessage");
        // The map and list must exist before initData, which clears both.
        mBoughtSongByVipResultMap = new HashMap<>();

        mBoughtSongByVipList = new ArrayList<>();
        initData();

        // Observers are attached after the first load, and release detaches the same two
        // instances.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, mUserInfoMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, mAppObserver);
    }

    private boolean parseIdtoList(List<String> list, String json) {
        boolean result = false;
        if (json == null) {
            return result;
        }
        // Returns false only for null or text shorter than two characters; any other input is
        // treated as parsed.
        int len = json.length();
        if (len < 2) {
            return result;
        }
        // Drops the first and last characters and splits on commas, e.g. "[12,34]" becomes "12"
        // and "34". A two-character input such as "[]" leaves an empty string, so "" is added as
        // an id.
        String str = json.substring(1, len - 1);
        String[] songArray = str.split(",");
        int length = songArray.length;

        // With timeStamp 0 the response is taken as a full list, so old entries are dropped before
        // adding.
        if (timeStamp == 0) {
            //清空历史记录
            list.clear();
        }
        //将请求的数据加入到结果list
        for (int i = 0; i < length; i++) {
            // Ids already present are skipped, so repeated or incremental responses never create
            // duplicates.
            if (!list.contains(songArray[i])) {
                list.add(songArray[i]);
                LogMgr.d(TAG, "songsList.add:" + songArray[i]);
            } else {
                LogMgr.d(TAG, "songsList.已存在：" + songArray[i]);
            }
        }
        result = true;
        return result;
    }

    private void parseResult(Map<String, String> result, List<String> list,
                             String url, boolean alwaysgridcache) {
        // If the songs value can't be parsed, the timestamp is not updated and nothing is written,
        // so the next request repeats with the old timestamp.
        if (parseIdtoList(list, result.get(SONGKEY))) {
            LogMgr.d(TAG, "数据解析成功");
        } else {
            LogMgr.d(TAG, "数据解析失败");
            //数据解析错误的情况下，直接跳出
            result.clear();
            return;
        }
        String time = result.get(TIMEKEY);
        // A response with ids but no timestamp leaves the merged ids in memory without saving them
        // or advancing timeStamp.
        if (TextUtils.isEmpty(time)) {
            LogMgr.d(TAG, "时间戳为空");
            result.clear();
            return;
        }

        // Long.parseLong throws NumberFormatException on non-numeric text; nothing here catches it
        // on the network thread.
        timeStamp = Long.parseLong(time);
        // The shared AppInfo value is the server number times 1000, e.g. 1500 becomes 1500000.
        AppInfo.VIP_TIMESTAMP = timeStamp * 1000;
        LogMgr.d(TAG, "timeStamp:" + timeStamp);
        // The cache file is rewritten only after both the ids and the timestamp were accepted.
        writeToFile(vipPath, list);
        result.clear();
    }

    private void readFromFile(String path, List<String> fromList) {
        ObjectInputStream fi = null;
        FileInputStream fi1 = null;
        try {
            fi1 = new FileInputStream(path);
            fi = new ObjectInputStream(fi1);
            // Deserializes a List<String> from the file. A missing or unreadable file only logs,
            // and every exception is caught.
            List<String> list = (List<String>) fi.readObject();
            LogMgr.d(TAG, "缓存载入成功");
        } catch (Exception e) {
            LogMgr.d(TAG, "缓存载入失败");
        } finally {
            // Both streams are closed whether or not reading succeeded.
            IOUtils.closeIoStream(fi);
            IOUtils.closeIoStream(fi1);
        }
    }

    private void release() {
        LogMgr.d(TAG, "release");

        // Data is cleared and the timer stopped before the observers are detached.
        clearData();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, mUserInfoMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, mAppObserver);
    }

    /**
     * 请求曲目信息
     */
    private void requestBoughtSongByVipInfos() {
        final String url = getBoughtSongByVipUrl();
        LogMgr.d(TAG, "URL:" + url);
        if (!TextUtils.isEmpty(url)) {
            // The request and the parsing run on a network pool thread, so the list changes there,
            // not on the caller's thread.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    HttpResult result = new HttpSession().get(url);
                    // An HTTP failure or empty body leaves the list and timestamp unchanged until
                    // the next timer tick.
                    if (result.isOk()) {
                        String data = result.dataToString();
                        if (!TextUtils.isEmpty(data)) {
                            mBoughtSongByVipResultMap = JsonUtils.jsonToMap(data);
                            // If JSON parsing gives null, an empty map is put back so that
                            // clearData and initData can still call clear on it.
                            if (null == mBoughtSongByVipResultMap) {
                                mBoughtSongByVipResultMap = new HashMap<>();
                            } else {
                                parseResult(mBoughtSongByVipResultMap, mBoughtSongByVipList, url, false);
                            }
                        }
                    }
                }
            });
        }

    }

    private void showCurList() {
    }

    private void startTimer() {
        // Only one timer is ever created; later calls stop it and start it again with the full
        // interval.
        if (timer == null) {
            timer = new KwTimer(this);
            timer.setListener(this);
        } else {
            timer.stop();
        }
        timer.start(TIMEGAPS);
        LogMgr.d(TAG, "计时器开启");
    }

    /**
     * 将列表存储到指定路径的文件
     *
     * @param path
     * @param list
     */
    private boolean writeToFile(String path, List<String> list) {
        boolean result = false;
        if (list == null) {
            return false;
        }
        File destDir = new File(path);
        // Creates directories for the given path before the file is opened on that same path.
        if (!(destDir.exists())) {
            try {
                destDir.mkdirs();
            } catch (Exception e) {
                return result;
            }
        }
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // ObjectOutputStream serializes the whole list. The list's runtime class must be
            // Serializable, and ArrayList is.
            FileOutputStream fo = new FileOutputStream(path);
            ObjectOutputStream oj = new ObjectOutputStream(fo);
            try {
                oj.writeObject(list);
            } finally {
                oj.close();
            }
            // True only after writeObject and close both succeed; any IOException is swallowed and
            // the method returns false.
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public void addMusicId(long id, boolean isvip) {
        String idStr = String.valueOf(id);
        // The id is stored only for VIP purchases and only once; a non-VIP call changes nothing.
        if (isvip && !mBoughtSongByVipList.contains(idStr)) {
            mBoughtSongByVipList.add(idStr);
        }
        showCurList();
    }


    public void addMusicId(String id) {
        // The id must be in the bracketed, comma-separated form that parseIdtoList expects, e.g.
        // "[56]" adds "56". Plain "56" loses its first and last characters, which leaves an empty
        // string.
        if (parseIdtoList(mBoughtSongByVipList, id)) {
            LogMgr.d(TAG, "添加成功,id：" + id);
        } else {
            LogMgr.d(TAG, "添加失败，id:" + id);
        }
    }

    public boolean hasBought(long musicid) {
        return hasBought(musicid, mBoughtSongByVipList);
    }

    /**
     * 付费歌曲查询
     *
     * @param musicid
     * @return
     */
    public boolean hasBoughtSongByVipByService(long musicid) {
        boolean hasBought = false;
        // A null list is replaced with an empty one and the answer is false; otherwise this checks
        // membership like hasBought.
        if (mBoughtSongByVipList == null) {
            mBoughtSongByVipList = new ArrayList<String>();
            hasBought = false;
        } else {
            hasBought = mBoughtSongByVipList.contains(String.valueOf(musicid));
            if (hasBought) {
                LogMgr.d(TAG, "查询成功，id:" + musicid);
            } else {
                LogMgr.d(TAG, "查询失败，id:" + musicid);
            }
            showCurList();
        }
        return hasBought;
    }

    public void initData() {
        // Clearing both, then resetting timeStamp, makes the next response replace the list
        // instead of merging into it.
        mBoughtSongByVipResultMap.clear();
        mBoughtSongByVipList.clear();

        timeStamp = 0;
        readFromFile(vipPath, mBoughtSongByVipList);
        // The request is asynchronous, so initData returns before server data arrives; the timer
        // starts at once.
        requestBoughtSongByVipInfos();
        startTimer();
    }

    @Override
    public void onTimer(KwTimer timer) {
        // Each timer tick sends another request with the latest timeStamp.
        requestBoughtSongByVipInfos();
    }

    public void saveFile() {
        // Serialization runs on a pool thread, so saveFile returns before the file is written.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

            @Override
            public void run() {
                writeToFile(vipPath, mBoughtSongByVipList);
            }
        });
    }
}

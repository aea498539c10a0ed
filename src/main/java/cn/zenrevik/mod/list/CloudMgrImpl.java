/*
 * Keeps the signed-in user's playlists in step with a playlist server over HTTP. When the local
 * lists finish loading, a chkdev query decides whether lists from a ListSet loaded with id 0 must
 * first be merged into the user's lists. After that, a sync pass runs and a periodic timer starts.
 * Each sync pass builds a text command from per-list sync flags, cloud ids and delete caches, and
 * posts it GBK-encoded. The deflate-compressed reply is parsed into CloudListData blocks, which
 * are applied back to the lists in a fixed order. Three HttpSession fields share one callback and
 * are told apart by identity; a null field means that request is idle.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ICloudObserver;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * Singleton that holds all sync state; the object itself is the HTTP callback and timer listener
 * for every request it starts, so each callback compares its session argument with the three
 * session fields.
 */
public class CloudMgrImpl implements ICloudMgr, IHttpNotify, KwTimer.Listener {
    private static final String TAG = "CloudMgrImpl";
    private static final CloudMgrImpl instance = new CloudMgrImpl();
    private ListenListObserver listListen;
    private ListenUserObserver userListen;
    /**
     * The chkdev request sent after the lists load; while it is set, synchronize refuses to start.
     */
    private HttpSession httpQuery;
    /**
     * Set from the moment the sync post starts until its reply has been fully applied, since the
     * worker clears it only after processResponse returns; getStatue, SetSyncFlag and synchronize
     * all read it as the busy marker.
     */
    private HttpSession httpSync;
    private HttpSession httpAddDev;
    /**
     * Default endpoint; init replaces it with the "cloudserver" value from the "list" config
     * section when that value is non-empty.
     */
    private String cloudServer = "http://playlist-sync.example/pl.svc";//必须先产生实例，后去取cloudServer参数
    private KwTimer synTimer;
    /**
     * True only while a parsed reply is being applied inside the Runner in
     * processResponse(byte[]); SetSyncFlag reads it so that edits made by the reply handling
     * itself do not mark lists as changed.
     */
    private boolean processResponse;
    /**
     * Number of upcoming synchronize calls to skip; it is set from the server's waittime and drops
     * by one for each skipped call.
     */
    private int serverBusyCount;
    /**
     * Five minutes in milliseconds (300000); used as the timer period and as the divisor that
     * turns waittime into a skip count.
     */
    private final int SYNCHRONIZE_INTERVAL = 5 * 60000;
    /**
     * Consecutive sync failures; a finished sync reply resets it, and the fifth failure in a row
     * sends a failure log and starts the count again at zero.
     */
    private int httpFailCount;

    private CloudMgrImpl() {
    }

    /**
     * Registers this device with the server (op=adddev) and records that the user is merged under
     * the key user name plus "merger". The flag is written as soon as the request starts, not on
     * success, so the next list load skips chkdev and goes straight to synchronize even if adddev
     * fails.
     */
    private void addDevOk() {
        StringBuilder url = new StringBuilder();
        url.append(cloudServer).append("?op=adddev").append("&uid=")
                .append(ModMgr.getUserInfoMgr().getCurrentUserId())
                .append("&sid=")
                .append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId())
                .append("&devkey=").append(DeviceUtils.getDeviceId());
        // An earlier adddev request still in flight is cancelled and replaced, so only one is ever
        // matched in the callbacks.
        if (null != httpAddDev) {
            LogMgr.e(TAG, "addDevOk:null != httpAddDev");
            httpAddDev.cancel();
        }
        httpAddDev = new HttpSession();
        httpAddDev.setFlowLimit(false);
        httpAddDev.asyncGet(url.toString(), this);
        ConfMgr.setBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserName() + "merger", true, false);
        LogMgr.d(TAG, "addDevOk(ok):" + cloudServer);
    }

    public static CloudMgrImpl getInstance() {
        return instance;
    }

    /**
     * Appends the command for one unique list type. A positive sync flag means a local change, so
     * an update command is emitted and the flag is set to 1, meaning sent and awaiting a reply. A
     * later local edit lifts it above 1, which the reply handlers read as changed during sync and
     * do not overwrite. Flag 0 gives a check command. Returns false only when no list of that type
     * exists; nothing is appended then.
     */
    private boolean getUniqeListCommand(ListType type, StringBuilder result) {
        boolean b = true;
        MusicListInner list = (MusicListInner) ListMgrImpl.getInstance().getUniqueList(type);
        if (list != null) {
            if (list.getSyncFlag() > 0) {
                CloudHelp.getUpdateCommand(result, list);
                list.setSyncFlag(1);
            } else {
                CloudHelp.getCheckCommand(result, list);
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Copies lists from a ListSet loaded with load(0, false) into the current lists. Songs of its
     * default and favorite lists are appended to the matching unique lists, and each user-created
     * list becomes a new list. It ends with addDevOk, which records the merge for this user.
     */
    private void merge() {
        LogMgr.d(TAG, "merge(start)");
        ListSet set = new ListSet();
        set.load(0, false);
        MusicListInner defaultList = (MusicListInner) set.getList(ListType.LIST_DEFAULT);
        if (defaultList != null) {
            LogMgr.d(TAG, "merge(mid): defaultList size " + defaultList.size());
            if (defaultList.size() > 0) {
                // subList(0, size) passes every song; empty lists are skipped, so ListMgrImpl
                // never receives an empty insert.
                ListMgrImpl.getInstance().insertMusic(ListType.LIST_DEFAULT.getTypeName(), defaultList.subList(0, defaultList.size()));
            }
        }

        MusicListInner favoriteList = (MusicListInner) set.getList(ListType.LIST_MY_FAVORITE);
        if (favoriteList != null) {
            LogMgr.d(TAG, "merge(mid): favoriteList size " + favoriteList.size());
            if (favoriteList.size() > 0) {
                ListMgrImpl.getInstance().insertMusic(ListType.LIST_MY_FAVORITE.getTypeName(), favoriteList.subList(0, favoriteList.size()));
            }
        }
        LogMgr.d(TAG, "merge favoriteList---------------->");

        Collection<MusicList> cloudList = set.getListCollection(ListType.LIST_USER_CREATE);
        if (cloudList != null) {
            for (MusicList sl : cloudList) {
                String name = sl.getName();
                int i = 1;
                // Name clashes are resolved by counting up from the original name: if "Road"
                // exists, the candidates are "Road(1)", "Road(2)" and so on, until getList returns
                // null.
                while (ListMgrImpl.getInstance().getList(name) != null) {
                    name = sl.getName() + "(" + Integer.toString(i) + ")";
                    i++;
                }
                ListMgrImpl.getInstance().insertList(sl.getType(), name);
                if (sl.size() > 0) {
                    ListMgrImpl.getInstance().insertMusic(name, sl.subList(0, sl.size()));
                }
                LogMgr.d(TAG, "merge(mid):list name " + name + ", list size " + sl.size());
            }
        }
        addDevOk();
        LogMgr.d(TAG, "merge(ok)");
    }

    /**
     * Decides from the chkdev reply whether to merge. The merge is skipped only when result=ok,
     * exist is present and not "no", and enrolled is present and not "no". A missing key, a "no"
     * or any non-ok result merges. In every case the merger flag is then set, so the query runs
     * once per user name.
     */
    private void processQuery(String rep) {
        LogMgr.d(TAG, "processQuery(start):" + rep);
        KeyValue kv = new KeyValue(rep);

        String result = kv.getValue("result");
        if (result != null && result.equals("ok")) {
            String exist = kv.getValue("exist");

            if (exist == null || exist.equals("no")) {
                merge();
            } else {
                String enroll = kv.getValue("enrolled");
                if (enroll == null || enroll.equals("no")) {
                    merge();
                }
            }
        } else {
            LogMgr.e(TAG, "processQuery:" + (result == null ? "" : result));
            merge();
        }


        ConfMgr.setBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserName() + "merger", true, false);

        LogMgr.d(TAG, "processQuery(ok):" + rep);
    }

    /**
     * Stops any old timer before creating a new one, so only one sync timer is live; onTimer
     * ignores any timer other than synTimer.
     */
    private void startTimer() {
        if (synTimer != null)
            synTimer.stop();

        synTimer = new KwTimer(this);
        synTimer.start(SYNCHRONIZE_INTERVAL);
    }

    /**
     * Called when a list is edited locally; it raises the sync flag so the next sync sends an
     * update. The flag is left alone only while a reply is being applied (httpSync set and
     * processResponse true), so data taken from the server is not sent back as a change. An edit
     * made while the request is in flight lifts a flag of 1 to 2.
     */
    public void SetSyncFlag(MusicListInner list) {
        if ((null == httpSync || false == processResponse)) {
            list.setSyncFlag(list.getSyncFlag() + 1);
        }
    }

    /**
     * A failed chkdev still merges, then syncs and starts the timer as on success. httpQuery is
     * cleared before synchronize because synchronize refuses while it is set. A failed sync keeps
     * LIST_DELETE_CACHE1, so its delete commands are sent again; it also moves the
     * LIST_DELETE_CACHE2 lists into that cache and tells observers the sync ended with false.
     */
    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.e(TAG, "IHttpNotifyFailed(start):" + result.errorDescribe);

        if (session == httpQuery) {
            LogMgr.d(TAG, "IHttpNotifyFailed(mid):httpQuery");
            merge();
            httpQuery = null;
            synchronize();
            startTimer();
        }

        if (session == httpSync) {
            LogMgr.d(TAG, "IHttpNotifyFailed(mid):httpSync");

            //自动上报日志
            httpFailCount++;
            // The count goes 1, 2, 3, 4, 5; at 5 it exceeds 4, the service and cloud logs are
            // sent, and counting restarts from zero.
            if (httpFailCount > 4) {
                ServiceLogUtils.sendCloudLog(CloudLog.LogType.Fail);
                ServiceLevelLogger.sendLog(LogDef.LogType.CLOUD.name(),null,1);
                httpFailCount = 0;
            }

            // The collection is read before deleteList removes the LIST_DELETE_CACHE2 lists. Each
            // entry is then re-created by name in LIST_DELETE_CACHE1, and the list found under
            // that name takes the old cloud id and version, which the next delete command is built
            // from.
            Collection<MusicList> cache = ListMgrImpl.getInstance().getList(ListType.LIST_DELETE_CACHE2);
            ListMgrImpl.getInstance().deleteList(ListType.LIST_DELETE_CACHE2);
            if (cache != null) {
                for (MusicList list : cache) {
                    ListMgrImpl.getInstance().insertList(ListType.LIST_DELETE_CACHE1, list.getName());
                    MusicListInner target = (MusicListInner) ListMgrImpl.getInstance().getList(list.getName());
                    if (null != target) {
                        target.setCloudID(((MusicListInner) list).getCloudID());
                        target.setVersion(((MusicListInner) list).getVersion());
                    }
                }
            }
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                @Override
                public void call() {
                    ob.ICloudObserver_end(false);
                }
            });
            httpSync = null;
        }

        if (session == httpAddDev) {
            httpAddDev = null;
            LogMgr.d(TAG, "IHttpNotifyFailed(mid):httpAddDev");
        }
    }

    /**
     * A chkdev reply is handled first; httpQuery is then cleared so that synchronize can start,
     * and the timer starts. A sync reply is parsed and applied on a KwThreadPool worker. httpSync
     * is cleared only after processResponse returns, so no second sync can start meanwhile.
     * Observers then get ICloudObserver_end with the parse result; a null body counts as false.
     */
    @Override
    public void IHttpNotifyFinish(HttpSession session, final HttpResult ret) {
        LogMgr.d(TAG, "IHttpNotifyFinish(start)");

        // The success log is sent for every finished session, including chkdev and adddev replies.
        ServiceLogUtils.sendCloudLog(CloudLog.LogType.Success);

        if (session == httpQuery) {
            LogMgr.d(TAG, "IHttpNotifyFinish(mid):httpQuery");
            processQuery(ret.dataToString());
            httpQuery = null;
            synchronize();
            startTimer();
        } else if (session == httpSync) {
            // Any finished sync reply ends the failure streak, even if its content later turns out
            // not to be ok.
            httpFailCount = 0;
            LogMgr.d(TAG, "IHttpNotifyFinish(mid):httpSync");
            final byte[] data = ret.data;
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    if (data != null) {
                        result = processResponse(data);
                    }

                    httpSync = null;

                    final boolean finalResult = result;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                        @Override
                        public void call() {
                            ob.ICloudObserver_end(finalResult);
                        }
                    });
                }
            });
        } else if (session == httpAddDev) {
            LogMgr.d(TAG, "IHttpNotifyFinish(mid):httpAddDev " + ret.dataToString());
            httpAddDev = null;
        }
    }

    /**
     * In debug builds it only reads the user-created lists and their names; it changes nothing and
     * always returns true.
     */
    public boolean checkList() {
        if (App.IS_DEBUG) {
            ListMgrImpl.getInstance().getList(ListType.LIST_USER_CREATE);
            ListMgrImpl.getInstance().getListName(ListType.LIST_USER_CREATE);
        }

        return true;
    }

    /**
     * The list manager singleton is obtained first, because the observer built next asks it
     * isReady. If the lists are already loaded, the observer runs its load handler at once, which
     * may start chkdev or a sync.
     */
    @Override
    public void init() {
        LogMgr.d(TAG, "init(start)");

        ListMgrImpl.getInstance();
        listListen = new ListenListObserver();
        userListen = new ListenUserObserver();

        String value = ConfMgr.getStringValue("list", "cloudserver", "");
        if (!TextUtils.isEmpty(value)) {
            cloudServer = value;
        }

        LogMgr.d(TAG, "init(ok):" + cloudServer);
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len) {

    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {

    }

    /**
     * Reports CLOUD_IDLE when no sync request exists, CLOUD_REQUEST while waiting on the server,
     * and CLOUD_PROCESS_RESPONSE while the reply is being applied to the lists.
     */
    @Override
    public CloudStatus getStatue() {
        CloudStatus result = CloudStatus.CLOUD_IDLE;

        if (httpSync != null) {
            if (processResponse) {
                result = CloudStatus.CLOUD_PROCESS_RESPONSE;
            } else {
                result = CloudStatus.CLOUD_REQUEST;
            }
        }

        return result;
    }

    /**
     * Builds the whole sync command in a fixed order: default list, PC default list if present,
     * favorites, every user-created list, then deletes from LIST_DELETE_CACHE1. All helpers append
     * to one builder; an empty result makes synchronize skip the request.
     */
    public String getSyncCommand() {
        checkList();

        StringBuilder result = new StringBuilder();

        // The return value is ignored; a missing default or favorite list just adds nothing.
        getUniqeListCommand(ListType.LIST_DEFAULT, result);
        MusicList pcDefault = ListMgrImpl.getInstance().getUniqueList(ListType.LIST_PC_DEFAULT);
        if (null != pcDefault) {
            getUniqeListCommand(ListType.LIST_PC_DEFAULT, result);
        }

        getUniqeListCommand(ListType.LIST_MY_FAVORITE, result);

        for (Iterator it = ListMgrImpl.getInstance().iterator(); it.hasNext(); ) {
            MusicListInner l = (MusicListInner) it.next();
            if (l.getType() == ListType.LIST_USER_CREATE) {
                // Cloud id 0 means the server has not yet accepted the list. addCount allows at
                // most three add commands per list object; after that, this loop emits nothing for
                // the list while its cloud id stays 0.
                if (l.getCloudID() == 0) {
                    if (l.addCount < 3) {
                        l.addCount++;
                        CloudHelp.getAddCommand(result, l);
                        l.setSyncFlag(1);
                    }
                } else if (l.getSyncFlag() > 0) {
                    CloudHelp.getUpdateCommand(result, l);
                    l.setSyncFlag(1);
                } else {
                    CloudHelp.getCheckCommand(result, l);
                }
            }
        }

        if (App.IS_DEBUG) {
            Collection<MusicList> cache = ListMgrImpl.getInstance().getList(ListType.LIST_DELETE_CACHE2);
            if (cache != null && !cache.isEmpty()) {
            }
        }

        // Lists deleted locally wait in LIST_DELETE_CACHE1 with their cloud ids, and each yields a
        // delete command. The cache is dropped only after a successful reply has been applied.
        Collection<MusicList> cache = ListMgrImpl.getInstance().getList(ListType.LIST_DELETE_CACHE1);
        if (cache != null) {
            for (MusicList list : cache) {
                CloudHelp.getDeleteCommand(result, (MusicListInner) list);
            }
        }
        return result.toString();
    }

    /**
     * Checks in order and refuses when a sync or chkdev request is active, when not logged in,
     * when logged in offline, when lists are still loading, or when serverBusyCount is positive
     * (that call uses up one unit). Otherwise it posts the command with compress=yes. It returns
     * true only when the post started, and then notifies observers with ICloudObserver_start.
     */
    @Override
    public boolean synchronize() {//处理发送请求
        LogMgr.d(TAG, "synchronize(start)");
        boolean result = false;
        if (httpSync != null || httpQuery != null) {
            LogMgr.d(TAG, "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
        } else if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            LogMgr.e(TAG, "synchronize(error):非登陆状态下不能同步");
        } else if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE_LOGIN) {
            // 离线登陆不同步
        } else if (!ListMgrImpl.getInstance().isReady()) {
            LogMgr.e(TAG, "synchronize(error):列表正在加载，不能同步。");
        } else if (serverBusyCount > 0) {
            serverBusyCount--;
            LogMgr.e(TAG, "synchronize(error):服务器忙。");
        } else {
            String command = getSyncCommand();//返回要修改服务器上列表的信息
            if (TextUtils.isEmpty(command)) {
                LogMgr.e(TAG, "synchronize(error):command empty");
            } else {
                StringBuilder url = new StringBuilder();
                url.append(cloudServer)
                        .append("?op=ucheck&fmt=mobile&client=android&compress=yes")
                        .append("&uid=").append(ModMgr.getUserInfoMgr().getCurrentUserId()).append("&sid=").append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                if (App.IS_DEBUG) {
                    LogMgr.d(TAG, cloudServer + "\r\n" + command);
                }

                // The field is set before posting so the reply callback can match the session. The
                // encoding and post failure paths reset it to null, so later calls are not
                // blocked.
                httpSync = new HttpSession();

                byte[] data = null;

                try {
                    data = command.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    httpSync = null;
                    return result;
                }
                if (!httpSync.asyncPost(url.toString(), this, data)) {
                    LogMgr.e(TAG, "synchronize(error):httpSync.asyncPost error");
                    httpSync = null;
                } else {
                    LogMgr.d(TAG, "synchronize(ok)");
                    result = true;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_CLOUD, new MessageManager.Caller<ICloudObserver>() {
                        @Override
                        public void call() {
                            ob.ICloudObserver_start();
                        }
                    });
                }
            }
        }

        return result;
    }

    /**
     * Builds a local user-created list from a server block with sync flag 0, so it is not sent
     * back as a change. Null blocks and blank names are ignored. ListMgrImpl.getSuggestName picks
     * the first name; if that differs from the server's and the insert succeeded, setListName
     * tries to take the server name.
     */
    void insertListFromResponse(CloudListData list) {

        if (list == null || TextUtils.isEmpty(list.name))
            return;

        LogMgr.d(TAG, "insertListFromResponse(start):" + list.name);

        MusicListInner newInserting = new MusicListInner(ListType.LIST_USER_CREATE, ListMgrImpl.getInstance().getSuggestName(list.name));
        if (!list.musics.isEmpty()) {
            newInserting.addAll(list.musics);
        }
        newInserting.setCloudID(list.cloudId);
        newInserting.setVersion(list.ver);
        newInserting.setSyncFlag(0);

        if (ListMgrImpl.getInstance().insertList(newInserting)) {
            if (!list.name.equals(newInserting.getName())) {
                setListName((MusicListInner) newInserting, list.name);
            }
        }
    }

    /**
     * Each tick just calls synchronize, so all of its refusals apply, including the busy rounds
     * counted down in serverBusyCount.
     */
    @Override
    public void onTimer(KwTimer timer) {
        if (timer == synTimer) {
            synchronize();
        }
    }

    /**
     * Requires a non-FAIL return value, a user-created type, non-zero cloud id, local id and
     * version, and a name. The list found by local id always takes the cloud id and version. It
     * takes flag 0 and the server name only when its flag is at most 1, meaning unchanged since
     * the command was built. If the list was deleted meanwhile, its LIST_DELETE_CACHE2 copy takes
     * the cloud id so the delete can be sent.
     */
    boolean processAdd(CloudListData list) {
        boolean result = false;
        LogMgr.d(TAG, "processAdd(start):" + list.name);
        if (TextUtils.isEmpty(list.returnValue) || list.returnValue.startsWith("FAIL")) {
            LogMgr.e(TAG, "processAdd(error):为什么失败，客户端认为绝不可能失败");
        } else if (list.type != ListType.LIST_USER_CREATE) {
            LogMgr.e(TAG, "processAdd(error):为什么失败，客户端认为绝不可能失败");
        } else if (0 == list.cloudId || 0 == list.id || 0 == list.ver || TextUtils.isEmpty(list.name)) {
            LogMgr.e(TAG, "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。");
        } else {
            MusicListInner target = CloudHelp.findByIdAndType(ListType.LIST_USER_CREATE, list.id);
            if (target != null) {
                target.setCloudID(list.cloudId);
                target.setVersion(list.ver);

                if (target.getSyncFlag() <= 1) {
                    //不可以覆盖修改结果。
                    target.setSyncFlag(0);

                    if (!list.name.equals(target.getName()) && target.getType() == ListType.LIST_USER_CREATE) {
                        setListName(target, list.name);
                    }
                } else {
                    LogMgr.d(TAG, "processAdd(mid):同步过程中做过修改。忽略，等下次同步");
                }
            } else {
                //服务器创建成功之后，客户端在同步过程中，将其删除了。再发送删除请求就是。
                LogMgr.d(TAG, "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");
                MusicListInner target2 = CloudHelp.findByIdAndType(ListType.LIST_DELETE_CACHE2, list.id);
                if (target2 != null) {
                    target2.setCloudID(list.cloudId);
                    target2.setVersion(list.ver);
                } else {
                    LogMgr.e(TAG, "processAdd(error):没有找到对应的列表");
                    return result;
                }
            }

            LogMgr.d(TAG, "processAdd(ok)");
            result = true;
        }

        return result;
    }

    /**
     * "OK" changes nothing. OK_MOD and OK_SIGDIFF make the server copy win: version, cloud id and
     * flag 0 are set, a user-created list takes the server name, and the songs go through
     * replaceMusic. OK_DEL in any case deletes a user-created list. Unique lists are found by
     * type, and a missing PC default list is created; user-created lists are found by cloud id.
     */
    boolean processCheck(CloudListData list) {
        boolean result = false;
        LogMgr.d(TAG, "processCheck(start):" + list.name);
        if (TextUtils.isEmpty(list.returnValue) || list.returnValue.startsWith("FAIL")) {
            LogMgr.e(TAG, "processCheck(error):为什么失败，客户端认为绝不可能失败");
        } else if (list.returnValue.equals("OK")) {
            //不做处理
            result = true;
        } else {
            MusicListInner target = null;
            if (list.type == ListType.LIST_DEFAULT ||
                    list.type == ListType.LIST_PC_DEFAULT ||
                    list.type == ListType.LIST_MY_FAVORITE) {
                target = (MusicListInner) ListMgrImpl.getInstance().getUniqueList(list.type);
                if (null == target && ListType.LIST_PC_DEFAULT == list.type) {
                    LogMgr.d(TAG, "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
                    target = (MusicListInner) ListMgrImpl.getInstance().insertList(list.type, list.type.getTypeName());
                }
            } else if (list.type == ListType.LIST_USER_CREATE) {
                target = CloudHelp.findByCloudIdAndType(ListType.LIST_USER_CREATE, list.cloudId);

                if (target == null) {
                    LogMgr.d(TAG, "processCheck(mid):提交的过程中可能被删除 " + list.name);
                    result = true;//这种情况如果返回false，则可能还继续尝试，最后发现仍然不可以，从而无法更新立表信息，比如版本号。
                    return result;
                }

                // A flag above 1 means the list was edited during the sync: the local edit is
                // kept, success is reported, and the next sync sends it.
                if (target.getSyncFlag() > 1) {
                    //不可以覆盖修改结果。
                    LogMgr.d(TAG, "processCheck(mid):同步的过程中又修改了 " + target.getName());
                    result = true;
                    return result;
                }
            } else {
                LogMgr.e(TAG, "processCheck(error):错误的类型 " + list.type.getTypeName());
                return result;
            }

            // The same guard for unique lists found by type; user-created lists have already
            // passed it above.
            if (target != null && target.getSyncFlag() > 1) {
                //不可以覆盖修改结果。
                LogMgr.d(TAG, "processCheck(mid):同步的过程中又修改了");
                result = true;
                return result;
            }

            // Any other non-FAIL return value skips both branches and still returns true without
            // touching the list.
            if (list.returnValue.equals("OK_MOD") ||
                    list.returnValue.equals("OK_SIGDIFF")) {
                target.setVersion(list.ver);
                target.setSyncFlag(0);
                target.setCloudID(list.cloudId);

                if (target.getType() == ListType.LIST_USER_CREATE && !target.getName().equals(list.name)) {
                    setListName(target, list.name);
                }

                LogMgr.d(TAG, "replaceMusic from  processCheck");
                replaceMusic(list.musics, target);
            } else if (StringUtils.equalsIgnoreCase(list.returnValue, "OK_DEL")) {
                if (list.type != ListType.LIST_USER_CREATE) {
                    LogMgr.e(TAG, "processCheck(error):OK_DEL type error" + list.type.getTypeName());
                    return result;
                }

                ListMgrImpl.getInstance().deleteList(target.getName());
            }

            LogMgr.d(TAG, "processCheck(ok):" + list.name);
            result = true;
        }

        return result;
    }

    /**
     * A null or FAIL value, or a block that lacks cloud id, version or name or is not
     * user-created, gives false. Any other value apart from exactly "OK" means the server kept the
     * list, so it is rebuilt locally from the block. LIST_DELETE_CACHE1 itself is emptied later in
     * processResponse, not here.
     */
    boolean processDelete(CloudListData list) {
        boolean result = false;
        LogMgr.d(TAG, "processDelete(start):" + list.name);
        if (list.returnValue == null || list.returnValue.startsWith("FAIL")) {
            LogMgr.e(TAG, "processDelete(error):" + (list.returnValue == null ? "" : list.returnValue));
        } else if (0 == list.cloudId || 0 == list.ver || TextUtils.isEmpty(list.name) || list.type != ListType.LIST_USER_CREATE) {
            LogMgr.e(TAG, "processDelete(error):这些必须条件，如果缺一个，说明服务器处理有问题");
        } else {
            CloudHelp.findByCloudIdAndType(ListType.LIST_DELETE_CACHE1, list.cloudId);
            if (!list.returnValue.equals("OK")) {
                LogMgr.e(TAG, "processDelete(error):删除没有成功,重新构建一个列表插入 " + list.returnValue);
                insertListFromResponse(list);
            }

            result = true;
        }

        return result;
    }

    /**
     * Handles blocks without an operation, i.e. lists the client did not send. Default and
     * favorite lists get the server's cloud id and version through processServerException but
     * still return false. A PC default list is created if missing, takes cloud id and version, and
     * has the server songs appended, not replaced. A user-created list becomes a new local list. A
     * cloud id or version of zero or below gives false.
     */
    boolean processEmptyOperation(CloudListData list) {
        boolean result = false;
        LogMgr.d(TAG, "processEmptyOperation(start):" + list.name);
        if (list.type == ListType.LIST_DEFAULT || list.type == ListType.LIST_MY_FAVORITE) {
            LogMgr.e(TAG, "processEmptyOperation(error):" + list.type.getTypeName());
            processServerException(list);
        }

        if (list.cloudId <= 0 || list.ver <= 0) {
            LogMgr.e(TAG, "processEmptyOperation(error): data error");
        } else {
            if (list.type == ListType.LIST_PC_DEFAULT) {
                MusicListInner list_pc_default = (MusicListInner) ListMgrImpl.getInstance().getUniqueList(list.type);
                if (null == list_pc_default) {
                    LogMgr.d(TAG, "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
                    list_pc_default = (MusicListInner) ListMgrImpl.getInstance().insertList(list.type, list.type.getTypeName());
                }
                list_pc_default.setCloudID(list.cloudId);
                list_pc_default.setVersion(list.ver);

                if (null != list.musics && !list.musics.isEmpty()) {
                    list_pc_default.addAll(list.musics);
                }
                result = true;
            } else if (list.type != ListType.LIST_USER_CREATE) {
                LogMgr.e(TAG, "processEmptyOperation(error): error type " + list.type.getTypeName());
            } else {
                insertListFromResponse(list);
                result = true;
            }
        }

        return result;
    }

    /**
     * Only the four synced list types with a non-zero cloud id are routed; anything else returns
     * false. ADD, DEL, CHECK and UPDATE are matched exactly, and any other text, including an
     * empty operation, goes to processEmptyOperation.
     */
    boolean processList(CloudListData list) {
        boolean result = false;

        if (list.type == ListType.LIST_DEFAULT ||
                list.type == ListType.LIST_PC_DEFAULT ||
                list.type == ListType.LIST_USER_CREATE ||
                list.type == ListType.LIST_MY_FAVORITE) {
            if (list.cloudId == 0) {
                LogMgr.e(TAG, "processList(error):cloudid = " + list.cloudId + ", name = " + StringUtils.getNotNullString(list.name));
            } else {
                if (list.operation.equals("ADD")) {
                    result = processAdd(list);
                } else if (list.operation.equals("DEL")) {
                    result = processDelete(list);
                } else if (list.operation.equals("CHECK")) {
                    result = processCheck(list);
                } else if (list.operation.equals("UPDATE")) {
                    result = processUpdate(list);
                } else {//为空的情况
                    result = processEmptyOperation(list);
                }
            }
        }

        return result;
    }

    /**
     * The body is inflated and read as GBK lines. The first block, up to the first empty line, is
     * a header of key-value lines. Each later block is one list, read line by line into a
     * CloudListData; an empty block or a read error ends parsing. Lists are applied, and true is
     * returned, only when the header has result=ok.
     */
    boolean processResponse(byte[] data) {//处理获取单个资源信息

        LogMgr.e("歌单信息", data.toString());

        boolean result = false;

        int itemIndex = 0;
        Collection<CloudListData> listData = new ArrayList<CloudListData>();

        // The stream is always inflated, which matches the compress=yes flag that synchronize puts
        // in the request URL.
        InflaterInputStream is = new InflaterInputStream(new ByteArrayInputStream(data));

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }

        long start = System.currentTimeMillis();
        while (true) {
            // itemIndex is 0 only for the first block; once the header has been read it stays 1
            // for every list block.
            if (itemIndex == 0) {
                List<String> items = new ArrayList<String>();

                try {
                    while (true) {
                        String i = br.readLine();
                        if (!TextUtils.isEmpty(i)) {
                            items.add(i);
                        } else {
                            break;
                        }
                    }
                } catch (IOException | OutOfMemoryError e) {
                    LogMgr.e(TAG, "processResponse(error):read header " + e);
                    break;
                }

                // An empty body, or one that starts with an empty line, yields no header; parsing
                // stops with result false and nothing is applied.
                if (items.isEmpty()) {
                    break;
                } else {
                    itemIndex = 1;
                }
                KeyValue kv = new KeyValue(items);

                if (kv.isExist("result")) {
                    String reVal = kv.getValue("result");

                    if (reVal.equals("ok")) {
                        result = true;
                    }
                }

                // waittime is in seconds and turns into skipped rounds by integer division: 900
                // gives 900000 / 300000 = 3 skipped synchronize calls, and anything under 300
                // gives 0. A non-number is ignored.
                if (kv.isExist("waittime")) {
                    try {
                        String wt = kv.getValue("waittime");
                        int mille = Integer.valueOf(wt) * 1000;
                        serverBusyCount = mille / SYNCHRONIZE_INTERVAL;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // A non-ok header whose reason is USER_INVALID logs the user out through
                // MessageManager.asyncRun rather than inside this parse.
                if (!"ok".equals(kv.getValue("result"))) {//服务端设置验证失败了。
                    if ("USER_INVALID".equals(kv.getValue("reason"))) {
                        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                ModMgr.getUserInfoMgr().cickLogout();
                            }
                        });
                    }
                }

                continue;
            }

            CloudListData listItem = new CloudListData();
            int line = 0;
            try {
                while (true) {
                    String i = br.readLine();
                    Log.e("歌单信息", i + "");
                    if (TextUtils.isEmpty(i)) {
                        // A block is added only if it had at least one line; an empty block adds
                        // nothing.
                        if (line > 0) {
                            listData.add(listItem);
                        }

                        break;
                    } else {
                        line++;
                        listItem.addLine(i);
                    }
                }
            } catch (IOException e) {
                break;
            } catch (OutOfMemoryError e) {
                break;
            }

            // an empty block ends the list data
            if (line == 0) {
                break;
            }
        }

        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
            }
        }

        long end = System.currentTimeMillis();
        long diff = end - start;
        LogMgr.d(TAG, "parse music time " + diff);

        // All list changes run inside one Runner given to MessageManager.syncRun, with
        // processResponse set to true for the whole run so SetSyncFlag ignores edits made by the
        // handlers.
        if (result == true) {
            MessageManager.Runner call = new MessageManager.Runner() {
                @Override
                public void call() {
                    processResponse = true;
                    long start1 = System.currentTimeMillis();
                    // Order matters: blocks whose operation or return value mentions DEL go first,
                    // so failed deletes are rebuilt as lists before the other blocks claim names.
                    // Blocks with an empty operation, i.e. lists known only to the server, go
                    // last. The second pass skips both of those kinds.
                    for (CloudListData list : listData) {//处理歌单删除不成功情况信息
                        if (list.returnValue.contains("DEL") || list.operation.contains("DEL")) {
                            processList(list);
                        }
                    }

                    for (CloudListData list : listData) {//处理歌单信息 删除不成功和空信息之外的情况
                        if (!list.returnValue.contains("DEL") && !list.operation.contains("DEL") && !TextUtils.isEmpty(list.operation)) {
                            processList(list);
                        }
                    }

                    for (CloudListData list : listData) {//处理空信息
                        if (TextUtils.isEmpty(list.operation)) {
                            processList(list);
                        }
                    }

                    long end1 = System.currentTimeMillis();
                    long diff = end1 - start1;
                    LogMgr.i(TAG, "processResponse time " + diff);

                    // The answered delete commands are dropped with LIST_DELETE_CACHE1. Lists
                    // deleted during the sync (LIST_DELETE_CACHE2) move into it with their cloud
                    // ids and versions for the next sync; the failure path does the same move.
                    ListMgrImpl.getInstance().deleteList(ListType.LIST_DELETE_CACHE1);
                    Collection<MusicList> cache = ListMgrImpl.getInstance().getList(ListType.LIST_DELETE_CACHE2);
                    ListMgrImpl.getInstance().deleteList(ListType.LIST_DELETE_CACHE2);
                    if (cache != null) {
                        for (MusicList list : cache) {
                            ListMgrImpl.getInstance().insertList(ListType.LIST_DELETE_CACHE1, list.getName());
                            MusicListInner target = (MusicListInner) ListMgrImpl.getInstance().getList(list.getName());
                            if (null != target) {
                                target.setCloudID(((MusicListInner) list).getCloudID());
                                target.setVersion(((MusicListInner) list).getVersion());
                            }
                        }
                    }
                    long end2 = System.currentTimeMillis();
                    long diff1 = end2 - start1;
                    LogMgr.i(TAG, "processResponse all time " + diff1);

                    processResponse = false;
                }
            };
            MessageManager.getInstance().syncRun(call);
        }

        return result;
    }

    /**
     * Copies the server's cloud id and version into the unique list of the block's type, if one
     * exists; it always returns true.
     */
    boolean processServerException(CloudListData list) {
        MusicListInner target = (MusicListInner) ListMgrImpl.getInstance().getUniqueList(list.type);
        if (target != null) {
            target.setCloudID(list.cloudId);
            target.setVersion(list.ver);
        }

        return true;
    }

    /**
     * FAIL_SONG_OVERFLOW resets the list's flag to 0 so the rejected change is not resent. If that
     * list was deleted, its delete-cache copy takes the version and cloud id instead. Other FAIL
     * values return false. On success the target takes the version and flag 0, a user-created one
     * takes the server name, and OK_MERGEED replaces its songs with the server's.
     */
    boolean processUpdate(CloudListData list) {
        boolean result = false;
        LogMgr.d(TAG, "processUpdate(start):" + list.name);
        if (list.returnValue == null || list.returnValue.startsWith("FAIL")) {
            if (list.returnValue.equals("FAIL_SONG_OVERFLOW")) {
                LogMgr.d(TAG, "processUpdate(mid):FAIL_SONG_OVERFLOW " + list.name);
                MusicListInner target1 = CloudHelp.findByCloudIdAndType(list.type, list.cloudId);
                if (target1 != null) {
                    target1.setSyncFlag(0);
                } else {
                    MusicListInner target2 = CloudHelp.findByCloudIdAndType(ListType.LIST_DELETE_CACHE1, list.cloudId);
                    if (null == target2) {
                        target2 = CloudHelp.findByCloudIdAndType(ListType.LIST_DELETE_CACHE2, list.cloudId);
                    }
                    if (null != target2) {
                        target2.setVersion(list.ver);
                        target2.setCloudID(list.cloudId);
                        LogMgr.d(TAG, "processUpdate(mid):同步的过程中可能被删除了");
                    } else {
                        LogMgr.e(TAG, "processUpdate(error):严重错误");
                        return result;
                    }
                }

                result = true;
            } else {
                LogMgr.e(TAG, "processUpdate(error):" + list.returnValue);
            }

        } else {
            MusicListInner target = null;

            if (list.type == ListType.LIST_DEFAULT ||
                    list.type == ListType.LIST_PC_DEFAULT ||
                    list.type == ListType.LIST_MY_FAVORITE) {
                target = (MusicListInner) ListMgrImpl.getInstance().getUniqueList(list.type);
                if (null == target && ListType.LIST_PC_DEFAULT == list.type) {
                    LogMgr.e(TAG, "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
                    target = (MusicListInner) ListMgrImpl.getInstance().insertList(list.type, list.type.getTypeName());
                }
                // Unlike processCheck, a list edited during the sync returns false here; its flag
                // above 1 keeps it queued for the next sync.
                if (target != null && target.getSyncFlag() > 1) {
                    LogMgr.d(TAG, "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                    return result;
                }
            } else if (list.type == ListType.LIST_USER_CREATE) {
                // Matched by cloud id first, then by local id, so a list whose cloud id is not yet
                // set locally can still be found.
                target = CloudHelp.findByCloudIdAndType(list.type, list.cloudId);
                if (null == target) {
                    target = CloudHelp.findByIdAndType(list.type, list.id);
                }

                if (target != null) {
                    if (target.getSyncFlag() > 1) {
                        LogMgr.d(TAG, "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                        return result;
                    }
                } else {
                    // Only LIST_DELETE_CACHE2 is searched; a match takes the server version and
                    // the block counts as handled.
                    MusicListInner target2 = CloudHelp.findByCloudIdAndType(ListType.LIST_DELETE_CACHE2, list.cloudId);
                    if (target2 != null) {
                        target2.setVersion(list.ver);
                        LogMgr.d(TAG, "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
                        return true;
                    } else {
                        LogMgr.e(TAG, "processUpdate(error): list nonexistend");
                    }
                }
            } else {
                LogMgr.e(TAG, "processUpdate(error): error type " + list.type.getTypeName());
            }

            if (target != null) {
                target.setVersion(list.ver);
                target.setSyncFlag(0);

                if (list.type == ListType.LIST_USER_CREATE && !target.getName().equals(list.name)) {
                    setListName(target, list.name);
                }

                if (list.returnValue.equals("OK_MERGEED")) {
                    LogMgr.d(TAG, "replaceMusic from  processUpdate");
                    replaceMusic(list.musics, target);
                }
            } else {
                LogMgr.e(TAG, "processUpdate(error):不应该找不到对应的列表 " + list.name);
                insertListFromResponse(list);
            }

            result = true;
        }

        return result;
    }

    /**
     * Detaches both observers, cancels any of the three requests and the timer, and clears
     * processResponse and serverBusyCount; httpFailCount is left as it is.
     */
    @Override
    public void release() {
        if (listListen != null) {
            listListen.release();
            listListen = null;
        }

        if (userListen != null) {
            userListen.release();
            userListen = null;
        }

        if (httpQuery != null) {
            httpQuery.cancel();
            httpQuery = null;
        }

        if (httpSync != null) {
            httpSync.cancel();
            httpSync = null;
        }

        if (httpAddDev != null) {
            httpAddDev.cancel();
            httpAddDev = null;
        }

        if (synTimer != null) {
            synTimer.stop();
            synTimer = null;
        }

        processResponse = false;
        serverBusyCount = 0;

        LogMgr.d(TAG, "release(ok):" + cloudServer);
    }

    /**
     * Makes target follow the server order in insertd while keeping protected songs: the one
     * playing now, local files and car-only songs. A cursor walks target: an equal song advances
     * it, a protected song is stepped over, any other song is overwritten, and server songs past
     * the end are appended. The leftover tail is removed unless protected. Example: target
     * [A,B,X,Y] and server [A,C] give [A,C], deleted [B,X,Y], inserted [C].
     */
    void replaceMusic(List<Music> insertd, MusicListInner target) {
        List<Music> deleteMusic = new ArrayList<Music>();
        List<Music> insertMusic = new ArrayList<Music>();

        int toIndex = 0;
        for (int fromIndex = 0; fromIndex < insertd.size(); fromIndex++) {
            Music insert = insertd.get(fromIndex);
            // Null server entries are skipped without moving the cursor.
            if (insert == null)
                continue;

            while (true) {
                if (toIndex >= target.size()) {
                    target.add(insert);
                    insertMusic.add(insert);
                    toIndex++;
                    break;
                }

                Music now = target.get(toIndex);
                if (now.equalsEx(insert)) {
                    //至少可以确保相等的音乐至少有一个是连续的。这个假设目前成立。
                    toIndex++;
                    break;
                } else if (ModMgr.getPlayControl().getNowPlayingMusic() == now || now.isLocalFile() || now.isPlayOnlyByCar()) {
                    LogMgr.d(TAG, "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + toIndex);
                    toIndex++;
                    continue;//不匹配的情况，可能是被替换了，也可能是网络歌曲被删除了一首。
                } else {
                    deleteMusic.add(now);
                    insertMusic.add(insert);
                    target.set(toIndex, insert);
                    toIndex++;
                    break;
                }
            }
        }

        if (toIndex < target.size()) {
            // Tail removal runs from the end backwards but always inserts at the same index, so
            // removed songs keep their original order after the ones replaced earlier; in the
            // example X goes in before Y.
            int index = deleteMusic.size();
            for (int i = target.size() - 1; i >= toIndex; i--) {
                if (i < 0) {
                    break;
                }

                Music now = target.get(i);
                if (now != null && ModMgr.getPlayControl().getNowPlayingMusic() != now && !now.isLocalFile() && !now.isPlayOnlyByCar()) {
                    target.remove(i);
                    deleteMusic.add(index, now);//删除了本地歌曲不能反映到云上去
                }
            }
        }

        LogMgr.d(TAG, "replaceMusic(ok):delete " + deleteMusic.size() + ", insert ");
        // Observers get a single updateMusic call with both lists; songs removed from the tail
        // appear only in the deleted list.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_updateMusic(target.getName(), deleteMusic, insertMusic);
            }
        });
    }

    /**
     * 设置列表名字。
     * 比较复杂，因为可能发生重命名
     */
    void setListName(MusicListInner list, String targetName) {
        if (list == null || TextUtils.isEmpty(targetName))
            return;

        // Looks for a free name based on targetName after cleaning out illegal characters. If the
        // name is taken, this list has a cloud id and the holder has none, the holder gets "[1]"
        // appended until free ("Road[1]", "Road[1][1]") and this list keeps the clean name.
        // Otherwise the suffixes [1] to [19] are tried; the loop stops at i = 20 without checking
        // the last one, so changeListName may still fail and only log.
        String real = ListMgrImpl.replaceIllegalChar(targetName);
        MusicListInner samenameList = null;
        int i = 1;
        while (true) {
            samenameList = (MusicListInner) ListMgrImpl.getInstance().getList(real);
            if (samenameList == null || i >= 20)//太多的重名，逐个更该将会异常。干脆就不改名字了。
                break;

            if (list.getCloudID() > 0 && samenameList.getCloudID() == 0) {//另一个还没有登录过，为他重新想个名字。
                String other = samenameList.getName() + "[1]";
                while (ListMgrImpl.getInstance().getList(other) != null) {
                    other = other + "[1]";
                }

                ListMgrImpl.getInstance().changeListName(samenameList.getName(), other);
                break;
            }

            real = targetName + "[" + i + "]";
            real = ListMgrImpl.replaceIllegalChar(real);
            i++;
        }

        boolean value = ListMgrImpl.getInstance().changeListName(list.getName(), real);
        if (value) {
            list.setShowName(real);
            // A final name that differs from the server's counts as a local change, so raising the
            // flag sends the rename back at the next sync.
            if (!real.equals(targetName)) {
                list.setSyncFlag(list.getSyncFlag() + 1);
            }
        } else {
            LogMgr.e(TAG, "setListName(error):" + list.getName() + "," + targetName);
        }
    }

    /**
     * Reacts only to list loading; the other list callbacks are empty. The constructor attaches
     * the observer and, when loading already finished, runs loadComplete once right away, so the
     * start of cloud work is not missed.
     */
    private class ListenListObserver implements IListObserver {
        public ListenListObserver() {
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);

            if (ListMgrImpl.getInstance().isReady()) {
                IListObserver_loadComplete();
            }
        }

        public void release() {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
        }

        @Override
        public void IListObserver_initComplete() {
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
        }

        @Override
        public void IListObserver_startLoad() {
        }

        /**
         * Acts only for a logged-in or offline-logged-in user with a non-zero id. Without the
         * merger flag it sends chkdev, cancelling any earlier one, and the reply leads to merge,
         * sync and timer. With the flag set it syncs and starts the timer directly.
         */
        @Override
        public void IListObserver_loadComplete() {
            LogMgr.d(TAG, "IListObserver_loadComplete(start):" + ModMgr.getUserInfoMgr().getCurrentUserId());

            if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN && ModMgr.getUserInfoMgr().getCurrentUserId() != 0) {
                boolean merger = ConfMgr.getBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserName() + "merger", false);

                LogMgr.d(TAG, "IListObserver_loadComplete(mid):merger " + merger);

                if (merger == false) {
                    if (httpQuery != null) {
                        httpQuery.cancel();
                    }

                    httpQuery = new HttpSession();
                    httpQuery.setFlowLimit(false);

                    StringBuilder url = new StringBuilder();
                    url.append(cloudServer)
                            .append("?op=chkdev").append("&uid=").append(ModMgr.getUserInfoMgr().getCurrentUserId());
                    url.append("&sid=").append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId())
                            .append("&devkey=").append(DeviceUtils.getDeviceId());
                    LogMgr.d(TAG, "IListObserver_loadComplete(mid):url " + cloudServer);
                    httpQuery.asyncGet(url.toString(), CloudMgrImpl.this);
                } else if (ModMgr.getUserInfoMgr().getCurrentUserId() != 0) {
                    LogMgr.d(TAG, "IListObserver_loadComplete(ok): 不需要合并，直接同步。");

                    synchronize();
                    startTimer();

                }
            }
        }

        @Override
        public void IListObserver_insertList(String listName) {
        }

        @Override
        public void IListObserver_deleteList(String listName) {
        }

        @Override
        public void IListObserver_changeName(String newName, String oldName) {
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
        }
    }

    /**
     * Watches user changes only for logout. A successful logout stops the timer, cancels all three
     * requests and resets processResponse and serverBusyCount. This is like release, but both
     * observers stay attached for the next login.
     */
    private class ListenUserObserver implements IUserInfoMgrObserver {
        public ListenUserObserver() {
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
        }

        public void release() {
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean result, String msg, String code) {
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean result, String msg, int logoutType) {
            if (result == true) {
                if (synTimer != null) {
                    synTimer.stop();
                    synTimer = null;
                }

                if (httpSync != null) {
                    httpSync.cancel();
                    httpSync = null;
                }

                if (httpQuery != null) {
                    httpQuery.cancel();
                    httpQuery = null;
                }

                if (httpAddDev != null) {
                    httpAddDev.cancel();
                    httpAddDev = null;
                }

                processResponse = false;
                serverBusyCount = 0;
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean result, String msg, String code) {
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean result, String msg, String code) {
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean result, String msg) {
        }
    }
}

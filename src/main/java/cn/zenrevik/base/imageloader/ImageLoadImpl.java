/*
 * Runs image downloads on one background looper thread, and all listeners that ask for the same
 * URL (compared without regard to case) share one HTTP request. Public calls and HTTP callbacks
 * only post Params messages. The handler in run() applies them to the task map and the running
 * counter, so only the looper thread touches that state. A new URL is answered from CacheMgr when
 * its cached file exists and has not expired; otherwise it is fetched, with at most
 * MAX_NUM_CONCURRENT fetches in flight and the rest queued. Completions, cancels and failures all
 * go through notifyFinish, which tells the listeners through MessageManager and then starts queued
 * tasks.
 */
package cn.zenrevik.base.imageloader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ImageLoadImpl extends Thread implements IHttpNotify {
    /**
     * Upper bound on tasks with a live HttpSession; extra tasks wait in mMap with a null session
     * until notifyFinish frees a slot.
     */
    public static final int MAX_NUM_CONCURRENT = 6;
    /**
     * Milliseconds; updateNotifyTime delays a successful notification that follows the previous
     * one by less than this.
     */
    public static final int MIN_SPAN_BETWEEN_NOTIFIES = 200;
    private static final String TAG = "SmallPicCacheMgrImpl";
    private static final int MSG_ADD_TASK = 1;
    private static final int MSG_REMOVE_TASK = 2;
    private static final int MSG_REQUEST_SUCCESS = 3;
    private static final int MSG_REQUEST_FAILED = 4;
    /**
     * Assigned on the looper thread in run() and read by callers in sendMessage, hence volatile;
     * null means the thread has not started yet.
     */
    private volatile Handler mHandler = null;
    /**
     * Set by run() only after mHandler exists; start() spins on it, so sendMessage never sees a
     * started thread without a handler.
     */
    private volatile boolean isStarted = false;
    /**
     * Number of tasks whose mSession is set; raised when asyncGet succeeds and lowered when
     * notifyFinish clears that session.
     */
    private volatile int mRunningTasks = 0;
    /**
     * Wall-clock milliseconds, possibly slightly in the future, after which a successful
     * notification can go out without delay.
     */
    private long mLastSendNotify = 0;
    /**
     * Pending and running tasks keyed by lowercased URL, one entry per key, each holding every
     * listener waiting for that URL.
     */
    private HashMap<String, TaskItem> mMap = new HashMap<String, TaskItem>();

    /**
     * One listener registration; a task may hold the same listener several times, and a cancel
     * detaches only the first match by identity.
     */
    public static class ObserverInfo {
        public ImageLoadListener listener = null;
        public Object extraObj = null;
        public boolean bAutoLoad = false;
        public boolean isScale = false;
        public ObserverInfo(ImageLoadListener l, Object extra, boolean bAutoLoad, boolean isScale) {
            this.listener = l;
            this.extraObj = extra;
            this.bAutoLoad = bAutoLoad;
            this.isScale = isScale;
        }
    }

    /**
     * Value type of mMap; mSession is null while the task is queued or was served from cache, and
     * non-null while a request is in flight.
     */
    private static class TaskItem {
        public String url = null;
        public CacheCategoryNames categoryNames = null;
        public HttpSession mSession = null;
        public LinkedList<ObserverInfo> obsvrs = new LinkedList<ObserverInfo>();
    }

    /**
     * Payload for all four message kinds: add fills every field except data, cancel fills url and
     * listener, request success fills url and data, and request failure fills only url.
     */
    public static class Params {
        public String url = null;
        public CacheCategoryNames categoryNames = null;
        public byte[] data = null;
        public ImageLoadListener listener = null;
        public Object extraObj = null;
        public boolean bAutoLoad = false;
        public boolean isScale = false;

    }

    public ImageLoadImpl() {
        setName("SmallPicCacheMgrImplThread");
    }

    /**
     * Ends work for url in one of two ways. With a listener, only that listener is detached and
     * told the outcome, and the request is cancelled if it was the last one. With null, the whole
     * task is removed and all its listeners are told. Afterwards it starts queued tasks while
     * slots are free. Returns false only when the task or the listener is not found.
     */
    private boolean notifyFinish(boolean success, String url, String path, ImageLoadListener observer) {
        TaskItem task = mMap.get(url);
        if (task == null) {
            LogMgr.w(TAG, "[notifyFinish] cannot find the task");
            return false;
        }

        if (observer != null) {
            ObserverInfo obsrInfo = null;
            Iterator<ObserverInfo> itor = task.obsvrs.iterator();
            while (itor.hasNext()) {
                ObserverInfo curValue = itor.next();
                // Matched by reference, so the first registration of this exact listener object is
                // the one removed.
                if (curValue.listener == observer) {
                    obsrInfo = curValue;
                    break;
                }
            }

            if (obsrInfo == null) {
                LogMgr.w(TAG, "[notifyFinish] cannot find the listener");
                return false;
            }

            // When the last listener leaves, the request and the task are dropped instead of
            // leaving a download running that nobody waits for.
            if (task.obsvrs.size() == 1) {
                if (task.mSession != null) {
                    task.mSession.cancel();
                    task.mSession = null;
                    // Decremented only when a session existed, because cached or still-queued
                    // tasks never counted toward mRunningTasks.
                    --mRunningTasks;
                }
                mMap.remove(url);
            } else {
                task.obsvrs.remove(obsrInfo);
            }

            Object extraObj = obsrInfo.extraObj;
            long delay = 0;
            // Only successful results are spaced out; failures and cancels are delivered at once.
            if (success) {
                delay = updateNotifyTime();
            }
            if (delay > 0) {
                MessageManager.getInstance().asyncRun((int) delay, ImageNotifyRunner.getIdleFinishRunner().pack(observer, success, url, path, extraObj));
            } else {
                MessageManager.getInstance().syncRun(ImageNotifyRunner.getIdleFinishRunner().pack(observer, success, url, path, extraObj));
            }

        } else {
            // Reached when the request finished or failed, so the session is simply forgotten and
            // its slot freed.
            if (task.mSession != null) {
                task.mSession = null;
                --mRunningTasks;
            }
            mMap.remove(url);

            long delay = 0;
            if (success) {
                delay = updateNotifyTime();
            }
            if (delay > 0) {
                MessageManager.getInstance().asyncRun((int) delay, ImageNotifyRunner.getIdleDelayFinishRunner().pack(task.obsvrs, success, url, path));
            } else {
                MessageManager.getInstance().syncRun(ImageNotifyRunner.getIdleDelayFinishRunner().pack(task.obsvrs, success, url, path));
            }

        }

        // Starts queued tasks in map iteration order until the limit is reached. Tasks that cannot
        // start are collected and failed below: either wifi-only mode is on without wifi, or
        // asyncGet refused.
        final ArrayList<TaskItem> arrFailedTasks = new ArrayList<TaskItem>();
        Iterator<Map.Entry<String, TaskItem>> itt = mMap.entrySet().iterator();
        while (mRunningTasks < MAX_NUM_CONCURRENT && itt.hasNext()) {

            Map.Entry<String, TaskItem> e = itt.next();
            TaskItem curTask = e.getValue();
            if (curTask.mSession != null) {
                continue;
            }

            curTask.mSession = new HttpSession();
            // Skipped when downloads are restricted to wifi and the current network is not wifi.
            if (!(NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi())) {
                if (curTask.mSession.asyncGet(curTask.url, this)) {
                    ++mRunningTasks;
                    continue;
                }
            }

            arrFailedTasks.add(curTask);
            curTask.mSession = null;
        }

        if (!arrFailedTasks.isEmpty()) {
            LogMgr.d(TAG, "[notifyFinish] " + arrFailedTasks.size() + " tasks failed");

            Iterator<TaskItem> itf = arrFailedTasks.iterator();
            while (itf.hasNext()) {
                TaskItem curTask = itf.next();
                // Task urls keep their original case, so lowercasing rebuilds the mMap key.
                String keyLower = curTask.url.toLowerCase();
                mMap.remove(keyLower);
            }

            // The failed tasks were already removed from mMap, so no later pass tries to start
            // them again while their listeners are being told.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                public void call() {
                    Iterator<TaskItem> itf = arrFailedTasks.iterator();
                    while (itf.hasNext()) {
                        TaskItem curTask = itf.next();
                        String keyLower = curTask.url.toLowerCase();
                        Iterator<ObserverInfo> itfi = curTask.obsvrs.iterator();
                        while (itfi.hasNext()) {
                            ObserverInfo curObsv = itfi.next();
                            if (curObsv.listener == null) {
                                continue;
                            }
                            curObsv.listener.onGetPicFinish(false, keyLower, null, curObsv.extraObj, null);
                        }
                    }
                }

            });

        }

        return true;
    }

    /**
     * A known key just gains a listener and shares the existing or queued request. A new key gets
     * its task stored first, so notifyFinish can find it when the outcome is immediate. A missing
     * category fails it and a fresh cached file succeeds it. Otherwise it is fetched now, or left
     * queued when all slots are busy.
     */
    private boolean onAddTask(String url, Params parms) {
        TaskItem task = mMap.get(url);
        if (task != null) {
            task.obsvrs.add(new ObserverInfo(parms.listener, parms.extraObj, parms.bAutoLoad, parms.isScale));

        } else {
            CacheCategoryNames categoryNames = parms.categoryNames;

            TaskItem newTask = new TaskItem();
            newTask.url = parms.url;
            newTask.categoryNames = categoryNames;
            newTask.obsvrs.add(new ObserverInfo(parms.listener, parms.extraObj, parms.bAutoLoad, parms.isScale));
            mMap.put(url, newTask);

            if (categoryNames == null) {
                LogMgr.d(TAG, "[onAddTask] categoryName is null");
                notifyFinish(false, url, null, null);
                return false;
            }

            String saveFile = CacheMgr.getInstance().getFile(categoryNames.getCategoryName(), url);
            // 如果图片有列表更新过期时间，那么只要需要load，就重新读取网络
            if (!TextUtils.isEmpty(saveFile) && !CacheMgr.getInstance().isOutOfTime(categoryNames.getCategoryName(), url)) {
                return notifyFinish(true, url, saveFile, null);
            } else {
                if (mRunningTasks < MAX_NUM_CONCURRENT) {
                    newTask.mSession = new HttpSession();
                    // On either refusal mSession is cleared before notifyFinish, so the running
                    // counter is not lowered for a request that never started.
                    if ((NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi()) || !newTask.mSession.asyncGet(newTask.url, this)) {
                        newTask.mSession = null;
                        LogMgr.d(TAG, "[onAddTask] call asyncGet failed");
                        notifyFinish(false, url, null, null);
                        return false;
                    }

                    ++mRunningTasks;
                }
            }
        }

        return true;
    }

    private boolean onRemoveTask(String url, ImageLoadListener listener) {
        return notifyFinish(false, url, null, listener);
    }

    /**
     * Stores the downloaded bytes through CacheMgr under the task's category, then reads back the
     * file path to hand to listeners. Null data or an empty path turns the result into a failure.
     * A task already removed from mMap returns false without notifying anyone.
     */
    private boolean onRequestSuccess(String url, byte[] data) {
        boolean bSaveSuc = false;
        String path = null;
        if (data != null) {
            TaskItem taskItem = mMap.get(url);
            if (taskItem == null) {
                LogMgr.w(TAG, "[onRequestSuccess] cannot find the task");
                return false;
            }

            CacheCategoryNames categoryNames = taskItem.categoryNames;
            if (categoryNames == null) {
                return notifyFinish(false, url, null, null);
            }

            CacheMgr.getInstance().cache(categoryNames.getCategoryName(), categoryNames.getTimeGranu(), categoryNames.getTimeValue(), url, data);
            path = CacheMgr.getInstance().getFile(categoryNames.getCategoryName(), url);

            if (TextUtils.isEmpty(path)) {
                LogMgr.d(TAG, "[run] cache file failed");
            } else {
                bSaveSuc = true;
            }
        }
        if (!bSaveSuc) {
            return notifyFinish(false, url, null, null);
        }
        return notifyFinish(true, url, path, null);

    }

    private boolean onRequestFailed(String url) {
        return notifyFinish(false, url, null, null);
    }

    /**
     * 调整观察这的通知间隔，返回需要延时的毫秒数
     */
    private long updateNotifyTime() {
        // Example: last notify at 1000 and now 1050 gives span 50, so delay 50 and the next free
        // time becomes 1100. A span of 0, a negative span or one of at least 200 gives no delay.
        long delay = 0;
        long now = System.currentTimeMillis();
        long span = now - mLastSendNotify;
        if (span < MIN_SPAN_BETWEEN_NOTIFIES && span > 0) {
            delay = span;
        }

        mLastSendNotify = now + delay;
        return delay;
    }

    /**
     * Only posts MSG_ADD_TASK; the listener is called later through MessageManager. An empty url
     * returns false with nothing posted.
     */
    public boolean asynGetPic(String url, CacheCategoryNames categoryNames, ImageLoadListener listener, Object extraObj, boolean bAutoLoad, boolean isScale) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Message msg = Message.obtain();
        msg.what = MSG_ADD_TASK;

        Params parms = new Params();
        parms.url = url;
        parms.categoryNames = categoryNames;
        parms.listener = listener;
        parms.extraObj = extraObj;
        parms.bAutoLoad = bAutoLoad;
        parms.isScale = isScale;
        msg.obj = parms;

        return sendMessage(msg);
    }

    /**
     * Posts MSG_REMOVE_TASK; the listener is then notified with success false, like any failure.
     */
    public boolean cancel(String url, ImageLoadListener observer) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Message msgRemove = Message.obtain();
        msgRemove.what = MSG_REMOVE_TASK;

        Params parms = new Params();
        parms.url = url;
        parms.listener = observer;
        msgRemove.obj = parms;

        return sendMessage(msgRemove);
    }

    public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
    }

    public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int len) {
    }

    /**
     * HTTP callbacks only forward re.url, and data on success, to the looper thread, where the
     * lowercased key finds the task.
     */
    public void IHttpNotifyFailed(HttpSession session, HttpResult re) {
        LogMgr.w(TAG, "[IHttpNotifyFailed] re.errorDescrib = " + re.errorDescribe);

        Message msg = Message.obtain();
        msg.what = MSG_REQUEST_FAILED;
        Params parms = new Params();
        parms.url = re.url;
        msg.obj = parms;

        sendMessage(msg);
    }

    public void IHttpNotifyFinish(HttpSession session, HttpResult re) {
        Message msg = Message.obtain();
        msg.what = MSG_REQUEST_SUCCESS;
        Params parms = new Params();
        parms.url = re.url;
        parms.data = re.data;
        msg.obj = parms;

        sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
        // Looper.prepare must come before the Handler is created, because the Handler binds to
        // this thread's looper.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Looper.prepare();
        mHandler = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                // Messages sent with any other obj type are dropped.
                if (!(msg.obj instanceof Params)) {
                    LogMgr.w(TAG, "[handleMessage] invalid params");
                    return;
                }

                Params parms = (Params) msg.obj;
                if (TextUtils.isEmpty(parms.url)) {
                    LogMgr.w(TAG, "[run] url is empty");
                    return;
                }

                // URLs that differ only in case share one task, keyed by this lowercased form.
                String keyLower = parms.url.toLowerCase();

                switch (msg.what) {
                    case MSG_ADD_TASK:
                        onAddTask(keyLower, parms);
                        break;
                    case MSG_REMOVE_TASK:
                        onRemoveTask(keyLower, parms.listener);
                        break;
                    case MSG_REQUEST_SUCCESS:
                        onRequestSuccess(keyLower, parms.data);
                        break;
                    case MSG_REQUEST_FAILED:
                        onRequestFailed(keyLower);
                        break;
                }
            }

        };

        // Set after mHandler is assigned, so mHandler is already usable when start() returns.
        isStarted = true;
        Looper.loop();
    }

    /**
     * Synchronized so that two first callers cannot both call start(); Thread.start throws when
     * called a second time.
     */
    protected synchronized boolean sendMessage(Message msg) {
        if (mHandler == null) start();

        if (mHandler == null) {
            LogMgr.d(TAG, "[sendMessage] mHandler is null");
            return false;
        }

        return mHandler.sendMessage(msg);
    }

    /**
     * Blocks the caller, polling with sleep(0), until run() has built the handler.
     */
    @Override
    public synchronized void start() {
        super.start();
        while (!isStarted) {
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Fetches hot words on a pool thread and reports the outcome to an OnFetchHotWordsListener through
 * a Handler. start() submits this runnable, and run() reads the cache, then makes up to two
 * network attempts. It then posts RESULT_SUCCESS with the list or RESULT_FAIL, and the handler
 * calls the listener. Setting cancled stops both the posting and the callback, and loginUid should
 * be set before start because run reads it then.
 */
package cn.zenrevik.mod.search;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.util.KwThreadPool;

import java.util.List;

public class FetchHotWordsRunner implements Runnable {

    /**
     * 获取热词数据成功
     */
    private static final int RESULT_SUCCESS = 1;

    /**
     * 获取热词数据失败
     */
    private static final int RESULT_FAIL = 2;

    /**
     * 标识此任务是否被取消
     */
    public volatile boolean cancled=false;

    private OnFetchHotWordsListener onFetchHotWordsListener;

    /***
     * 登陆用户ID
     */
    public volatile int loginUid = -1;

    /**
     * 运行在主线程的任务分派器
     */
    private Handler noticeHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Cancellation is checked again on delivery, because the flag may be set after the
            // worker has already posted its message.
            if (onFetchHotWordsListener == null || cancled)
                return;

            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_SUCCESS:
                    // 获取到热词
                    List<String> hotWords = (List<String>) msg.obj;
                    onFetchHotWordsListener.onFetchSuccess(hotWords);
                    break;
                case RESULT_FAIL:
                    // 没获取到热词
                    onFetchHotWordsListener.onFetchFail();
                    break;
            }
        }

    };

    /**
     * 构造
     * @param listener 监听器
     */
    public FetchHotWordsRunner(OnFetchHotWordsListener listener) {
        this.onFetchHotWordsListener = listener;
    }

    /**
     * 是否可下载
     * @return 可下载或不可下载
     */
    private boolean isDownload() {
        // 先不用关心非wifi情况
        return true;
    }

    /**
     * 获取热词数据
     */
    private void getHotWords(int uid) {
        FetchHotWords task = new FetchHotWords();
        // i counts the network attempts still allowed when the cache gives nothing.
        int i = 2;
        // 从本地读
        List<String> ret = task.readFromLocalCache();

        // 判断能否从本地取到数据，若取不到，则尝试两次联网取数；若依然取不到，则返回网络错误
        while (ret == null && i != 0) {
            if (isDownload()) {
                ret = task.readFromNet(uid);
            }
            i--;
        }

        // This unbraced if covers the whole if/else below, so a cancelled runner posts nothing at
        // all.
        if (!cancled)
        if (ret == null) {
            // 本地无缓存，且联网未成功
            sendResult(RESULT_FAIL, null);
        } else {
            // 获取到热词
            sendResult(RESULT_SUCCESS, ret);
        }
    }

    @Override
    public void run() {
        // loginUid is read here on the worker thread, and the field is volatile so a value set
        // earlier on another thread is seen.
        if (!cancled) getHotWords(loginUid);
    }

    /**
     * 发送热词数据给主线程
     * @param result 成功或失败
     * @param obj 要传递的数据对象
     */
    private void sendResult(int result, List<String> obj) {
        // obtainMessage takes a pooled Message already aimed at this handler, so its handleMessage
        // receives it.
        Message msg = noticeHanlder.obtainMessage();
        msg.what = result;
        msg.obj = obj;
        noticeHanlder.sendMessage(msg);
    }

    /**
     * 开始下载热词数据
     */
    public void start() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }
    
    public interface OnFetchHotWordsListener {

        /**
         * 热词数据下载成功回调
         * @param hotWords 热词数据内容
         */
        void onFetchSuccess(List<String> hotWords);

        /**
         * 热词数据下载失败回调
         */
        void onFetchFail();

    }

}

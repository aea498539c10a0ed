/*
 * Runs one online content request on KwThreadPool and reports its progress to an
 * OnRequestListener. OnlineThread builds the URL from the OnlineExtra, page and count, then picks
 * a source: the cache when offline or when the QUKU_CACHE entry for that URL is still in time, an
 * HTTP GET otherwise. XML types go through decodeXml, which inflates the compressed body and
 * returns the XML bytes, while JSON types pass through unchanged. Every callback goes through
 * MessageManager.syncRun and is dropped once the alive flag is false.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

public class OnlineTask {
    private static final String TAG = "OnlineTask";

    public static final class OnlineThread implements Runnable {
        /**
         * Starts true; cancel clears it, and run clears it when it finishes, so an OnlineThread
         * delivers results for one run only.
         */
        private final AtomicBoolean alive;

        private OnRequestListener listener;

        private int page;

        private int count;

        private OnlineExtra extra;

        public OnlineThread(int page, int count, OnlineExtra extra, OnRequestListener listener) {
            this.page = page;
            this.count = count;
            this.extra = extra;
            this.listener = listener;
            this.alive = new AtomicBoolean();
            this.alive.set(true);
        }

        private void callbackOnUiThread(final QukuRequestState state, final String url) {
            callbackOnUiThread(state, null, url);
        }

        /**
         * Checks alive before posting, so after cancel no further states reach the listener.
         */
        private void callbackOnUiThread(final QukuRequestState state, final byte[] data, final String url) {
            if (!isAlive()) {
                return;
            }
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    listener.onRequest(state, data, extra.getOnlineType(), url);
                }
            });
        }

        /**
         * A null payload yields one callback with the given fallback state; a payload yields
         * LOADING followed by SUCCESS with the bytes.
         */
        private void optViewState(byte[] data, QukuRequestState requestState, String url) {
            if (data == null) {
                callbackOnUiThread(requestState, url);
            } else {
                callbackOnUiThread(QukuRequestState.LOADING, url);
                callbackOnUiThread(QukuRequestState.SUCCESS, data, url);
            }
        }

        public void cancel() {
            alive.set(false);
        }

        public boolean isAlive() {
            return alive.get();
        }

        @Override
        public void run() {
            if (!isAlive()) {
                return;
            }
            byte[] data = null;
            String url = OnlineUrlUtils.createOnlineUrl(extra, page, count);

            // Read first but used only on the branch where a network is available and
            // isOnlyWifiConnect is false.
            boolean outTime = CacheMgr.getInstance().isOutOfTime("QUKU_CACHE", url);

            if (NetworkStateUtil.isAvaliable()) {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    // In this state nothing is read from cache or network.
                    callbackOnUiThread(QukuRequestState.ONLY_WIFI, url);
                } else {
                    if (outTime) {
                        callbackOnUiThread(QukuRequestState.LOADING, url);

                        // The expired entry is removed before the fetch, whether or not the fetch
                        // then succeeds.
                        CacheMgr.getInstance().delete("QUKU_CACHE", url);

                        // Rechecked because cancel may arrive after the LOADING callback; nothing
                        // is fetched then.
                        if (!isAlive()) {
                            return;
                        }
                        HttpSession session = new HttpSession();
                        HttpResult result = session.get(url);
                        // A response counts only if it exists, isOk() is true and its text form is
                        // not null; otherwise the code, or the null result, is logged and FAILURE
                        // reported.
                        if (result != null && result.isOk() && result.dataToString() != null) {
                            // isDecodeXml is tested before isParseJson, so a type returning true
                            // for both is decoded as XML.
                            if (extra.getOnlineType().isDecodeXml()) {
                                byte[] decodedData = OnlineTask.decodeXml(result);
                                if (decodedData == null) {
                                    LogMgr.e(TAG, "OnlineThread [run] decode xml error");
                                    callbackOnUiThread(QukuRequestState.FAILURE, url);
                                } else {
                                    callbackOnUiThread(QukuRequestState.SUCCESS, decodedData, url);
                                }
                            } else if (extra.getOnlineType().isParseJson()) {
                                byte[] jsonData = result.data;
                                callbackOnUiThread(QukuRequestState.SUCCESS, jsonData, url);
                            } else {
                                optViewState(result.data, QukuRequestState.FAILURE, url);
                            }
                        } else {
                            if (result == null) {
                                LogMgr.e(TAG, "OnlineThread [run] result is null");
                            } else {
                                LogMgr.e(TAG, "OnlineThread [run] code:" + result.code);
                            }
                            callbackOnUiThread(QukuRequestState.FAILURE, url);
                        }
                    } else {
                        // Cache still in time: serve it, reporting FAILURE if nothing is stored
                        // under this URL.
                        data = CacheMgr.getInstance().readBytes("QUKU_CACHE", url);
                        optViewState(data, QukuRequestState.FAILURE, url);
                    }
                }
            } else {
                data = CacheMgr.getInstance().readBytes("QUKU_CACHE", url);
                // 无网络时使用缓存数据
                optViewState(data, QukuRequestState.NET_UNAVAILABLE, url);
            }

            cancel();
        }
    }

    /**
     * Expects a first line "sig=..." ended by CRLF, then two 4-byte integers read with
     * IOUtils.parseInteger(..., false), the compressed length and the inflated length, then zlib
     * data. For a first line "sig=ab" the offset is 6 + 2 = 8, so the lengths come from raw[8..11]
     * and raw[12..15] and inflation starts at raw[16]. Returns null when a part is missing, too
     * short or fails to inflate.
     */
    private static byte[] decodeXml(HttpResult result) {
        byte[] raw = result.data;
        byte[] data = null;

        if (raw == null || raw.length <= 6) {
            LogMgr.e("xiaoniu", "rawBytes is null or length <= 6");
            return null;
        }

        int offset = 0;

        {
            // The text form serves only to find the first line; offset is that line's byte length
            // after trim plus 2 for the CRLF.
            String rawStr = result.dataToString();

            String[] units = rawStr.split("\r\n");
            String firstLine = units[0].trim();
            if (!firstLine.startsWith("sig=")) {
                LogMgr.e("xiaoniu", "firstLine not starsWith sig");
                return null;
            }
            String sig = firstLine.substring(4);
            sig = sig.trim();
            byte[] secondLine = "\r\n".getBytes();
            offset = firstLine.getBytes().length + secondLine.length;
        }

        // Eight bytes of lengths must follow the first line, and the compressed length may not run
        // past the end of raw.
        if (offset < 0 || raw.length - offset < 8) {
            return null;
        }
        int length = IOUtils.parseInteger(new byte[]{raw[offset + 0], raw[offset + 1], raw[offset + 2], raw[offset + 3]}, false);
        if (length < 0 || length > raw.length - offset - 8) {
            return null;
        }
        int outLength = IOUtils.parseInteger(new byte[]{raw[offset + 4], raw[offset + 5], raw[offset + 6],
                raw[offset + 7]}, false);
        // outLength sizes the output array exactly; an OutOfMemoryError while allocating it leaves
        // data null, so the method returns null.
        if (outLength < 0) {
            return null;
        }

        Inflater dec = new Inflater();
        dec.setInput(raw, offset + 8, length);
        try {
            data = new byte[outLength];
        } catch (OutOfMemoryError e1) {
            LogMgr.e("xiaoniu", "ys:handleQukuResult|oom");
        }
        if (data == null) {
            dec.end();
            return null;
        }
        // end() in finally frees the Inflater's native memory on success and on failure.
        try {
            dec.inflate(data);
        } catch (Exception e1) {
            LogMgr.e("xiaoniu", "ys:handleQukuResult|数据解压失败");
            return null;
        } finally {
            dec.end();
        }

        // 如果解压缩后有\r\n，就去除\r\n 获取xml内容
        String xmlValue = null;
        try {
            // new String(data) and getBytes both use the platform default charset.
            xmlValue = new String(data).replaceAll("\r", "").replaceAll("\n", "");
        } catch (OutOfMemoryError e) {
            LogMgr.e("xiaoniu", "ys:handleQukuResult|replace oom");
            return null;
        }

        try {
            data = xmlValue.getBytes();
        } catch (OutOfMemoryError e) {
            // 内存不足时沿用解压后的数据
        }

        // 判断xml格式
        if (IOUtils.indexOf(data, 0, new byte[]{'<', '?'}) == -1) {
            LogMgr.e("xiaoniu", "ys:handleQukuResult|数据格式错误");
            return null;
        }
        // Bytes before the first "<?" are dropped: with "<?" at index 3 of a 50-byte array, a new
        // 47-byte array starts at it.
        int offset2 = IOUtils.indexOf(data, 0, new byte[]{'<', '?'});
        if (offset2 != 0) {
            int len = data.length - offset2;
            byte[] newdata = null;
            try {
                newdata = new byte[len];
            } catch (OutOfMemoryError e) {
                LogMgr.e("xiaoniu", "ys:handleQukuResult|oom");
            }
            System.arraycopy(data, offset2, newdata, 0, len);
            data = newdata;
        }
        return data;
    }

    /**
     * Creates a new OnlineThread, so the caller keeps no handle to cancel it.
     */
    public static void get(int page, int count, OnlineExtra extra, OnRequestListener listener) {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new OnlineThread(page, count, extra, listener));
    }

    /**
     * Submits a caller-built OnlineThread, which the caller can keep in order to cancel it.
     */
    public static void run(OnlineThread runnable) {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, runnable);
    }
}

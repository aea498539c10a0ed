/*
 * Fetches the audio ad list with an HTTP GET, turns the JSON array into two maps keyed by ad id,
 * and reports the outcome to the audio ad manager. call() downloads and decodes the body. An empty
 * or failed result goes straight to callBackAdFaild, while a non-empty body goes to jsonToObj,
 * which either passes both maps and the isForce flag to callBackAdComplete or reports a JSON
 * failure. Every manager callback is wrapped in its own runner and handed to
 * MessageManager.syncRun.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络get请求
 * 
 */
public class AudioAdUpdateRequestRunner extends MessageManager.Runner {

    private static String TAG = "AudioAdUpdateRequestRunner";

    private String url;
    /**
     * Only read when it is passed through unchanged to callBackAdComplete, so the manager decides
     * what a forced update means.
     */
    private boolean isForce;

    AudioAdUpdateRequestRunner(String url, boolean isForce) {
        LogMgr.d(TAG, "isForce:" + isForce);
        this.url = url;
        this.isForce = isForce;
    }

    /**
     * Returns the body decoded with the platform default charset. It returns null when the result
     * is null or not OK, when dataToString() or data is null, or when decoding throws
     * OutOfMemoryError, which is swallowed and leaves ret null.
     */
    private String parseNetResult(HttpResult res) {
        String ret = null;
        if ((res != null) && res.isOk() && res.dataToString() != null) {
            byte[] data = res.data;
            if (data == null) {
                ret = null;
            } else {
                try {
                    ret = new String(data);
                } catch (OutOfMemoryError error) {
                }
            }
        }
        return ret;
    }

    /**
     * 进行耗时的操作，网络，文件下载等,这里是网络
     */
    @Override
    public void call() {
        LogMgr.d(TAG, "URL:" + url);
        HttpSession mHttpSession = new HttpSession();
        mHttpSession.setFlowLimit(true);
        String data = parseNetResult(mHttpSession.get(url));
        LogMgr.d(TAG, "data:" + data);
        // TextUtils.isEmpty rejects both null and a zero-length body, so either case reports "data
        // null".
        if (!TextUtils.isEmpty(data)) {
            jsonToObj(data);
        } else {
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    ModMgr.getAudioAdMgr().callBackAdFaild("data null");
                }
            });
        }
    }

    /**
     * Each element needs id as a long plus radio_id and float_adid; an empty radio_id is stored as
     * "-1". A later element with the same id overwrites an earlier one. For example,
     * [{"id":5,"radio_id":"","float_adid":"9"}] gives audioMap {5:"-1"} and floatMap {5:"9"}. "[]"
     * still reports completion with two empty maps. A missing key throws JSONException, which
     * drops everything parsed so far and reports "json exception" instead.
     */
    public void jsonToObj(String data) {

        final HashMap<Long, String> audioMap = new HashMap<Long, String>();
        final HashMap<Long, String> floatMap = new HashMap<Long, String>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Long adId = object.getLong("id");
                String radioId = object.getString("radio_id");
                if (TextUtils.isEmpty(radioId)) {
                    radioId = "-1";
                }
                audioMap.put(adId, radioId);
                floatMap.put(adId, object.getString("float_adid"));
            }

            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    ModMgr.getAudioAdMgr().callBackAdComplete(audioMap, floatMap, isForce);
                }
            });
        } catch (JSONException e) {
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    ModMgr.getAudioAdMgr().callBackAdFaild("json exception");
                }
            });
            e.printStackTrace();
        }
    }

}

/*
 * Fetches a temporary user id and session from a server so playback can work without login.
 * toGetTempUserInfo builds a query from device and app fields, hands it with the host prefix to
 * KSingUrlManagerUtils.createUrl, and sends the request on a network thread. The body is decoded
 * with KSingUtils.decodeKSing and parsed by parseResult, which stores the returned "vid" and
 * "vSid" in ConfMgr on success. The listener is called back with the caller's tag from that worker
 * thread.
 */
package cn.zenrevik.mod.vipnew.nologin;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoLoginPlayMgr {
    /**
     * Prefix passed with the encoded query bytes to createUrl, which produces the final request
     * URL.
     */
    public static final String LOGIN_GET_TEMP_HOST = "http://vuser.example/US_NEW/app/vuser?f=ar&q=";
    private static NoLoginPlayMgr mInstance = null;

    private static final String TAG = "NologinPayMgr";

    /**
     * Created on first call; the class has no fields besides constants, so the instance only
     * groups the request methods.
     */
    public static NoLoginPlayMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NoLoginPlayMgr();
        }
        return mInstance;
    }

    /**
     * Appends the remaining query fields to the builder and returns the whole text; an empty app
     * uid is sent as "0".
     */
    private String appendRequestOtherUrl(StringBuilder builder) {
        builder.append("&src=" + DeviceUtils.INSTALL_SOURCE);
        builder.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        builder.append("&packageSign=").append(DeviceUtils.SIGN);
        builder.append("&version=" + DeviceUtils.VERSION_CODE);
        String id = App.getAppUid();
        builder.append("&dev_id=").append(TextUtils.isEmpty(id) ? "0" : id);
        builder.append("&dev_name=" + DeviceUtils.VERSION_NAME);

        builder.append("&devType=");
        String model = "";
        // Spaces are stripped from the model name, so "AB 12" is sent as "AB12".
        if (Build.MODEL.contains(" ")) {
            model = Build.MODEL.replaceAll(" ", "").trim();
        } else {
            model = Build.MODEL;
        }
        builder.append(model);

        builder.append("&sx=").append(DeviceUtils.getKsingSecretKey());
        builder.append("&from=android");
        builder.append("&devResolution=");
        // Sent as width*height, for example 1080*1920.
        String resolution = DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT;
        builder.append(resolution);
        return builder.toString();
    }

    private String buildGetTempUserInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("&dev_name=").append(DeviceUtils.VERSION_NAME);
        // The query text is turned into bytes before createUrl, so the values travel inside the
        // string createUrl builds rather than as plain URL parameters.
        String url = KSingUrlManagerUtils.createUrl(LOGIN_GET_TEMP_HOST, appendRequestOtherUrl(sb).getBytes());
        LogMgr.d(TAG, "TEMP_URL:" + url);

        return url;
    }

    /***
     * 获取用户虚拟id的接口
     * 
     */
    public void toGetTempUserInfo(CallBackTempUserInfoListener listener, String callBackTag) {
        // Final copies let the anonymous Runnable capture the listener and tag.
        final CallBackTempUserInfoListener finalListener = listener;
        final String finalCallBackTag = callBackTag;
        // The URL is built on the caller's thread before the job is queued.
        final String loginUrl = buildGetTempUserInfoUrl();

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                HttpResult httpResult = null;
                HttpSession httpSession = new HttpSession();

                httpResult = httpSession.get(loginUrl);
                if (httpResult != null && httpResult.isOk()) {
                    String json = httpResult.dataToString();
                    // An empty body is treated the same as a failed request.
                    if (TextUtils.isEmpty(json)) {
                        finalListener.onFail(finalCallBackTag);
                    } else {
                        // The body is decoded before parsing, so parseResult always sees the
                        // decoded text.
                        json = KSingUtils.decodeKSing(json);
                        parseResult(finalListener, finalCallBackTag, json);
                    }
                } else {
                    finalListener.onFail(finalCallBackTag);
                }

            }
        });

    }

    /**
     * 解析用户信息
     * 
     * @param finalListener
     * @param finalCallBackTag
     * @param json
     */
    private void parseResult(CallBackTempUserInfoListener finalListener, String finalCallBackTag, String json) {

        JSONObject object;
        try {
            object = new JSONObject(json);
            String result = object.optString("result");

            if ("fail".equals(result)) {

                String status = object.optString("status");
                finalListener.onFail(finalCallBackTag);
            } else if ("succ".equals(result)) {

                // 获取用户虚拟id，保存
                int tempUid = object.optInt("vid");
                String tempCookies = object.optString("vSid");

                // Stored under fixed keys so other code can read the temporary uid and session
                // later.
                ConfMgr.setIntValue("", "temporary_pay_uid", tempUid, false);
                ConfMgr.setStringValue("", "temporary_pay_sid", tempCookies, false);

                finalListener.onSuccess(finalCallBackTag);
            } else {
                // Any other "result" value, including a missing one, is logged with the raw JSON
                // and reported as a failure.
                LogMgr.d(TAG, "获取虚拟id解析异常：" + json);

                finalListener.onFail(finalCallBackTag);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON also ends in onFail, so every parse outcome reaches the listener.
            finalListener.onFail(finalCallBackTag);
        }
    }

    /**
     * Both methods receive the tag given to toGetTempUserInfo, letting one listener tell
     * concurrent requests apart; they run on the network thread.
     */
    public interface CallBackTempUserInfoListener {
        public void onSuccess(String callBackTag);

        public void onFail(String callBackTag);
    }

}

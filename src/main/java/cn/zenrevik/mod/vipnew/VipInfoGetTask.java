/*
 * Fetches a user's VIP status over HTTP as a Runnable and reports progress to an
 * OnVipInfoGetTaskListener. run posts a start callback and builds a GET URL from either the real
 * or the virtual credentials. On a good response it parses three VIP entries and posts them. All
 * callbacks except cancellation go through MessageManager.asyncRun, and failures of the request or
 * of parsing post onVipInfoGetFaild. Cancellation is a flag checked once, at the start of run.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VipInfoGetTask implements Runnable {

    private final String TAG = "VipInfoGetTask";

    private String uid;
    private String sid;
    private String virtualUid;
    private String virtualSid;
    private OnVipInfoGetTaskListener mTaskListener;
    /**
     * True until cancel is called. It is read only at the start of run, so a request already sent
     * still completes and reports.
     */
    private final AtomicBoolean mAlive;

    public VipInfoGetTask(String uid, String sid, String virtualUid, String virtualSid, OnVipInfoGetTaskListener taskListener) {
        this.uid = uid;
        this.sid = sid;
        this.virtualUid = virtualUid;
        this.virtualSid = virtualSid;
        this.mTaskListener = taskListener;
        mAlive = new AtomicBoolean();
        mAlive.set(true);
    }

    /**
     * The real uid and sid win when both are non-empty; otherwise the virtual pair is used when
     * both are non-empty; otherwise neither is added. With uid 5 and sid x the URL ends
     * ?uid=5&sid=x&ver=…, while with no credentials the first parameter is &ver, right after the
     * ?.
     */
    private String appendParams(String url, String uid, String sid, String virtualUid, String virtualSid) {
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            sb.append("uid=");
            sb.append(uid);
            sb.append("&sid=");
            sb.append(sid);
        } else if (!TextUtils.isEmpty(virtualUid) && !TextUtils.isEmpty(virtualSid)) {
            sb.append("virtualUid=");
            sb.append(virtualUid);
            sb.append("&virtualSid=");
            sb.append(virtualSid);
        }
        sb.append("&ver=");
        sb.append(DeviceUtils.VERSION_CODE);
        sb.append("&src=");
        sb.append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&packageName=");
        sb.append(DeviceUtils.PACKAGE_NAME);
        sb.append("&packageSign=");
        sb.append(DeviceUtils.SIGN);
        return sb.toString();
    }

    /**
     * Expects code 200 and a data object. Any other code, or any exception such as a missing data
     * object or bad JSON, posts onVipInfoGetFaild and returns null. On success it returns three
     * entries, with categories VIP, CATEGRAY_VIP_LUXURY and CARPLAY_VIP. They share isNewUser and
     * the server time, and each has its own expiry taken as sent, with no unit conversion. Missing
     * fields read as 0 through optInt and optLong.
     */
    private List<VipUserInfo> parseResult(byte[] data) {
        List<VipUserInfo> vipuserInfos = new ArrayList<>();
        try {
            String content = new String(data);
            JSONObject rootObject = new JSONObject(content);
            int code = rootObject.optInt("code");
            String desc = rootObject.optString("desc");
            if (code != 200) {
                LogMgr.d(TAG, "get carvip faild: " + desc);
                sendGetVipInfoFaild();
                vipuserInfos = null;
            } else {
                JSONObject dataObject = rootObject.getJSONObject("data");
                VipUserInfo vipinfo1 = new VipUserInfo();
                vipinfo1.mType = "vip";
                vipinfo1.mCategray = "VIP";
                // Any isNewUser other than 1 marks an old VIP user.
                vipinfo1.mIsOldVipUser = dataObject.optInt("isNewUser") == 1 ? false : true;
                vipinfo1.mEndDate = dataObject.optLong("vipmExpire");
                vipinfo1.systemTime = dataObject.optLong("time");
                vipuserInfos.add(vipinfo1);

                VipUserInfo vipinfo2 = new VipUserInfo();
                vipinfo2.mType = "vip";
                vipinfo2.mCategray = "CATEGRAY_VIP_LUXURY";
                vipinfo2.mIsOldVipUser = dataObject.optInt("isNewUser") == 1 ? false : true;
                vipinfo2.mEndDate = dataObject.optLong("vipLuxuryExpire");
                vipinfo2.systemTime = dataObject.optLong("time");
                vipuserInfos.add(vipinfo2);

                VipUserInfo vehicleInfo = new VipUserInfo();
                vehicleInfo.mType = "vip";
                vehicleInfo.mCategray = "CARPLAY_VIP";
                vehicleInfo.mIsOldVipUser = dataObject.optInt("isNewUser") == 1 ? false : true;
                vehicleInfo.mEndDate = dataObject.optLong("vipVehicleExpire");
                vehicleInfo.systemTime = dataObject.optLong("time");
                vipuserInfos.add(vehicleInfo);
            }
        } catch (Exception e) {
            vipuserInfos = null;
            sendGetVipInfoFaild();
            LogMgr.d(TAG, "get carvip faild: " + e.getMessage());
            e.printStackTrace();
        }
        return vipuserInfos;
    }

    /**
     * Posted through MessageManager rather than called on the worker thread, with the listener
     * null-checked at call time.
     */
    private void sendGetVipInfoFaild() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (mTaskListener != null) {
                    mTaskListener.onVipInfoGetFaild();
                }
            }
        });
    }

    private boolean isCancel() {
        return !mAlive.get();
    }

    /**
     * Unlike the other callbacks, onVipInfoGetCanceled is called directly on the caller's thread.
     * Cancelling after run has passed its check does not stop the request.
     */
    public void cancel() {
        mAlive.set(false);
        mTaskListener.onVipInfoGetCanceled();
    }

    @Override
    public void run() {
        // A task cancelled before it starts sends nothing, not even the start callback.
        if (isCancel()) {
            return;
        }

        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (mTaskListener != null) {
                    mTaskListener.onVipInfoGetStart();
                }
            }
        });

        String url = "http://car-vip.zenrevik.cn/vehicle/vipinfo?";
        url = appendParams(url, uid, sid, virtualUid, virtualSid);
        HttpResult ret = new HttpSession().get(url);
        if (ret != null && ret.isOk() && ret.data != null) {
            // parseResult returns null after it has already posted a failure, so on a non-200 code
            // the listener also gets onVipInfoGetComplete with null.
            List<VipUserInfo> vipUserInfo = parseResult(ret.data);

            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (mTaskListener != null) {
                        mTaskListener.onVipInfoGetComplete(vipUserInfo);
                    }
                }
            });

        } else if (ret != null) {
            // A response that arrived but failed isOk or had no body is logged with its text and
            // reported as a failure.
            LogMgr.d(TAG, "car vipinfo get faild: " + ret.dataToString());
            sendGetVipInfoFaild();
        } else {
            LogMgr.d(TAG, "car vipinfo get faild, result is null");
            sendGetVipInfoFaild();
        }
    }

}

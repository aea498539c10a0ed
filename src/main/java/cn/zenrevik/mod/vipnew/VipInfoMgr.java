/*
 * Keeps the device's list of VIP subscription records, filled from the cache when the singleton is
 * built and later refreshed by a server request on a network thread. Both paths pass the same JSON
 * text to analysis, which also copies the server time into AppInfo.VIP_TIMESTAMP and rebuilds the
 * list only when a "user" array is present. A fetched response is written back to the cache when
 * the list is non-empty after parsing. isVipUser reads the list through getCurVipUserInfo, which
 * picks the record that counts as the current subscription.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoMgr {
    private static VipInfoMgr mInstance = null;
    /**
     * Blocks overlapping refreshes: set before the job is queued and cleared on both the
     * empty-response and the parsed path, so a call made while a request is running returns
     * without doing anything.
     */
    private boolean isUpdating = false;
    /**
     * Refilled in place by analysis rather than reassigned, so callers of isVipUser see whatever
     * the last successful parse left here.
     */
    private List<VipUserInfo> vipUserInfos = new ArrayList();

    /**
     * Created on first use, and the constructor's loadCache call means the first getInstance reads
     * the cache on the calling thread.
     */
    public static VipInfoMgr getInstance() {
        if (mInstance == null) {
            mInstance = new VipInfoMgr();
        }
        return mInstance;
    }

    public VipInfoMgr() {
        loadCache();
    }

    private void loadCache() {
        // Reads the same category and key that saveCache writes; missing or empty content leaves
        // the list empty until updateVipInfo succeeds.
        String content = CacheMgr.getInstance().read(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, DeviceUtils.VIPID);
        if (!TextUtils.isEmpty(content)) {
            analysis(content);
        }
    }

    private void saveCache(String content) {
        CacheMgr.getInstance().cache(CacheCategoryNames.CATEGORY_MUSIC_ACCESS, 3600, 12, DeviceUtils.VIPID,
                content);
    }

    private String getVipInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://musicpay.example" + "/music.pay");
        sb.append("?");
        sb.append("uid=").append(DeviceUtils.ICCID);
        sb.append("&ver=").append(DeviceUtils.VERSION_CODE);
        sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&op=bought&ptype=vip&signver=new");
        sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        sb.append("&packageSign=").append(DeviceUtils.SIGN);
        // Query values are appended as they are, with no URL encoding.
        return sb.toString();
    }

    /**
     * Fire-and-forget: returns at once, and the list and cache change later on a pool thread.
     */
    public void updateVipInfo() {
        if (!isUpdating) {
            isUpdating = true;
            final String url = getVipInfoUrl();
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                public void run() {
                    HttpSession httpSession = new HttpSession();
                    // 30000 ms, that is 30 seconds.
                    httpSession.setTimeout(30000);
                    String json = null;

                    HttpResult result = httpSession.get(url);
                    if (result != null && result.isOk()) {
                        json = result.dataToString();
                    }
                    LogMgr.d("devuser", "vipdata:" + json);
                    // A failed or empty response changes neither the list nor the cache.
                    if (TextUtils.isEmpty(json)) {
                        isUpdating = false;
                    } else {
                        analysis(json);
                        // The check is on the list after parsing, so if the response lacked a
                        // "user" array the earlier records are still there and this JSON is cached
                        // anyway.
                        if (vipUserInfos != null && vipUserInfos.size() > 0) {
                            saveCache(json);
                        }

                        isUpdating = false;
                    }
                }
            });
        }
    }

    private void analysis(String content) {
        try {
            JSONObject jRoot = new JSONObject(content);
            // 服务器返回秒，转换为毫秒
            long vipTimestamp = getLong(jRoot, "timestamp") * 1000;
            // The server sends seconds, for example 1700000000 becomes 1700000000000; a missing
            // field gives 0 and leaves the previous value.
            if (vipTimestamp != 0) {
                AppInfo.VIP_TIMESTAMP = vipTimestamp; // 当前服务器时间
            }

            // Null when "user" is absent or not an array, which keeps the old records; an empty
            // array clears the list.
            JSONArray jUserArry = getJSONArray(jRoot, "user");
            if (jUserArry != null) {
                vipUserInfos.clear();
                for (int i = 0; i < jUserArry.length(); i++) {
                    // A non-object element throws, ending the loop in the catch block with the
                    // records added so far kept.
                    JSONObject jUserObj = jUserArry.getJSONObject(i);
                    VipUserInfo vipUserInfo = parseVipUserInfo(jUserObj);
                    if (vipUserInfo != null) {
                        vipUserInfos.add(vipUserInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the field is absent or is not an array.
     */
    private JSONArray getJSONArray(JSONObject jsonObj, String field) {
        JSONArray jArry = null;
        if (jsonObj.has(field)) {
            try {
                jArry = jsonObj.getJSONArray(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jArry;
    }

    /**
     * Absent fields fall back to the helpers' defaults: null for strings and 0 for numbers.
     */
    private VipUserInfo parseVipUserInfo(JSONObject jsonObj) {
        VipUserInfo vipUserInfo = null;
        if (jsonObj != null) {
            vipUserInfo = new VipUserInfo();
            vipUserInfo.mPid = getString(jsonObj, "pid");
            vipUserInfo.mType = getString(jsonObj, "type");
            vipUserInfo.mId = getInt(jsonObj, "id");
            vipUserInfo.mCategray = getString(jsonObj, "categray");
            int isNewUser = getInt(jsonObj, "isNewUser");
            // Only isNewUser equal to 1 marks a new user; a missing value reads as 0 and counts as
            // old.
            vipUserInfo.mIsOldVipUser = (isNewUser == 1 ? false : true);
            String vipFinal = getString(jsonObj, "final");
            if (!TextUtils.isEmpty(vipFinal)) {
                // Removes every square bracket, so "[3,5]" becomes "3,5"; null or empty values are
                // stored unchanged.
                vipFinal = vipFinal.replace("[", "").replace("]", "");
                vipUserInfo.mFinal = vipFinal;
            } else {
                vipUserInfo.mFinal = vipFinal;
            }
            vipUserInfo.mBeginDate = getLong(jsonObj, "begin") * 1000;
            vipUserInfo.mEndDate = getLong(jsonObj, "end") * 1000;
            vipUserInfo.mPlayCnt = getInt(jsonObj, "playCnt");
            vipUserInfo.mPlayUpper = getInt(jsonObj, "playUpper");
            vipUserInfo.mDownCnt = getInt(jsonObj, "downCnt");
            vipUserInfo.mDownUpper = getInt(jsonObj, "downUpper");
            // Defaults to -1 when missing or not numeric, so such a record can never be chosen by
            // getCurVipUserInfo, which needs 0.
            vipUserInfo.mOrder = jsonObj.optInt("order", -1);
        }
        return vipUserInfo;
    }

    /**
     * getInt, getString and getLong share one rule: return the default when the field is absent or
     * has the wrong type, printing the stack trace.
     */
    private int getInt(JSONObject jsonObj, String field) {
        int value = 0;
        if (jsonObj.has(field)) {
            try {
                value = jsonObj.getInt(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private String getString(JSONObject jsonObj, String field) {
        String value = null;
        if (jsonObj.has(field)) {
            try {
                value = jsonObj.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private long getLong(JSONObject jsonObj, String field) {
        long value = 0;
        if (jsonObj.has(field)) {
            try {
                value = jsonObj.getLong(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the first record of type "vip" with order 0 from the given list, or null when the
     * list is null or nothing matches.
     */
    public VipUserInfo getCurVipUserInfo(List<VipUserInfo> vipUserInfos) {
        VipUserInfo curVipUserInfo = null;
        if (vipUserInfos != null) {
            for (VipUserInfo vipUserInfo : vipUserInfos) {
                if ("vip".equals(vipUserInfo.mType) && vipUserInfo.mOrder == 0) {
                    curVipUserInfo = vipUserInfo;
                    break;
                }
            }
        }
        return curVipUserInfo;
    }

    /**
     * True only when a current record exists and its mCategray is non-empty.
     */
    public boolean isVipUser() {
        VipUserInfo vipUserInfo = getCurVipUserInfo(vipUserInfos);
        boolean isVipUser = false;
        if (vipUserInfo != null && !TextUtils.isEmpty(vipUserInfo.mCategray)) {
            isVipUser = true;
        }
        LogMgr.d("TAG", "isVipUser(): " + isVipUser);
        return isVipUser;
    }
}

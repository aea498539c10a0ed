/*
 * Builds request URLs for the ad and ad-shield services by appending device, app, account and
 * location query parameters to a base URL. buildMobileAdUrl and the full form of
 * buildShieldInfoUrl both append buildCommonParams, and each builder finishes with
 * replaceBlankString, which removes spaces. The base URL must already end with a query separator,
 * because the first parameter is appended with no leading ? or &.
 */
package cn.zenrevik.mod.mobilead;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class AdUrlManagerUtils {
    private static final String TAG = "AdUrlManagerUtils";

    public static String buildAdUrl(String url) {
        return buildMobileAdUrl(url, "");
    }

    /**
     * Returns a fragment that starts with &. Without a location, province, city, latitude and
     * longitude are sent empty. Province and city are UTF-8 URL-encoded, which turns spaces into
     * +, so the final space removal leaves them intact.
     */
    public static String buildCommonParams() {
        StringBuilder sb = new StringBuilder();
        String province = null;
        String city = null;
        String latitude = "";
        String longitude = "";
        KwLocationClient locationClient = KwLocationClient.getInstance();
        if (locationClient != null) {
            KwLocationClient.KwLocation location = locationClient.getLocation();
            if (location != null) {
                province = location.getProvince();
                city = location.getCity();
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
            }
        }
        String province_s = "";
        try {
            province_s = TextUtils.isEmpty(province) ? "" : URLEncoder.encode(province, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String city_s = "";
        try {
            city_s = TextUtils.isEmpty(city) ? "" : URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e2) {
        }
        sb.append("&province=").append(province_s);
        sb.append("&city=").append(city_s);
        sb.append("&net_type=").append(NetworkStateUtil.getNetworkTypeName());
        sb.append("&latitude=").append(latitude);
        sb.append("&longtitude=").append(longitude);
        sb.append("&width=").append(DeviceUtils.WIDTH);
        sb.append("&height=").append(DeviceUtils.HEIGHT);
        sb.append("&operator=").append(KwFlowUtils.getOperator(App.getInstance().getApplicationContext()));
        return replaceBlankString(sb.toString());
    }

    /**
     * adId is appended as given, so it must carry its own leading &; an empty string adds nothing,
     * which is how buildAdUrl calls it.
     */
    public static String buildMobileAdUrl(String url, String adId) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("ver=").append(DeviceUtils.VERSION_CODE);
        sb.append("&appuid=").append(App.getAppUid());
        sb.append("&cid=").append(DeviceUtils.getDeviceId());
        sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE);
        sb.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        sb.append("&packageSign=").append(DeviceUtils.SIGN);
        sb.append("&clientip=").append("");
        sb.append("&loginUid=").append(ConfMgr.getStringValue("", "login_uid", "-1"));
        // -1 is sent when no local pay user is stored.
        int nUid = -1;
        UserInfo userInfo = MusicChargeUtils.getLocalPayUserInfo();
        if (userInfo != null) {
            nUid = userInfo.getUid();
        }
        sb.append("&virtualUid=").append(nUid);
        sb.append("&version=").append(DeviceUtils.VERSION_NAME);
        sb.append("&devicetype=").append(Build.DEVICE);
        sb.append("&vivoVersion=1");
        sb.append(buildCommonParams());
        sb.append(adId);
        LogMgr.i(TAG, "buildMobileAdUrl: " + sb.toString());
        return replaceBlankString(sb.toString());
    }

    /**
     * With isFull false, only cid, isCar and apiversion follow the base URL, and the first of
     * these starts with &.
     */
    public static String buildShieldInfoUrl(boolean isFull) {
        String url = KuwoUrl.UrlDef.HIDEAD_URL.getSafeUrl();
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (isFull) {
            sb.append("ver=").append(DeviceUtils.VERSION_CODE);
            sb.append("&src=").append(DeviceUtils.INSTALL_SOURCE_CAR);
            sb.append("&appuid=").append(App.getAppUid());
            sb.append("&devicetype=").append(Build.DEVICE);
            sb.append("&firstdate=").append(getFirstRecordDate());
            sb.append("&clientip=").append(DeviceUtils.CLIENT_NET_IP);
            sb.append("&loginUid=").append(ConfMgr.getStringValue("", "login_uid", "-1"));
            sb.append(buildCommonParams());
        }
        sb.append("&cid=").append(DeviceUtils.getDeviceId());
        sb.append("&isCar=car");
        sb.append("&apiversion=9");
        LogMgr.i(TAG, "buildShieldInfoUrl: " + sb.toString());
        return replaceBlankString(sb.toString());
    }

    /**
     * Returns the stored first-use date. Only an empty stored value is replaced, by today's date,
     * which is also saved. A non-empty value that fails the pattern of 20 plus six digits, or
     * sorts after today as a string, is returned unchanged.
     */
    private static String getFirstRecordDate() {
        String time = ConfMgr.getStringValue("", "first_record_date", "");
        String today = new KwDate().today();
        if (!Pattern.compile("20\\d{6}").matcher(time).matches() || time.compareTo(today) > 0) {
            if (TextUtils.isEmpty(time)) {
                time = today;
                ConfMgr.setStringValue("", "first_record_date", time, false);
            }
        }
        return time;
    }

    /**
     * Null or empty input gives an empty string; otherwise every space character is removed, while
     * tabs and other whitespace stay.
     */
    public static String replaceBlankString(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace(" ", "");
        } else {
            url = "";
        }
        return url;
    }
}

/*
 * Builds the JSON body of an ad request from device, location, network and app details, and turns
 * the ad response array into AdEntity objects. getRequestJson assembles the request from one
 * sub-object per section, each built by its own helper. initJsonAd walks the response, and for
 * each entry fills an audio creative through initAudioAd and a splash image through initSplashAd,
 * with initImg filling the image fields for both. Every missing piece of the response goes through
 * error() to the callback held in the static callbackError, so initJsonAd must set that field
 * before the helpers run.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.os.Build;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.util.CopyrightInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParse {
    private static final int AD_POSID = 1020000000;
    private static final String SPLASH = "splash";
    /**
     * Shared by every parse helper through error(); it is replaced on each initJsonAd call, so
     * overlapping parses on different threads would report to whichever callback was set last.
     */
    private static TencentAdController.IAdCallbackError callbackError;

    /**
     * If any put fails, the exception is only logged and the sections added so far are still
     * returned as the request JSON.
     */
    public static String getRequestJson() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("id", get16UUID());
            requestObj.put("site", getSiteObj());
            requestObj.put("app", getAppObj());
            requestObj.put("device", getDeviceObj());
            requestObj.put("user", getUserObj());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObj.toString();
    }

    // 生成16位随机ID，不足16位时以小写字母补齐
    private static String get16UUID() {
        String newUUID = UUID.randomUUID().toString();
        // A random UUID string is 36 characters; removing the four dashes leaves 32 hex digits,
        // and the branch below keeps the first 16 of them.
        StringBuilder uuid = new StringBuilder(newUUID.replace("-", ""));
        int length = uuid.length();
        if (length > 16) {
            return uuid.substring(0, 16);
        }
        for (int i = 0; i < 16 - length; i++) {
            int letterIndex = (int) ((Math.random() * 26) + 97);
            uuid.append((char) letterIndex);
        }
        return uuid.toString();
    }

    private static JSONObject getSiteObj() throws JSONException {
        JSONObject siteObj = new JSONObject();
        // putOpt is used throughout these helpers, so a null value drops its key instead of
        // writing a JSON null.
        siteObj.putOpt("posid", AD_POSID);
        siteObj.putOpt("adcnt", 2);
        return siteObj;
    }

    private static JSONObject getAppObj() throws JSONException {
        JSONObject appObj = new JSONObject();
        appObj.putOpt("name", "kuwo");
        appObj.putOpt("ver", "4.3.1.0");
        appObj.putOpt("channel", "Trumpchi");
        return appObj;
    }

    private static JSONObject getDeviceObj() throws JSONException {
        JSONObject deviceObj = new JSONObject();
        deviceObj.putOpt("geo", getGeoObj());  //设备的地理位置
        // The runtime client IP wins when it is non-empty; otherwise the cached config value is
        // used, and "" is sent when neither is set.
        String ip = "";
        if (null != CopyrightInfo.CLIENT_IP && CopyrightInfo.CLIENT_IP.length() > 0) {
            ip = CopyrightInfo.CLIENT_IP;
        } else {
            ip = ConfMgr.getStringValue("appconfig", "ipdomian_client_ip", "");
        }
        deviceObj.putOpt("ip", ip);  //Ipv4
        deviceObj.putOpt("devicetype", 1);  //设备类型（1：车载）
        deviceObj.putOpt("make", Build.BRAND); //设备生产厂商
        deviceObj.putOpt("model", "car"); //设备型号
        deviceObj.putOpt("os", "android");   // 设备操作系统类型
        deviceObj.putOpt("osv", Build.VERSION.RELEASE);  // 设备操作系统版本
        deviceObj.putOpt("hwv", Build.HARDWARE);  //设备硬件版本
        deviceObj.putOpt("h", DeviceUtils.HEIGHT);   //设备屏幕高度
        deviceObj.putOpt("w", DeviceUtils.WIDTH);   //设备屏幕宽度
        deviceObj.putOpt("ppi", DeviceUtils.DENSITY_DPI);   // 屏幕每英寸的像素点数
        deviceObj.putOpt("carrier", NetworkStateUtil.getOperatorType());  // 连接运营商
        // Network names map to codes as "WIFI" to 2, "2G" to 4, "3G" to 5 and "4G" to 6; any other
        // name, including null, stays 0 and is sent as the string "0".
        int connectionType = 0;
        String networkTypeName = NetworkStateUtil.getNetworkTypeName();
        if ("WIFI".equals(networkTypeName)) {
            connectionType = 2;
        } else if ("2G".equals(networkTypeName)) {
            connectionType = 4;
        } else if ("3G".equals(networkTypeName)) {
            connectionType = 5;
        } else if ("4G".equals(networkTypeName)) {
            connectionType = 6;
        }
        deviceObj.putOpt("connectiontype", String.valueOf(connectionType)); //网络连接类型
        // When IMEI is null the value passed is null, so putOpt leaves "imei" out; otherwise only
        // its MD5 hash is sent, as it is for the MAC address below.
        deviceObj.putOpt("imei", DeviceUtils.IMEI == null ? null : MD5.getMD5Str(DeviceUtils.IMEI));   //设备唯一标识
        deviceObj.putOpt("mac", MD5.getMD5Str(NetworkStateUtil.getLocalMacAddressFromIp()));  // 设备 Mac 地址

        return deviceObj;
    }

    private static JSONObject getGeoObj() throws JSONException {
        JSONObject geoObj = new JSONObject();
        KwLocationClient locationClient = KwLocationClient.getInstance();
        if (null != locationClient) {
            KwLocationClient.KwLocation location4Record = locationClient.getLocation4Record();
            if (null != location4Record) {
                double latitude = location4Record.getLatitude();
                double longitude = location4Record.getLongitude();
                // A fix where both coordinates are within 1e-6 of zero counts as no location, so
                // the empty geo object is sent; for example lat 0.0000004 with lon 0 returns {}.
                if ((Math.abs(latitude) < 1e-6) && (Math.abs(longitude) < 1e-6)) {
                    return geoObj;
                }
                geoObj.putOpt("lat", latitude);  // 纬度
                geoObj.putOpt("lon", longitude);  // 经度
                geoObj.putOpt("type", 1);  // 位置数据的获取方式
                geoObj.putOpt("accuracy", 1000);  // 经纬度的准确性
                geoObj.putOpt("lastfix", location4Record.getRecordTime());  //位置数据的定位时间
                geoObj.putOpt("country", location4Record.getCountry());  //国家代码
                geoObj.putOpt("city", location4Record.getAreaCityCode());  //城市编码
            }
        }
        return geoObj;
    }

    private static JSONObject getUserObj() throws JSONException {
        JSONObject userObj = new JSONObject();
        userObj.putOpt("id", DeviceUtils.getDeviceId());
        return userObj;
    }

    /**
     * Throws if an entry is not a JSON object, which stops the whole parse; a missing "InLine"
     * only reports an error and skips that entry.
     */
    public static List<AdEntity> initJsonAd(JSONArray ads, TencentAdController.IAdCallbackError adCallbackError) throws JSONException {
        callbackError = adCallbackError;
        List<AdEntity> adList = new ArrayList<>();
        int length = ads.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = ads.getJSONObject(i);
            JSONObject ad = obj.optJSONObject("InLine");
            if (ad == null) {
                error();
                continue;
            }
            AdEntity adEntity = new AdEntity();
            adEntity.adTitle = ad.optString("AdTitle");
            adEntity.advertiser = ad.optString("Advertiser");
            // optLong gives 0 for a missing key, so a missing "Effective" makes startTime 0;
            // otherwise the value is scaled by 1000, for example 1600 becomes 1600000.
            adEntity.startTime = ad.optLong("Effective") * 1000;
            adEntity.endTime = ad.optLong("Expires") * 1000;
            adEntity.errorUrl = ad.optString("Error");

            // Both helpers get the outer array entry, not the InLine object: the audio helper
            // reads InLine again, while the splash helper reads CompanionAds from the outer entry.
            adEntity.media = initAudioAd(obj);
            adEntity.splashImg = initSplashAd(obj);
            adList.add(adEntity);
        }
        return adList;
    }

    private static MediaFilesEntity initAudioAd(JSONObject creative) throws JSONException {
        MediaFilesEntity mediaFiles = null;
        // Relies on initJsonAd having already checked that "InLine" exists on this entry.
        JSONArray meidas = creative.optJSONObject("InLine").optJSONArray("Creatives");
        if (meidas == null || meidas.length() == 0) {
            error();
        } else {
            // Only the first creative and, below, its first media file are used; each empty level
            // reports an error and leaves the result null.
            JSONObject media = meidas.optJSONObject(0);
            if (media == null) {
                error();
            } else {
                JSONArray mediaFilesArray = media.optJSONArray("MediaFiles");
                if (mediaFilesArray == null || mediaFilesArray.length() == 0) {
                    error();
                } else {
                    JSONObject files = mediaFilesArray.optJSONObject(0);
                    if (files == null) {
                        error();
                    } else {
                        mediaFiles = new MediaFilesEntity();
                        mediaFiles.id = files.optInt("Id");
                        mediaFiles.bitrate = files.optInt("Bitrate");
                        mediaFiles.staticResource = files.optString("StaticResource");

                        // Duration, skip offset and tracking come from the creative itself, not
                        // from the media file entry.
                        mediaFiles.duration = media.optInt("Duration");
                        mediaFiles.skipoffset = media.optInt("Skipoffset");
                        mediaFiles.trackingEvents = media.optString("TrackingEvents");

                        JSONArray icons = media.optJSONArray("Icons");
                        // A missing icon list or Clicks object reports an error but still returns
                        // the partly filled entity.
                        if (icons == null || icons.length() == 0) {
                            error();
                        } else {
                            // Writes into the icons object already held by the new
                            // MediaFilesEntity, so that field must be non-null here.
                            initImg(mediaFiles.icons, icons.getJSONObject(0));
                        }
                        JSONObject clicks = media.optJSONObject("Clicks");
                        if (clicks == null) {
                            error();
                        } else {
                            mediaFiles.clickThrough = clicks.optString("ClickThrough");
                            mediaFiles.clickTracking = clicks.optString("ClickTracking");
                        }

                    }
                }
            }
        }

        return mediaFiles;
    }

    private static AdImgEntity initSplashAd(JSONObject creative) throws JSONException {
        AdImgEntity splashImg = null;
        JSONObject companionAds = creative.optJSONObject("CompanionAds");
        JSONArray companion = companionAds == null ? null : companionAds.optJSONArray("Companion");
        // No companions means no splash image, and unlike the audio path this case does not report
        // an error.
        if (companion == null || companion.length() == 0) {
            return splashImg;
        }
        int length = companion.length();

        // Takes the first companion whose AdSlotID is exactly "splash"; later matches are ignored,
        // and with no match the result stays null.
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = companion.optJSONObject(i);
            String adSlotId = jsonObject.optString("AdSlotID");
            if (SPLASH.equals(adSlotId)) {
                splashImg = new AdImgEntity();
                initImg(splashImg, jsonObject);
                break;
            }
        }
        return splashImg;
    }

    /**
     * Missing keys fall back to the org.json defaults, "" for strings and 0 for ints; a missing
     * Clicks object reports an error and leaves the click fields unchanged.
     */
    private static void initImg(AdImgEntity img, JSONObject object) {
        img.adSlotID = object.optString("AdSlotID");
        img.width = object.optInt("Width");
        img.height = object.optInt("Height");
        img.staticResource = object.optString("StaticResource");
        img.altText = object.optString("AltText");

        img.trackingEvents = object.optString("TrackingEvents");
        img.duration = object.optInt("Duration");
        img.skipoffset = object.optInt("Skipoffset");
        JSONObject clicks = object.optJSONObject("Clicks");
        if (clicks == null) {
            error();
        } else {
            img.clickThrough = clicks.optString("ClickThrough");
            img.clickTracking = clicks.optString("ClickTracking");
        }
    }

    /**
     * Called once for each missing part, so one malformed ad can trigger several callbacks; with
     * no callback set it does nothing.
     */
    private static void error() {
        if (callbackError != null) {
            callbackError.callbackError();
        }
    }
}

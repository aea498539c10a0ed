/*
 * Builds the ad configuration request URL from device, app, user, network and location values. It
 * then gets the configuration XML from CacheMgr or over HTTP and parses it with AdDownloadParser.
 * call() runs the whole sequence: build the URL, try the cache, download only when the cache gives
 * nothing, parse, cache a fresh body that parsed, and hand any audio ad config to the mobile ad
 * manager. The cache entry is keyed by the fixed host prefix rather than the full URL, so one
 * stored body serves whatever parameters were sent.
 */
package cn.zenrevik.mod.mobilead;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdConfDownloadRunner extends MessageManager.Runner {

    // 商务组信息
    public static final String CACHE_MOBILEAD_CATEGORY = "MOBILEAD_CACHE";
    // 商务组网址
    public static final String CACHE_MOBILEAD_HOST = UrlManagerUtils.getMobileAdUrl() + "isNew=2&";

    /**
     * Full request URL built by the latest call(); only read inside call().
     */
    private String mXmlUrl = null;

    /**
     * 得到商务组URL
     */
    public static String buildAdUrl(String xmlUrl) {
        // Parameters are appended straight after the prefix, so it must already end in "?" or "&";
        // CACHE_MOBILEAD_HOST ends in "&", giving "...isNew=2&ver=...".
        StringBuilder url = new StringBuilder();
        url.append(xmlUrl);

        url.append("ver=" + DeviceUtils.VERSION_CODE);
        url.append("&appuid=" + App.getAppUid());
        url.append("&cid=" + DeviceUtils.getDeviceId());
        url.append("&src=" + DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=").append(DeviceUtils.PACKAGE_NAME);
        url.append("&packageSign=").append(DeviceUtils.SIGN);
        url.append("&clientip=" + DeviceUtils.CLIENT_NET_IP);

        // 省、市、经纬度
        String province = "";
        String city = "";
        String latitude = "";
        String longitude = "";
        // With no location client or no fix, province, city, latitude and longitude stay empty and
        // are still sent as blank parameters.
        KwLocationClient locationManager = KwLocationClient.getInstance();
        if (locationManager != null) {
            KwLocationClient.KwLocation location = locationManager.getLocation();
            if (location != null) {
                province = location.getProvince();
                city = location.getCity();
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }

        // Province and city may hold non-ASCII text, so they are URL-encoded as UTF-8; an empty
        // value goes out as an empty parameter.
        String encodeProvince = "";
        try {
            encodeProvince = TextUtils.isEmpty(province) ? "" : URLEncoder.encode(province, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String encodeCity = "";
        try {
            encodeCity = TextUtils.isEmpty(city) ? "" : URLEncoder.encode(city, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        url.append("&province=").append(encodeProvince);
        url.append("&city=").append(encodeCity);
        // Sends "-1" when no login uid is stored.
        url.append("&loginUid=" + ConfMgr.getStringValue("", "login_uid", "-1"));
        url.append("&version=").append(DeviceUtils.VERSION_NAME);
        url.append("&net_type=" + NetworkStateUtil.getNetworkTypeName());
        url.append("&devicetype=").append(Build.DEVICE);
        url.append("&vivoVersion=1");

        // 宽高
        url.append("&width=").append(DeviceUtils.WIDTH);
        url.append("&height=").append(DeviceUtils.HEIGHT);
        // 经纬度
        url.append("&latitude=").append(latitude);
        url.append("&longtitude=").append(longitude);

        return url.toString();
    }

    /**
     *
     * @param cacheHost  要缓存的URL
     * @return  返回缓存数据
     */
    public static byte[] getXmlByCache(String cacheHost) {
        // The cache is skipped only when the entry has expired and the network is up; an expired
        // entry is still served while offline, so the last configuration stays usable.
        boolean outOfTime = CacheMgr.getInstance().isOutOfTime(CACHE_MOBILEAD_CATEGORY, cacheHost);
        boolean avaliable = NetworkStateUtil.isAvaliable();
        if (outOfTime && avaliable) {
            /**
             * 过期且有网，重新下载
             */
            LogMgr.e("艾迦号","缓存过期");
            return null;
        }
        else {
            LogMgr.e("艾迦号","读取缓存");
            byte[] datas = null;
            if (!TextUtils.isEmpty(cacheHost)) {
                datas = CacheMgr.getInstance().readBytes(CACHE_MOBILEAD_CATEGORY, cacheHost);
                // A body over 100 * 1024 = 102400 bytes is discarded and deleted from the cache,
                // so the next call downloads again.
                if (datas != null && datas.length > 100 * 1024) {
                    /**
                     * 限制xml的大小在100k以内
                     */
                    datas = null;
                    CacheMgr.getInstance().delete(CACHE_MOBILEAD_CATEGORY, cacheHost);
                }
            }
            return datas;
        }
    }

    @Override
    public void call() {
        mXmlUrl = buildAdUrl(CACHE_MOBILEAD_HOST);
        if (TextUtils.isEmpty(mXmlUrl)) {
            return;
        }
        byte[] datas = getXmlByCache(CACHE_MOBILEAD_HOST);
        boolean isLoadOk = false;
        if (datas == null) {
            HttpSession httpSession = new HttpSession();
            datas = httpSession.getBytes(mXmlUrl);
            // A response shorter than 2 bytes counts as no data, so nothing is parsed or cached.
            if (datas != null && datas.length < 2) {
                datas = null;
            } else {
                isLoadOk = true;
            }
        }

        if (datas != null) {
            final AdParamHandler adHandler = AdDownloadParser.parserXml(datas);
            if (adHandler != null) {
                // Only a body that was just downloaded and then parsed is cached, so unparsable
                // XML is never stored and a body read from the cache is not written back.
                if (!TextUtils.isEmpty(mXmlUrl) && isLoadOk) {
                    CacheMgr.getInstance().cache(CACHE_MOBILEAD_CATEGORY, 60 * 60, 2, CACHE_MOBILEAD_HOST, datas);
                }
                if (adHandler.audioAdConfInfo != null) {
                    // The setter is handed to MessageManager.syncRun rather than called from this
                    // pool thread; a null audio config leaves the manager's value untouched.
                    MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            ModMgr.getMobileAdMgr().setAudioAdConfInfo(adHandler.audioAdConfInfo);
                        }
                    });
                }
            }
        }
    }
}

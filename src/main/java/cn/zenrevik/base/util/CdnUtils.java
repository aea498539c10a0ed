package cn.zenrevik.base.util;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

/**
 * Points image and download URLs at the CDN host named in the (server-delivered) config. Without
 * a configured host, or for a URL without a host, the URL is returned unchanged.
 */
public class CdnUtils {

    private static final String SECTION = "cdn";
    private static final String KEY_IMG_HOST = "img_host";
    private static final String KEY_DOWNLOAD_HOST = "download_host";

    public static String translateImgUrl(String url) {
        return replaceHost(url, ConfMgr.getStringValue(SECTION, KEY_IMG_HOST, ""));
    }

    public static String translateDownloadUrl(String url) {
        return replaceHost(url, ConfMgr.getStringValue(SECTION, KEY_DOWNLOAD_HOST, ""));
    }

    /**
     * host may carry a port ("host:port"); it replaces the URL's whole authority.
     */
    private static String replaceHost(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return url;
        }
        return uri.buildUpon().encodedAuthority(host).build().toString();
    }
}

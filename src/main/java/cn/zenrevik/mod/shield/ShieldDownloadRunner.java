/*
 * Loads the shield switch XML on a background runner. It first applies whatever copy is cached
 * under the key URL. It then downloads fresh bytes when nothing is cached, or when the cache has
 * expired and the network is available and not Wi-Fi only. Usable downloads are applied and
 * cached. Each parse result is handed to the shield manager inside MessageManager.syncRun, so the
 * manager's map is replaced from that runner rather than from this network thread.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

public class ShieldDownloadRunner extends MessageManager.Runner {
    public static final String CACHE_SHIELD_CATEGORY = "SHIELD_CACHE";

    /**
     * 是否需要获取文件
     */
    private boolean needGetData = false;

    /**
     * Sets needGetData as a side effect, so call() must run this before it tests that flag. An
     * empty key leaves the flag at its previous value and returns null.
     */
    private byte[] getXmlByCache(String cacheKey) {
        byte[] buff = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            boolean isTimeout = CacheMgr.getInstance().isOutOfTime(CACHE_SHIELD_CATEGORY, cacheKey);
            boolean netUsable = NetworkStateUtil.isAvaliable() && !NetworkStateUtil.isOnlyWifiConnect();
            needGetData = isTimeout && netUsable;
            buff = CacheMgr.getInstance().readBytes(CACHE_SHIELD_CATEGORY, cacheKey);
        }
        return buff;
    }

    public static boolean isOutOfTime(String cacheKey) {
        return CacheMgr.getInstance().isOutOfTime(CACHE_SHIELD_CATEGORY, cacheKey);
    }

    @Override
    public void call() {
        final String url = AdUrlManagerUtils.buildShieldInfoUrl(true);
        // The URL built with false serves only as the cache key; the one built with true is the
        // address that is fetched.
        String key = AdUrlManagerUtils.buildShieldInfoUrl(false);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key))
            return;
        LogMgr.i("ShieldInfo", "ShieldInfo xml Url:" + url); // 打印
        byte[] buffer = getXmlByCache(key);
        if (buffer != null) {
            parserShieldXml(buffer);
        }
        // Example: cached bytes exist but have expired, and the network is usable. The cached
        // values are applied first, then replaced by the downloaded ones.
        if (buffer == null || needGetData) {
            HttpSession http = new HttpSession();
            byte[] xmlBytes = http.getBytes(url);
            // Responses shorter than two bytes count as empty and are neither parsed nor cached. A
            // null response goes to the parse, which yields no handler, and then skips caching.
            if (xmlBytes != null && xmlBytes.length < 2) {
                xmlBytes = null;
            } else {
                parserShieldXml(xmlBytes);
            }
            if (xmlBytes != null) {
                CacheMgr.getInstance().cache(CACHE_SHIELD_CATEGORY, (int) 3600, 2, key, xmlBytes);
            }
        }
    }

    private void parserShieldXml(byte[] xmlBytes) {
        final ShieldParamHandler shieldInfoHandler = ShieldDownloadParser.parserXml(xmlBytes);
        if (shieldInfoHandler != null && shieldInfoHandler.shieldValue != null) {
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    ModMgr.getShieldMgr().setShieldValue(shieldInfoHandler.shieldValue);
                }
            });
        }
    }
}

/*
 * Loads the hot search word list from the local cache or from the network, and saves a list back
 * to the cache. Reads and writes use the same category and the "hotwords" key, so a read returns
 * the list that was last saved. A network response is decoded as UTF-8 and split into lines, and
 * each trimmed, non-empty line becomes one word.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FetchHotWords {

    /**
     * 从本地读热词
     * @return 热词列表
     */
	public List<String> readFromLocalCache() {
		String str = CacheMgr.getInstance().read(SearchDefine.SEARCH_CACHE_CATEGORY, "hotwords");
		// The new empty ArrayList is handed to the conversion as the list it works with.
		return StringUtils.stringToList(str, new ArrayList<>());
	}

	/**
	 * 从网络获取热词
	 * @return 热词列表
	 */
	public List<String> readFromNet(int uId) {
	    // If the URL is empty, no request is made, result stays null and the method returns null.
	    HttpResult result = null;
	    String url = UrlManagerUtils.getHotWordsUrl(uId);
        HttpSession http = new HttpSession();
        http.setTimeout(SearchDefine.TIMEOUT);

        if (!TextUtils.isEmpty(url)) {
            result = http.get(url);
		}
        String txt = null;
		List<String> strs = null;
		if (result != null && result.isOk() && result.data != null) {
			try {
				// If decoding fails, txt stays null and the empty check below returns null.
				txt = new String(result.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            if (TextUtils.isEmpty(txt)) {
                return null;
            } else {
                // A body containing "<html" is taken as an error page, not a word list, so it
                // yields null.
                if (txt.contains("<html")) {
                    return null;
                }
                strs = new ArrayList<>();
                // Example: "a\n b \n\nc" gives ["a", "b", "c"], and a trailing "\r" left by "\r\n"
                // endings is removed by trim.
                String[] ss = txt.split("\n");
                for (String s : ss) {
                    s = s.trim();
                    if (!TextUtils.isEmpty(s)) {
                        strs.add(s);
                    }
                }
            }
		}
		// Null means there was no usable response, but an empty list can come back if every line
		// was blank.
		return strs;
	}

    /**
     * 保存热词列表到本地
     * @param hotWords 热词列表
     */
	public void savtToLocalCache(List<String> hotWords) {
		String result = StringUtils.listToString(hotWords);
		if (result == null) {
			// A null conversion result is stored as an empty string, so the cache never receives
			// null.
			result = "";
		}
		// The lifetime here is 24 * 60 * 60 = 86400, one day in seconds.
		CacheMgr.getInstance().cache(SearchDefine.SEARCH_CACHE_CATEGORY, 24 * 60 * 60, 1, "hotwords", result);
	}
}

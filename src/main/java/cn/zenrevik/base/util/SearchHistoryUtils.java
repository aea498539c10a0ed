package cn.zenrevik.base.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import cn.zenrevik.base.config.ConfMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords, newest first, kept in the config as a JSON array. A repeated keyword moves
 * to the front; only the newest MAX_COUNT are kept.
 */
public class SearchHistoryUtils {

    private static final String SECTION = "search";
    private static final String KEY = "search_history";
    private static final int MAX_COUNT = 10;

    public static synchronized List<String> getHistoryList() {
        List<String> list = new ArrayList<String>();
        String json = ConfMgr.getStringValue(SECTION, KEY, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static synchronized void add(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> list = getHistoryList();
        list.remove(keyword);
        list.add(0, keyword);
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    public static synchronized void remove(String keyword) {
        List<String> list = getHistoryList();
        if (list.remove(keyword)) {
            save(list);
        }
    }

    public static synchronized void clean() {
        ConfMgr.setStringValue(SECTION, KEY, "", false);
    }

    private static void save(List<String> list) {
        ConfMgr.setStringValue(SECTION, KEY, new JSONArray(list).toString(), false);
    }
}

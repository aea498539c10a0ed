/*
 * Turns a JSON reply into an OnlineRootInfo holding one list section labelled 付费专区, with one
 * SongListInfo per element of data.list.
 */
package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayParser {
    /**
     * Returns null for a null or empty string and for any JSONException, such as a missing data
     * object or list array; the section is added only after every element has parsed. Missing
     * numbers become 0 and missing strings "" through optInt and optString, so
     * {"data":{"startRow":20,"pageSize":20,"list":[]}} gives start 20, count 20, total 0 and no
     * items.
     */
    public static OnlineRootInfo parseJson(String jsonStr) {
        OnlineRootInfo info = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            info = new OnlineRootInfo();
            BaseOnlineSection section = new OnlineList();
            section.setType("list");
            try {
                JSONObject root = new JSONObject(jsonStr);
                JSONObject data = root.getJSONObject("data");
                section.setStart(data.optInt("startRow"));
                section.setCount(data.optInt("pageSize"));
                section.setTotal(data.optInt("total"));
                section.setLabel("付费专区");
                JSONArray jsonList = data.getJSONArray("list");
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject temp = jsonList.getJSONObject(i);
                    SongListInfo listInfo = new SongListInfo();
                    // Maps sid to id, title to name, pic to image URL and tag to info.
                    listInfo.setId(temp.optString("sid"));
                    listInfo.setName(temp.optString("title"));
                    listInfo.setImageUrl(temp.optString("pic"));
                    listInfo.setInfo(temp.optString("tag"));
                    section.add(listInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            info.add(section);
        }
        return info;
    }
}

package cn.zenrevik.base.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Top-level members of a JSON object as strings; nested objects and arrays keep their JSON
     * text. Returns null when the text is not a JSON object.
     */
    public static Map<String, String> jsonToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(obj.get(key)));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}

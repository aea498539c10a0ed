/*
 * Turns one JSON skin description into a SkinPack by copying the named fields, and picks the type
 * from whether a skin URL key is present. Malformed JSON is logged and returns null instead of
 * throwing.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.log.LogMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinParser {

    private static final String KEY_SKIN_COVER = "skinCover";
    private static final String KEY_SKIN_NAME = "skinName";
    private static final String KEY_SKIN_ID = "skinId";
    private static final String KEY_SKIN_PATH = "skinPath";
    private static final String KEY_SKIN_THUMBNAIL_PATH = "skinThumbnailPath";
    private static final String KEY_SKIN_NEED_PAY = "needPay";
    private static final String KEY_SKIN_FILE = "skinFile";
    private static final String KEY_SKIN_VERSIONCODE = "versionCode";
    private static final String KEY_SKIN_URL = "skinUrl";

    /**
     * 解析皮肤信息
     */
    public static SkinPack parse(String json) {
        LogMgr.e(TAG, "json: " + json);
        SkinPack pack = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            LogMgr.e(TAG, "E: " + e.fillInStackTrace());
        }
        if (jsonObject != null) {
            pack = new SkinPack();
            // optString returns an empty string for a missing key, so absent text fields become
            // empty, not null.
            pack.setCover(jsonObject.optString(KEY_SKIN_COVER));
            pack.setSkinName(jsonObject.optString(KEY_SKIN_NAME));
            String skinPath = jsonObject.optString(KEY_SKIN_PATH);
            // The id is first read from "id". For external skins the value under skinId replaces
            // it below.
            pack.setId(jsonObject.optLong("id"));
            LogMgr.e(TAG, "skinPath: " + skinPath);
            pack.setSkinPath(skinPath);
            pack.setThumbnailsPath(jsonObject.optString(KEY_SKIN_THUMBNAIL_PATH));
            pack.setSkinFile(jsonObject.optString(KEY_SKIN_FILE));
            // Checked with has, so an absent key leaves the pack's default untouched.
            if (jsonObject.has(KEY_SKIN_NEED_PAY)) {
                pack.setNeedPay(jsonObject.optBoolean(KEY_SKIN_NEED_PAY));
            }
            if (jsonObject.has(KEY_SKIN_VERSIONCODE)) {
                pack.setVersionCode(jsonObject.optInt(KEY_SKIN_VERSIONCODE));
            }

            // The skinUrl key alone decides the type. Even an empty URL makes the pack external,
            // and SkinPack.equals then keys it by that URL.
            if (jsonObject.has(KEY_SKIN_URL)) {
                // 这时候type类型为external
                pack.setType(SkinPack.TYPE_EXTERNAL);
                pack.setUrl(jsonObject.optString(KEY_SKIN_URL));
                pack.setId(jsonObject.optLong(KEY_SKIN_ID));
            } else {
                pack.setType(SkinPack.TYPE_SYSTEM);
            }
        }
        return pack;
    }

    private static final String TAG = SkinParser.class.getSimpleName();
}

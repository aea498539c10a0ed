/*
 * Reads custom car parameters from a fixed JSON file on external storage and caches them as the
 * string form of a CarVenderParams. Once a parse succeeds, paser returns at once. A missing file,
 * a failed read or invalid JSON is logged and leaves carVenderParams null, so a later call tries
 * again.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CarVenderParams;
import cn.zenrevik.base.util.KwFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机定制接口，解析客户定制的参数到特定字段。
 */
public class CarVenderParamsMgr {
    private final static String CAR_VENDER_FILE = "/sdcard/canconfig.json";

    /**
     * Stays null until a parse succeeds, then holds cp.toString(), whose format is defined by
     * CarVenderParams.
     */
    public static String carVenderParams;

    public static void paser() {
        if (carVenderParams != null) {
            return;
        }
        CarVenderParams cp = paserImpl();
        if (cp != null)
            carVenderParams = cp.toString();
    }

    private static CarVenderParams paserImpl() {
        if (!KwFileUtils.isExist(CAR_VENDER_FILE)) {
            LogMgr.e("CarVenderParamsMgr", CAR_VENDER_FILE + "not exist!");
            return null;
        }
        String jsonStr = KwFileUtils.fileRead(CAR_VENDER_FILE);
        if (jsonStr == null) {
            LogMgr.e("CarVenderParamsMgr", "read fail" + CAR_VENDER_FILE);
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            CarVenderParams cp = new CarVenderParams();
            // Each field accepts two key spellings, and the lower-case key is read only when the
            // camel-case key is absent or empty. For example, {"carbandname":"X"} gives the brand
            // "X", and when neither key is present the brand is an empty string and the parse
            // still succeeds.
            String carBrandName = obj.optString("carBandName", "");
            if (TextUtils.isEmpty(carBrandName)) {
                carBrandName = obj.optString("carbandname", "");
            }

            String carTypeName = obj.optString("carTypeName", "");
            if (TextUtils.isEmpty(carTypeName)) {
                carTypeName = obj.optString("cartypename", "");
            }

            cp.setCarBrand(carBrandName);
            cp.setCarModel(carTypeName);
            return cp;
        } catch (JSONException e) {
            LogMgr.e("CarVenderParamsMgr", "read exception " + CAR_VENDER_FILE);
            e.printStackTrace();
            return null;
        }
    }

}

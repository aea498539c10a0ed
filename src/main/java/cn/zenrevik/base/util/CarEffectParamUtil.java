/*
 * Serialises a car sound-effect parameter set to JSON and saves it as a named file in a fixed
 * folder on external storage. saveParamToLocal builds and logs the JSON string, then hands it to
 * write, which creates the folder and file on first use and overwrites any earlier content.
 * Failures are printed and reported as a false result rather than thrown.
 */
package cn.zenrevik.base.util;

import android.os.Environment;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CarEffectParamUtil {
    /**
     * Evaluated once when the class loads; every saved file sits directly in this folder under the
     * name the caller passes.
     */
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kwmusiccar/careffect";

    /**
     * 保存音效参数到本地文件
     */
    public static boolean saveParamToLocal(String name, CarEffxParams param) {
        // Returns false for a null param or a failed JSON put. The ten band gains go into a nested
        // "EQBandsGain" object under keys EQ0 to EQ9, so nEQBandsGain needs at least ten entries.
        // The remaining fields become top-level keys, for example "BassGain" and "360Surround".
        boolean result = false;
        if (param != null) {
            JSONObject object = new JSONObject();
            JSONObject objParam = new JSONObject();
            try {
                objParam.put("EQ0", param.nEQBandsGain[0]);
                objParam.put("EQ1", param.nEQBandsGain[1]);
                objParam.put("EQ2", param.nEQBandsGain[2]);
                objParam.put("EQ3", param.nEQBandsGain[3]);
                objParam.put("EQ4", param.nEQBandsGain[4]);
                objParam.put("EQ5", param.nEQBandsGain[5]);
                objParam.put("EQ6", param.nEQBandsGain[6]);
                objParam.put("EQ7", param.nEQBandsGain[7]);
                objParam.put("EQ8", param.nEQBandsGain[8]);
                objParam.put("EQ9", param.nEQBandsGain[9]);
                object.put("EQBandsGain", objParam);
                object.put("LFreqSpkCompMode", param.nLFreqSpkCompMode);
                object.put("HFreqSpkCompMode", param.nHFreqSpkCompMode);
                object.put("SpeakerCount", param.nSpeakerCount);
                object.put("BassGain", param.nBassGain);
                object.put("Clarity", param.nClarity);
                object.put("360Surround", param.n360Surround);
                object.put("ImgEnhance", param.nImageEnhance);

            } catch (JSONException e) {
                e.printStackTrace();
                return result;
            }
            String value = object.toString();
            LogMgr.d("carEffectParam", value);
            result = write(name, value);
        }
        return result;
    }

    /**
     * Opens the file in non-append mode, so each save replaces the previous contents. The streams
     * are closed in the try and again in finally, so they also get closed when a write fails
     * partway. The result becomes true only after both close calls return without an IOException.
     */
    private static boolean write(String name, String param) {
        boolean result = false;
        File file = new File(path + "/" + name);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fw = new FileWriter(file, false);
            bw = new BufferedWriter(fw);
            bw.write(param);
            bw.close();
            fw.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeIoStream(bw);
            IOUtils.closeIoStream(fw);
        }

        return result;

    }
}

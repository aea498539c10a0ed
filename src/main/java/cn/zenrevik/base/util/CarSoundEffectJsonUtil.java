/*
 * A standalone tool, run through main, that scans a folder of brand folders, each holding model
 * entries, and writes a text listing of them into the project's assets folder. At both levels,
 * entries whose names contain a dot are skipped. main builds the listing twice: once to print it
 * and once to write it as car_brand.txt. createJsonDataFromFile walks the same tree into a JSON
 * array and only prints it.
 */
package cn.zenrevik.base.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSoundEffectJsonUtil {

    /**
     * Both paths are relative, so they resolve against the process's working directory.
     */
    private static final String filePath = "app/src/main/assets/car_effect/car_effect_param"; //需要解析的EQ参数文件夹路径
    private static final String savePath = "app/src/main/assets/car_effect/"; //需要写入生成的文件夹路径
    /**
     * Accepts only names without a dot. Files with extensions such as .txt are excluded, while any
     * extensionless entry passes, whether it is a folder or a file.
     */
    private static FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return !pathname.getName().contains(".");
        }
    };

    /**
     * Writes the text to savePath plus carFileName, replacing any existing file. No folders are
     * created, so savePath must already exist. IO errors are printed and swallowed.
     */
    private static void createEffectFile(String model, String carFileName) {
        String fileName = savePath + carFileName;
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            File file = new File(fileName);
            fw = new FileWriter(file, false);
            bw = new BufferedWriter(fw);
            bw.write(model);
            bw.close();
            fw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IOUtils.closeIoStream(bw);
            IOUtils.closeIoStream(fw);
        }
    }

    /**
     * For each brand folder, builds {"brandIndex": folder name, "carBrands": [...]} with one
     * object per model entry. In each object, brandName and brandlogo both take the model entry's
     * name. The whole accumulated array is printed after every brand, so the last print holds all
     * brands.
     */
    private static void createJsonDataFromFile(String path) {
        File rootFilePath = new File(path);
        File[] firstBrands = rootFilePath.listFiles(fileFilter);
        JSONArray logoNameArray = new JSONArray();
        for (File brandfile : firstBrands) {
            File[] modles = brandfile.listFiles(fileFilter);
            JSONObject outObj = new JSONObject();
            JSONArray carModleArray = new JSONArray();
            for (File f : modles) {
                JSONObject carmodleObj = null;
                try {
                    outObj.put("brandIndex", brandfile.getName());
                    carmodleObj = new JSONObject();
                    carmodleObj.put("brandIndex", brandfile.getName());
                    carmodleObj.put("brandName", f.getName());
                    carmodleObj.put("brandlogo", f.getName());
                    carModleArray.put(carmodleObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                outObj.put("carBrands", carModleArray);
                logoNameArray.put(outObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println("" + brandfile.getName());
            System.out.println("" + logoNameArray.toString());
        }
    }

    public static void main(String[] args) {
        System.out.print(
                makeConfigStrFormFilePath(filePath)
        );
        createEffectFile(makeConfigStrFormFilePath(filePath), "car_brand.txt");
    }

    /**
     * Produces one line per brand: the brand folder name, a "|", each model name followed by ";",
     * then CRLF. Example: folder "1" holding models A and B gives "1|A;B;\r\n". Order follows
     * listFiles, which does not sort. Any exception ends the scan and returns what was built up to
     * that point.
     */
    private static String makeConfigStrFormFilePath(String path) {
        StringBuffer buffer = new StringBuffer();

        try {
            File rootFilePath = new File(path);
            File[] firstBrands = rootFilePath.listFiles(fileFilter);
            for (File brandfile : firstBrands) {
                buffer.append(brandfile.getName()).append("|");
                File[] modles = brandfile.listFiles(fileFilter);
                for (File f : modles) {
                    buffer.append(f.getName()).append(";");
                }
                buffer.append("\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

}

/*
 * Reads a base `dimens.xml` and writes scaled copies into six resource folders. `gen` reads the
 * file line by line. For each line holding a numeric dimen value, it multiplies the value by a
 * per-folder factor, rounds it through `getFloat`, and rebuilds the line around the new number;
 * every other line is copied unchanged to all outputs. Once the whole file is read, `writeFile`
 * puts each buffer into `dimens.xml` inside its folder. Paths resolve against the working
 * directory, which `gen` prints first.
 */
package cn.dorvino.test.size_base;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;

public class DimenTool {
    public static void gen() {
        //这里填写dimens.xml的路径
        File input = new File("size_base/src/main/res/values/dimens.xml");

        //以下配置 dimen的分辨率 单位 px
        StringBuilder mdpi = new StringBuilder();
        // There is one builder per output folder, and each builder gets every input line in the
        // same order, ending with "\r\n".
        StringBuilder hdpi480x854 = new StringBuilder();
        StringBuilder hdpi1082x480 = new StringBuilder();
        StringBuilder xhdpi800x1280 = new StringBuilder();
        StringBuilder xhdpi1280x720 = new StringBuilder();
        StringBuilder xxhdpi1920x1080 = new StringBuilder();

        BufferedReader br = null;
        String readLine;
        int count = 0;
        try {
            System.out.println("生成不同分辨率：" + new File("./").getAbsolutePath());
            br = new BufferedReader(new FileReader(input));
            while ((readLine = br.readLine()) != null) {
                if (readLine.contains("</dimen>")) {
                    // For `<dimen name="w">100px</dimen>`, `header` is `<dimen name="w">` (up to
                    // the first '>'), and `end` starts two characters before the last '<', giving
                    // `px</dimen>`.
                    String header = readLine.substring(0, readLine.indexOf(">") + 1);
                    String end = readLine.substring(readLine.lastIndexOf("<") - 2/* 2 = 单位（如 px）的长度 */);
                    try {
                        // The number sits between the header and the two-character unit, here 100.
                        // Text that does not parse throws `NumberFormatException`, and the catch
                        // below copies that line unchanged into every builder.
                        double only = Double.parseDouble(readLine.substring(readLine.indexOf(">") + 1, readLine.indexOf("</dimen>") - 2));
                        System.out.println(only);

                        mdpi.append(header).append(getFloat(only * 1.00)).append(end).append("\r\n");

                        // With 100 the output is `44.0px`. The same value gives 65.0 for the
                        // 1082x480 folder, 62.0 for 1280x720, 44.0 for xhdpi, and 100.0 for mdpi
                        // and xxhdpi.
                        hdpi480x854.append(header).append(getFloat(only * 0.44)).append(end).append("\r\n");

                        hdpi1082x480.append(header).append(getFloat(only * 0.65)).append(end).append("\r\n");

                        xhdpi800x1280.append(header).append(getFloat(only * 0.44)).append(end).append("\r\n");

                        xhdpi1280x720.append(header).append(getFloat(only * 0.62)).append(end).append("\r\n");

                        xxhdpi1920x1080.append(header).append(getFloat(only * 1.00)).append(end).append("\r\n");

                    } catch (NumberFormatException e) {
                        mdpi.append(readLine).append("\r\n");
                        hdpi480x854.append(readLine).append("\r\n");
                        hdpi1082x480.append(readLine).append("\r\n");
                        xhdpi800x1280.append(readLine).append("\r\n");
                        xhdpi1280x720.append(readLine).append("\r\n");
                        xxhdpi1920x1080.append(readLine).append("\r\n");
                    }
                } else {
                    mdpi.append(readLine).append("\r\n");
                    hdpi480x854.append(readLine).append("\r\n");
                    hdpi1082x480.append(readLine).append("\r\n");
                    xhdpi800x1280.append(readLine).append("\r\n");
                    xhdpi1280x720.append(readLine).append("\r\n");
                    xxhdpi1920x1080.append(readLine).append("\r\n");
                }
                count++;
            }
            // Closing here and again in `finally` does no harm, because closing an already closed
            // `BufferedReader` has no effect.
            br.close();

            System.out.println("<!--  sw720 -->");

            // Files are written only after the whole input has been read, so an `IOException`
            // while reading leaves every output untouched.
            writeFile("size_base/src/main/res/values-mdpi", mdpi.toString());
            writeFile("size_base/src/main/res/values-hdpi", hdpi480x854.toString());
            writeFile("size_base/src/main/res/values-hdpi-1082x480", hdpi1082x480.toString());
            writeFile("size_base/src/main/res/values-xhdpi", xhdpi800x1280.toString());
            writeFile("size_base/src/main/res/values-xhdpi-1280x720", xhdpi1280x720.toString());
            writeFile("size_base/src/main/res/values-xxhdpi", xxhdpi1920x1080.toString());

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

        }
    }

    /**
     * `new BigDecimal(double)` keeps the exact binary value, and half-up rounding to two places
     * works on that value. So 0.125 becomes 0.13, while 1.005, stored slightly below 1.005,
     * becomes 1.0; the result is then narrowed to float.
     */
    public static float getFloat(double only) {
        return new BigDecimal(only).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    public static void main(String[] args) {
        gen();
    }

    /**
     * A missing folder is created with `mkdir`, which makes only one level. `FileWriter` then
     * replaces any existing `dimens.xml` in that folder.
     */
    public static void writeFile(String path, String text) {
        File file = null;
        File file2 = new File(path);
        if (!file2.exists()) {
            if (file2.mkdir()) {
                file = new File(file2.getAbsolutePath() + File.separator + "dimens.xml");
            }
        } else {
            file = new File(file2.getAbsolutePath() + File.separator + "dimens.xml");
        }

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            // `println` adds the platform line separator after the text, which already ends with
            // "\r\n".
            pw.println(text);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (pw != null) {
            pw.close();
        }
    }
}

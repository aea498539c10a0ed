/*
 * Turns a byte array of tab-separated lines into a list of radio Music records. parse reads the
 * bytes line by line with the platform default charset. Any line with exactly three fields stores
 * its third field as an offset under the key "radio" plus fid. Every line is also handed to
 * getMusicInfo, which keeps only 14-field lines whose first field is all digits. The public static
 * name, id and position are stamped onto each record, so they must hold the current list's values
 * before parse runs.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.quku.SourceType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedList;

public class RadioXmlParser {
    /**
     * parse copies these shared fields into every record it builds and never resets them.
     */
    public static int position = -1;
    private static final String TAG = "RadioXmlParser";
    private static final String splitTag = "\t";
    public static String name = "";
    public static long id = 0;

    /**
     * Returns null for empty text, a field count other than 14, or a non-numeric or unparsable
     * first field. For example, "42\tA\tB\t…\t1" with 14 fields gives rid 42, artist A, name B and
     * chargeType 1.
     */
    protected static Music getMusicInfo(String radioText) {
        if (TextUtils.isEmpty(radioText)) {
            LogMgr.w(TAG, "[getMusicInfo] empty param");
            return null;
        }
        LogMgr.d(TAG, "[getMusicInfo] record = " + radioText);
        String[] strVal = radioText.split(splitTag);
        // String.split drops trailing empty strings, so a line whose last fields are blank yields
        // fewer than 14 parts and is rejected.
        if (14 != strVal.length) {
            LogMgr.w(TAG, "[getMusicInfo] lenth = " + strVal.length);
            return null;
        }
        String rid = strVal[0];
        if (!rid.matches("^\\d+$")) {
            LogMgr.w(TAG, "[getMusicInfo] reg match failed");
            return null;
        }

        Music music = new Music();
        // The regex admits digit runs too long for a long, so parseLong can still fail here.
        try {
            music.rid = Long.parseLong(rid);
        } catch (Exception e) {
            LogMgr.e(TAG, "[getMusicInfo] rid invalid: " + rid);
            return null;
        }
        music.artist = strVal[1];
        music.name = strVal[2];
        // If the charge field is not an integer, chargeType keeps its default and the record is
        // still returned.
        try {
            music.chargeType = Integer.valueOf(strVal[13]);
        } catch (Exception e) {
        }
        return music;
    }

    /**
     * Returns null only for null or empty input; otherwise it returns a list, which may be empty.
     */
    public static Collection<Music> parse(byte[] bytes, int fid) {
        if (bytes == null || bytes.length == 0) {
            LogMgr.e(TAG, "[parse] bad params");
            return null;
        }
        String line;
        LinkedList<Music> musics = new LinkedList<>();
        ByteArrayInputStream bis = null;
        InputStreamReader inReader = null;
        BufferedReader reader = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            inReader = new InputStreamReader(bis);
            reader = new BufferedReader(inReader);
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!TextUtils.isEmpty(line)) {
                    String[] parts = line.split(splitTag);
                    // a three-field line carries the offset for this radio
                    if (3 == parts.length) {
                        // A non-numeric third field throws here, which ends the loop; the records
                        // gathered so far are still returned.
                        long offset = Long.parseLong(parts[2]);
                        ConfMgr.setLongValue("quku", "radio" + fid, offset, false);
                        LogMgr.i("RadioOffset", "set fid = " + fid + "offset = " + offset);
                    }
                }
                // An offset line reaches this call too, but its three fields fail the 14-field
                // check, so it produces no record.
                Music music = getMusicInfo(line);
                if (music != null) {
                    music.psrc = SourceType.RADIO.getTypeName();
                    music.songListName = name;
                    music.songListId = id;
                    music.songListPosition = position;
                    musics.add(music);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (Exception e2) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e3) {
                }
            }
        } catch (Exception e4) {
            LogMgr.e(TAG, e4);
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e5) {
                }
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (Exception e6) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e7) {
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e8) {
                }
            }
            if (inReader != null) {
                try {
                    inReader.close();
                } catch (Exception e9) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e10) {
                }
            }
            throw th;
        }
        return musics;
    }
}

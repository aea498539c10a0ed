package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtils {
    /** Separates the items written by listToString. */
    private static final String LIST_SEPARATOR = "\n";
    private static final Pattern NUMERIC = Pattern.compile("\\d+");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+");

    private StringUtils() {
    }

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    /** True for a non-empty string of ASCII digits only. */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    public static int String2Int(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /** ASCII letters only, so a CJK character never counts as part of a word. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** URL-encodes s in the charset; s is returned unchanged if the charset is unknown. */
    public static String encodeUrl(String s, String charset) throws UnsupportedEncodingException {
        return s == null ? null : URLEncoder.encode(s, charset);
    }

    /** s without leading and trailing whitespace. */
    public static String strip(String s) {
        return s == null ? null : s.trim();
    }

    /** s with the characters not allowed in file names removed. */
    public static String filterForFile(String s) {
        return KwFileUtils.delInvalidFileNameStr(s);
    }

    public static String throwable2String(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /** Joins the items one per line; null for a null list. */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        return TextUtils.join(LIST_SEPARATOR, list);
    }

    /**
     * Adds the non-empty lines of a listToString value to list and returns list; null when s is
     * null or empty, i.e. when nothing was stored.
     */
    public static List<String> stringToList(String s, List<String> list) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        for (String item : s.split(LIST_SEPARATOR)) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }
}

package cn.zenrevik.ui.urlmanage;

import android.util.Base64;

import cn.zenrevik.base.crypt.KuwoDES;

import java.nio.charset.Charset;

/**
 * Builds the sign-in service requests: the query is DES-encrypted with REQUEST_KEY and appended,
 * in URL-safe Base64, to a prefix that ends in "q=". parseUrl reverses it for the service side.
 * The query carries sx, the key the service encodes its reply with (see KSingUtils).
 */
public class KSingUrlManagerUtils {
    private static final byte[] REQUEST_KEY = {'k', 's', 'g', 'q', '2', 'v', '8', 'n'};
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String createUrl(String prefix, byte[] data) {
        byte[] des = KuwoDES.encrypt(data, data.length, REQUEST_KEY, REQUEST_KEY.length);
        return prefix + Base64.encodeToString(des, FLAGS);
    }

    /** The query text of a url made by createUrl (read from its last "q="), or null if unreadable. */
    public static String parseUrl(String url) {
        String q = url.substring(url.lastIndexOf("q=") + 2);
        int end = q.indexOf('&');
        if (end >= 0) {
            q = q.substring(0, end);
        }
        try {
            byte[] des = Base64.decode(q, FLAGS);
            byte[] data = KuwoDES.decrypt(des, des.length, REQUEST_KEY, REQUEST_KEY.length);
            return data == null ? null : new String(data, Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

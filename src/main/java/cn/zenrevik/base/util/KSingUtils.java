package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.util.Base64;

import cn.zenrevik.base.crypt.KuwoDES;

import java.nio.charset.Charset;

/**
 * Replies of the sign-in service: UTF-8 text, DES-encrypted with the sx value of the request
 * (DeviceUtils.getKsingSecretKey()), in Base64.
 */
public class KSingUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Decodes a reply to this app's request; "" when it is empty or not a valid reply. */
    public static String decodeKSing(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        byte[] key = DeviceUtils.getKsingSecretKey().getBytes(UTF8);
        try {
            byte[] des = Base64.decode(data, Base64.DEFAULT);
            byte[] text = KuwoDES.decrypt(des, des.length, key, key.length);
            return text == null ? "" : new String(text, UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Encodes a reply for a request whose sx was key; decodeKSing reverses it. */
    public static String encodeKSing(String text, String key) {
        byte[] src = text.getBytes(UTF8);
        byte[] k = key.getBytes(UTF8);
        byte[] des = KuwoDES.encrypt(src, src.length, k, k.length);
        return Base64.encodeToString(des, Base64.NO_WRAP);
    }
}

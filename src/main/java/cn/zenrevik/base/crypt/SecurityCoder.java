package cn.zenrevik.base.crypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible text coding for values carried in URLs: the UTF-8 bytes XORed with the key, in
 * URL-safe Base64 without padding.
 */
public class SecurityCoder {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String data, String key) {
        byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(Base64Coder.xor(bytes, bytes.length, key), FLAGS);
    }

    public static String decrypt(String data, String key) {
        byte[] bytes = Base64.decode(data, FLAGS);
        return new String(Base64Coder.xor(bytes, bytes.length, key), Charset.forName("UTF-8"));
    }
}

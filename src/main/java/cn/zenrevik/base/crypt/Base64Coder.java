package cn.zenrevik.base.crypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks. The keyed forms XOR the bytes with the key's UTF-8 bytes (repeated)
 * before encoding and after decoding, so a keyed encode is undone by a decode with the same key.
 * A null or empty key leaves the bytes as they are.
 */
public class Base64Coder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Encodes the first len bytes of data. */
    public static char[] encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP).toCharArray();
    }

    public static char[] encode(byte[] data, int len, String key) {
        return encode(xor(data, len, key), len);
    }

    /** Decodes s; characters outside the Base64 alphabet (e.g. line breaks) are skipped. */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    /** Encodes the UTF-8 bytes of s. */
    public static String encodeString(String s) {
        return encode(s.getBytes(Charset.forName("UTF-8")));
    }

    /** Encodes s taken in the given charset, XORed with key. */
    public static String encodeString(String s, String charset, String key) {
        byte[] bytes = s.getBytes(Charset.forName(charset));
        return encode(xor(bytes, bytes.length, key));
    }

    /** Reverses encodeString: decodes s, XORs with key and reads the bytes in the given charset. */
    public static String decodeString(String s, String charset, String key) {
        byte[] bytes = decode(s);
        return new String(xor(bytes, bytes.length, key), Charset.forName(charset));
    }

    /** A copy of the first len bytes of data, XORed with the repeated key. */
    static byte[] xor(byte[] data, int len, String key) {
        byte[] out = new byte[len];
        System.arraycopy(data, 0, out, 0, len);
        if (key == null || key.isEmpty()) {
            return out;
        }
        byte[] k = key.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < len; i++) {
            out[i] ^= k[i % k.length];
        }
        return out;
    }
}

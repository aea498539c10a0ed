package cn.zenrevik.base.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) used to encode request queries. Only the first 8 bytes of a key are
 * used; a shorter key is padded with zeros.
 */
public class KuwoDES {
    public static final byte[] SECRET_KEY = {'z', 'r', 'c', 'a', 'r', 'q', '7', 'k'};
    public static final int SECRET_KEY_LENGTH = SECRET_KEY.length;

    /** Encrypts the first len bytes of src. */
    public static byte[] encrypt(byte[] src, int len, byte[] key, int keyLen) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, keyLen).doFinal(src, 0, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the first len bytes of src; null if they are not valid cipher text for key. */
    public static byte[] decrypt(byte[] src, int len, byte[] key, int keyLen) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key, keyLen).doFinal(src, 0, len);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, int keyLen) throws GeneralSecurityException {
        byte[] k = new byte[8];
        System.arraycopy(key, 0, k, 0, Math.min(8, keyLen));
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "DES"));
        return c;
    }
}

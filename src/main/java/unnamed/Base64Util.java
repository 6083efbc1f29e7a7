package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and text forms of bytes for passwords and keys: MD5 digests (digest, hash,
 * encodeBytes), upper-case hex (encode) and Base64 without line breaks (encodeToString,
 * toBase64String).
 */
public class Base64Util {

    static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The MD5 digest of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    public static byte[] encodeBytes(byte[] data) {
        return digest(data);
    }

    /** Upper-case hex, two digits per byte. */
    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String toBase64String(byte[] data) {
        return encodeToString(data);
    }
}

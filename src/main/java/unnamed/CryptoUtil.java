package unnamed;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body cipher of the app's secure interfaces (issecurity=true): AES/ECB/PKCS5Padding with the
 * first 16 bytes of the key (zero-padded when shorter), cipher bytes written as upper-case hex.
 * Plain Java only, so the backend replacement uses this same class for its side of the protocol.
 */
public class CryptoUtil {

    public static byte[] encryptData(String data, String key, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return cipher.doFinal(data.getBytes(charset(charset)));
    }

    public static String encodeData(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }

    public static byte[] decodeData(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** Decrypts hex cipher text; the plain text is read as UTF-8. Null when it is not our cipher. */
    public static String decryptData(String data, String key) {
        return decryptData(data, key, "UTF-8");
    }

    public static String decryptData(String data, String key, String charset) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(decodeData(data.trim())), charset(charset));
        } catch (Exception e) {
            return null;
        }
    }

    /** Cipher bytes of data (UTF-8 unless charset names another); empty on failure. */
    public static byte[] encrypt(String data, String key, String charset) {
        try {
            return encryptData(data == null ? "" : data, key, charset);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String encrypt(String data, String key) {
        return encodeData(encrypt(data, key, "UTF-8"));
    }

    public static String decrypt(String data, String key) {
        return data == null ? null : decryptData(data, key);
    }

    /** Text made by encrypt (a scanned code); the input itself when it is not. */
    public static String decodeString(String data, String key) {
        String s = data == null ? null : decryptData(data, key);
        return s == null ? String.valueOf(data) : s;
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] k = new byte[16];
        byte[] src = (key == null ? "" : key).getBytes(Charset.forName("UTF-8"));
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        return new SecretKeySpec(k, "AES");
    }

    private static Charset charset(String name) {
        return Charset.forName(name == null || name.length() == 0 ? "UTF-8" : name);
    }
}

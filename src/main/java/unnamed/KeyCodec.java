package unnamed;

import android.util.Base64;

/**
 * The push AES key: the regSecret the push server gave, Base64 text, decoded to its bytes.
 */
public class KeyCodec {

    public static byte[] decodeKey(String secret) {
        return Base64.decode(secret, Base64.NO_WRAP);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local AES key for values it keeps encrypted on the device: 16 random bytes, made once,
 * kept as hex in the "key" preferences and handed out as hex from then on.
 */
public class KeyProvider {

    public static KeyProvider instance;
    public final SharedPreferences preferences;

    public KeyProvider(Context context) {
        preferences = GeneralUtils.getPreferences(context, "key");
    }

    public static synchronized KeyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new KeyProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getKey() {
        String key = preferences.getString("aes_key", null);
        if (key == null) {
            key = HexUtils.toHexString(GeneralUtils.generateRandomBytes16());
            preferences.edit().putString("aes_key", key).apply();
        }
        return key;
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * A random key kept in the app's private preferences, made once per key alias by initialize.
 */
public class LocalStore {

    public static class StoredValue {
        public final String alias;
        public final String value;

        public StoredValue(String alias, String value) {
            this.alias = alias;
            this.value = value;
        }
    }

    public static LocalStore instance;

    public final SharedPreferences prefs;

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore(context.getApplicationContext());
        }
        return instance;
    }

    public LocalStore(Context context) {
        prefs = context.getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    /** The stored key, or null before initialize. */
    public StoredValue getStoredValue() {
        String value = prefs.getString("value", null);
        return value == null ? null : new StoredValue(prefs.getString("alias", ""), value);
    }

    /** Makes and stores a new 128-bit key (hex) unless one is stored already. */
    public void initialize(String keyAlias) {
        if (prefs.contains("value")) {
            return;
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b & 0xff));
        }
        prefs.edit().putString("alias", keyAlias == null ? "" : keyAlias).putString("value", hex.toString()).apply();
    }
}

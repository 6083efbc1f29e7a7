package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The Android id of the device, sent with the push registration.
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

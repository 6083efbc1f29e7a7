package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.ralreno.core.util.Log;

import java.security.SecureRandom;
import java.util.List;

/**
 * The device's open UDID, kept in the "openudid_prefs" preferences under "openudid". startLookup
 * makes it when none is stored: the Android id, or 16 random hex digits when that id is missing
 * or the well-known emulator value. initialized tells CommonUtils.getOpenUdid that it is set.
 */
public class OpenUdidManager {

    public static final String PREFS_NAME = "openudid_prefs";
    public static final String PREF_KEY = "openudid";
    /** The Android id that many devices share; not usable as a device id. */
    public static final String BAD_ANDROID_ID = "9774d56d682e549c";

    public static String openUdid;
    public static boolean initialized;

    public final Context context;
    public final SharedPreferences prefs;
    /** Services of the "org.OpenUDID.GETUDID" action found in this package. */
    public List<ResolveInfo> matchingServices;

    public OpenUdidManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void startLookup() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() < 15 || BAD_ANDROID_ID.equals(id)) {
            id = Long.toHexString(new SecureRandom().nextLong());
        }
        prefs.edit().putString(PREF_KEY, id).apply();
        openUdid = id;
        initialized = true;
        Log.debugWithTag("OpenUDID", "OpenUDID: " + id);
    }
}

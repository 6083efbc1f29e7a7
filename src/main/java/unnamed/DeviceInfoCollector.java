/*
 * Builds one pipe-separated device description with five fields in a fixed order: screen height
 * and width, OS release, SDK level, Android ID and SIM operator. Each include flag set at
 * construction decides whether its field is looked up or replaced by the text off. A lookup that
 * throws leaves its field empty, so the fixed four separators keep the positions aligned. For
 * example, 2400,1080|11|30|off| means the Android ID was disabled and the SIM operator came back
 * empty.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** device info type, V2 */
public class DeviceInfoCollector extends BaseDeviceInfo {
    public boolean includeScreen;
    public boolean includeOsVersion;
    public boolean includeSdkVersion;
    public boolean includeAndroidId;
    public boolean includeSimOperator;

    public DeviceInfoCollector(Context context, int id, boolean includeScreen, boolean includeOsVersion,
                               boolean includeSdkVersion, boolean includeAndroidId, boolean includeSimOperator) {
        super(context, id);
        this.includeScreen = includeScreen;
        this.includeOsVersion = includeOsVersion;
        this.includeSdkVersion = includeSdkVersion;
        this.includeAndroidId = includeAndroidId;
        this.includeSimOperator = includeSimOperator;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public ChannelType getInfoType() {
        return ChannelType.DeviceInfoV2;
    }

    @Override
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        // 1. Size
        String screen = "";
        // Height comes before width, and a failed display query leaves this field empty rather
        // than off.
        if (!includeScreen) {
            screen = "off";
        } else {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                screen = dm.heightPixels + "," + dm.widthPixels;
            } catch (Throwable th) {
            }
        }
        sb.append(screen).append("|");

        // 2. OS version
        String osVersion = "";
        if (!includeOsVersion) {
            osVersion = "off";
        } else {
            try {
                osVersion = android.os.Build.VERSION.RELEASE;
            } catch (Throwable th) {
            }
        }
        sb.append(osVersion).append("|");

         // 3. SDK version
        String sdkVersion = "";
        if (!includeSdkVersion) {
            sdkVersion = "off";
        } else {
            try {
                sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            } catch (Throwable th) {
            }
        }
        sb.append(sdkVersion).append("|");

        // 4. android id
        String androidId = "";
        if (!includeAndroidId) {
            androidId = "off";
        } else {
            try {
                // Settings.Secure.getString can return null, which StringBuilder appends as the
                // text null.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
            }
        }
        sb.append(androidId).append("|");

        // 5. sim operator
        String simOperator = "";
        if (!includeSimOperator) {
            simOperator = "off";
        } else {
            try {
                // Any Throwable, including a null telephony service, leaves the operator empty.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                simOperator = tm.getSimOperator();
            } catch (Throwable th) {
            }
        }
        // The last field has no trailing separator.
        sb.append(simOperator);

        return sb.toString();
    }
}

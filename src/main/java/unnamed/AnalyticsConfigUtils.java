/*
 * Static helpers for app metadata and analytics settings. Most getters read fields of the config
 * object held by the DeviceIdRepository singleton, while getVersionName and getChannel2 query the
 * PackageManager. getChannel2 first looks for a channel registered for an sdkId/code pair through
 * findConfig. Failing that, it fills config.channel from the manifest meta-data key "CHANNEL" and
 * returns the stored value. getEmuiVersion reads a system property and defaults to an empty
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class AnalyticsConfigUtils
{
    public static String getVersionName(Context context) {
        // Yields "" when the context is null or the package lookup fails; otherwise it is
        // pInfo.versionName as reported by the platform.
        String versionName = "";
        PackageManager packageManager;
        if (context == null){
            return versionName;
        }
        packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HiLog.warn("HianalyticsSDK", "getVersion(): The package name is not correct!");
        }
        return versionName;
    }

    public static String getAppId() {
        return DeviceIdRepository.getInstance().config.appId;
    }

    public static String getAppSecret() {
        return DeviceIdRepository.getInstance().config.appSecret;
    }

    public static String getDisplayName() {
        String appName = DeviceIdRepository.getInstance().config.appName;

        // When appName is null or empty, the display name falls back to the app secret, not the
        // app id.
        return TextUtils.isEmpty(appName) ? getAppSecret() : appName;
    }

    public static String getRegion() {
        return DeviceIdRepository.getInstance().config.region;
    }

    public static String getTraceId(boolean groupSwitch) {
        // With the switch off, an empty string comes back and the repository is never read.
        if (!groupSwitch) {
            return "";
        }

        return DeviceIdRepository.getInstance().config.traceId;
    }

    public static String getChannel2(Context context, String sdkId, String code) {
        // A non-empty channel from the sdkId/code registry wins over the manifest value; a missing
        // registry or entry counts as empty and falls through to the manifest path.
        ChannelInfo channelInfo = findConfig(sdkId, code);
        String configChannel = channelInfo != null ? channelInfo.channel : "";
        if (!TextUtils.isEmpty(configChannel)) {
            channelInfo = findConfig(sdkId, code);
            return channelInfo != null ? channelInfo.channel : "";
        } else {

            // config.channel acts as a cache: the manifest is read only while that field is null
            // or empty, and later calls return the stored value.
            if (TextUtils.isEmpty(DeviceIdRepository.getInstance().config.channel)) {
                String channel = "Unknown";

                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        Object channelObj = appInfo.metaData.get("CHANNEL");
                        if (channelObj != null) {
                            channel = channelObj.toString();
                            // Channels longer than 256 characters become "Unknown", as do a
                            // missing key, missing meta-data or a NameNotFoundException.
                            if (channel.length() > 256) {
                                channel = "Unknown";
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    HiLog.warn("HianalyticsSDK", "getChannel(): The packageName is not correct!");
                    channel = "Unknown";
                }


                // If checkStringLength rejects the value, "" is stored, which leaves the field
                // empty so the next call resolves it from the manifest again.
                DeviceIdRepository.getInstance().config.channel = CommonUtils.checkStringLength("channel", channel, 256) ? channel : "";
            }
            return DeviceIdRepository.getInstance().config.channel;
        }
    }

    public static void setAgentId(String agcId) {
        DeviceIdRepository.getInstance().config.agcId = agcId;
    }

    public static String getEmuiVersion()
    {
        return CommonUtils.getSystemProperty("ro.build.version.emui", "");
    }

    /**
     * Returns null when no ConfigRegistry exists for sdkId; otherwise whatever that registry's
     * findChannelInfo returns for code.
     */
    public static ChannelInfo findConfig(String sdkId, String code) {
        ChannelInfo channelInfo = null;
        ConfigRegistry configRegistry = DeviceIdRepository.getInstance().getRegistry(sdkId);
        if (configRegistry != null)
        {
            channelInfo = configRegistry.findChannelInfo(code);
        }

        return channelInfo;
    }
}

/*
 * Picks one device identifier and reports which kind it is. It tries the values from the subclass
 * hooks first, in a fixed order: cached UDID, then IMEI, then SN. After that, the integer from
 * readSupportFlags decides which platform sources are tried. Lookups share the cache from
 * DeviceIdRepository.getInstance(), so a non-empty UDID, serial, IMEI or version string found once
 * is reused by later calls. getSerialNumber and getImei can also be called on their own and fill
 * the same cache.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import java.lang.reflect.InvocationTargetException;

public abstract class DeviceIdProvider {
    public DeviceIdResult getDeviceId(Context context) {
        // 获取设备的udid，imei，sn信息
        String udid = readCachedUdid();
        if (!TextUtils.isEmpty(udid)) {
            return new DeviceIdResult(DeviceIdType.UDID, udid);
        }
        String imei = readImei();
        if (!TextUtils.isEmpty(imei)) {
            return new DeviceIdResult(DeviceIdType.IMEI, imei);
        }
        DeviceIdCache idCache = DeviceIdRepository.getInstance().cache;
        // The version string is fetched only when the cache lacks it. A non-empty value sets
        // premission, which chooses between the two branches below.
        if (TextUtils.isEmpty(idCache.emuiVersion)) {
            idCache.setEmuiVersion(AnalyticsConfigUtils.getEmuiVersion());
        }
        boolean premission = !TextUtils.isEmpty(idCache.emuiVersion);
        String sn = readSn();
        if (!TextUtils.isEmpty(sn)) {
            // With premission the raw SN is returned; without it the SN is passed to the
            // subclass's generateUdid and returned as a UDID.
            return premission ? new DeviceIdResult(DeviceIdType.SN, sn) : new DeviceIdResult(DeviceIdType.UDID, generateUdid(sn));
        }
        int supportFlag = readSupportFlags();
        String tmp = "";
        if (premission) {
            // Any non-zero flag value allows the reflective UDID lookup. The lookup runs only when
            // the cache has no UDID, and it stores its result back, or an empty string when a
            // caught failure left tmp unchanged.
            if (supportFlag != 0) {
                DeviceIdCache idCache2 = DeviceIdRepository.getInstance().cache;
                if (TextUtils.isEmpty(idCache2.getUdid())) {
                    String failure = null;
                    try {
                        // A static method is called by reflection on a class that may not exist on
                        // the device, so its absence shows up as ClassNotFoundException or
                        // NoSuchMethodException instead of a link error.
                        tmp = (String) Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID")
                                .invoke(null);
                        HiLog.info("HianalyticsSDK", "getUDID success");
                    } catch (ClassNotFoundException e) {
                        failure = "getUDID method invoke failed";
                    } catch (AndroidRuntimeException e) {
                        failure = "getUDID getudid failed, RuntimeException is AndroidRuntimeException";
                    } catch (NoSuchMethodException e) {
                        failure = "getUDID method invoke failed : NoSuchMethodException";
                    } catch (IllegalAccessException e) {
                        failure = "getUDID method invoke failed : Illegal AccessException";
                    } catch (IllegalArgumentException e) {
                        failure = "getUDID method invoke failed : Illegal ArgumentException";
                    } catch (InvocationTargetException e) {
                        failure = "getUDID method invoke failed : InvocationTargetException";
                    }
                    // Each caught failure is logged once as a warning, and tmp stays empty, so the
                    // code continues to the IMEI and SN checks.
                    if (failure != null) {
                        HiLog.warn("HianalyticsSDK", failure);
                    }
                    idCache2.udid = tmp;
                }
                tmp = idCache2.getUdid();
                if (!TextUtils.isEmpty(tmp)) {
                    return new DeviceIdResult(DeviceIdType.UDID, tmp);
                }
            }
            // Bit 0x02 permits the IMEI, and bit 0x01 permits the serial as a fallback, which is
            // returned even if it is empty. Example: flags 0x03 with no UDID and no IMEI yields SN
            // with whatever getSerialNumber returns.
            if ((supportFlag & 0x02) != 0) {
                tmp = getImei(context);
                if (!TextUtils.isEmpty(tmp)) {
                    return new DeviceIdResult(DeviceIdType.IMEI, tmp);
                }
            }
            return (supportFlag & 0x01) != 0 ?
                    new DeviceIdResult(DeviceIdType.SN, getSerialNumber(context)) :
                    new DeviceIdResult(DeviceIdType.EMPTY, tmp);
        }
        // Without premission, bits 0x04 and 0x01 together give a UDID generated from the serial.
        // For example, flags 0x05 returns a UDID at once, while 0x01 alone returns the raw serial
        // if it is non-empty.
        if ((supportFlag & 0x04) != 0 && (supportFlag & 0x01) != 0) {
            return new DeviceIdResult(DeviceIdType.UDID, generateUdid(getSerialNumber(context)));
        }
        if ((supportFlag & 0x01) != 0) { // 支持SN
            tmp = getSerialNumber(context);
            if (!TextUtils.isEmpty(tmp)) {
                return new DeviceIdResult(DeviceIdType.SN, tmp);
            }
        }
        // The IMEI branch returns the value even when it is empty; with neither bit set the result
        // is EMPTY.
        return (supportFlag & 0x02) != 0 ? // 支持IMEI
                new DeviceIdResult(DeviceIdType.IMEI, getImei(context)) :
                new DeviceIdResult(DeviceIdType.EMPTY, tmp);
    }

    public final String getSerialNumber(Context context) {
        // A non-empty cached serial short-circuits. Empty results are cached too, but this
        // emptiness check makes the next call query again.
        DeviceIdCache idCache2 = DeviceIdRepository.getInstance().cache;
        if (!TextUtils.isEmpty(idCache2.serial)) {
            return idCache2.serial;
        }
        String serial = Build.SERIAL;
        // The fallback to Build.getSerial is used only when Build.SERIAL is empty or the text
        // unknown, and only when READ_PHONE_STATE is granted (0 is
        // PackageManager.PERMISSION_GRANTED).
        if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("unknown")) {
            HiLog.debug("HianalyticsSDK", "getSerial : is executed.");
            if (context != null &&
                    context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException ignored) {
                    HiLog.warn("HianalyticsSDK", "getSerial() Incorrect permissions!");
                    serial = "";
                }
            } else {
                serial = "";
            }
        }
        idCache2.serial = serial;
        return serial;
    }

    public final String getImei(Context context) {
        DeviceIdCache idCache2 = DeviceIdRepository.getInstance().cache;
        // This follows the same caching rule as getSerialNumber: only a non-empty IMEI is reused.
        if (!TextUtils.isEmpty(idCache2.imei)) {
            return idCache2.imei;
        }
        String imei = "";
        // When GeneralUtils.lacksPermission reports READ_PHONE_STATE missing, the IMEI stays
        // empty; a null TelephonyManager also yields an empty string.
        if (!GeneralUtils.lacksPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                TelephonyManager ats = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = ats != null ? ats.getDeviceId() : "";
            } catch (SecurityException ignored) {
                HiLog.error("HianalyticsSDK", "getDeviceID Incorrect permissions!");
                imei = "";
            }
        }
        idCache2.imei = imei;
        return imei;
    }

    /**
     * These are the subclass hooks. An empty or null value from a read method makes getDeviceId
     * fall through to the next source, and readSupportFlags supplies the bit mask tested there.
     */
    public abstract String readCachedUdid();

    /**
     * Called with a serial number, this builds the UDID that getDeviceId returns when premission
     * is off.
     */
    public abstract String generateUdid(String deviceId);

    public abstract String readImei();

    public abstract String readSn();

    public abstract int readSupportFlags();
}

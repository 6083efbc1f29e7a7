package unnamed;

import android.os.Build;
import android.text.TextUtils;

/**
 * The phone maker's system (ROM) this app runs on, found from Build.MANUFACTURER (MIUI also from
 * its version property). CommonUtils.openPermissionSettings picks each maker's permission screen by
 * the constant's ordinal, so the order of the constants must stay as it is.
 */
public enum RomType {
    MIUI("xiaomi"), FLYME("meizu"), EMUI("huawei"), COLOROS("oppo"), FUNTOUCH("vivo"),
    SAMSUNG("samsung"), EUI("letv"), SMARTISAN("smartisan"), ONEPLUS("oneplus"), LENOVO("lenovo"),
    ZTE("zte"), COOLPAD("yulong"), HTC("htc"), GIONEE("gionee"), LG("lge"), SONY("sony"),
    NUBIA("nubia"), QIKU("qiku"), OTHER("");

    public final String manufacturer;

    RomType(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public static final RomType current = detect();

    public static RomType detect() {
        if (!TextUtils.isEmpty(CommonUtils.getSystemProperty("ro.miui.ui.version.name", ""))) {
            return MIUI;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (RomType type : values()) {
            if (type != OTHER && maker.contains(type.manufacturer)) {
                return type;
            }
        }
        return OTHER;
    }
}

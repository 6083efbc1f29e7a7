package unnamed;

/**
 * Facts about MIUI for the push registration: whether the phone runs it, its version name, and
 * whether it is a build for outside China.
 */
public class MiuiUtils {

    public static boolean isMiui() {
        return RomType.current == RomType.MIUI;
    }

    public static String getMiuiVersion() {
        return CommonUtils.getSystemProperty("ro.miui.ui.version.name", "");
    }

    public static boolean isGlobal() {
        return isMiui() && !"CN".equalsIgnoreCase(CommonUtils.getSystemProperty("ro.miui.region", "CN"));
    }
}

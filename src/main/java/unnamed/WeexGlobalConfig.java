package unnamed;

/**
 * Engine-wide Weex switches set once at start.
 */
public class WeexGlobalConfig {

    public static boolean debug;

    public static void setDebug(boolean debug) {
        WeexGlobalConfig.debug = debug;
    }
}

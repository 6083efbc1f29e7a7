package unnamed;

import com.ralreno.core.util.Log;

/**
 * The log of the analytics and HTTP helpers: a tag, a message and, when given, the values its
 * %-placeholders take.
 */
public class HiLog {

    public static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.debug(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.info(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.warn(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.error(tag, format(msg, args));
    }
}

package unnamed;

import com.ralreno.core.util.Log;

/**
 * Log text of the music interfaces: a builder for a message, and a debug line of a label and a
 * value.
 */
public class LogF {

    public static StringBuilder newBuilder(Object first) {
        return new StringBuilder(String.valueOf(first));
    }

    public static void log(String label, String value) {
        Log.d("music", label + value);
    }
}

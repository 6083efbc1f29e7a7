package unnamed;

import android.content.Context;

import java.util.Collection;

/**
 * Small helpers of the skin, printer and video screens.
 */
public class BoxReader {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Remembers the skin package in use; it is loaded again at the next start. */
    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences("cn_feng_skin_pref", Context.MODE_PRIVATE).edit()
                .putString("cn_feng_skin_custom_path", path).commit();
    }

    /** The address the player opens for a video: the video's own (streamed) address. */
    public static String getPlayUrl(String videoPath) {
        return videoPath == null ? "" : videoPath;
    }

    /** The text shown for a printer error code. */
    public static String getErrorText(Enum<?> code) {
        return "Printer error: " + (code == null ? "" : code.name());
    }
}

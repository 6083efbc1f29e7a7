package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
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

    /** Big-endian unsigned 16-bit value of a media box. */
    public static int readUInt16(ByteBuffer bb) {
        return ((bb.get() & 0xff) << 8) | (bb.get() & 0xff);
    }

    /** Big-endian unsigned 24-bit value of a media box. */
    public static int readUInt24(ByteBuffer bb) {
        return (readUInt16(bb) << 8) | (bb.get() & 0xff);
    }

    /** Big-endian unsigned 32-bit value of a media box. */
    public static long readUInt32(ByteBuffer bb) {
        long i = bb.getInt();
        return i < 0 ? i + (1L << 32) : i;
    }

    /** A zero-terminated UTF-8 text of a media box; the terminator is consumed. */
    public static String readString(ByteBuffer bb) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        while (bb.hasRemaining()) {
            byte b = bb.get();
            if (b == 0) {
                break;
            }
            out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

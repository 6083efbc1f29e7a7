package unnamed;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small shared helpers: empty checks, pinyin of a name (for index letters and sorting) and the
 * 4-byte big-endian integers of the RTMP/AMF packets.
 */
public class PinyinUtils {

    private static Transliterator hanLatin;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Lower-case pinyin without tones, syllables joined, e.g. "张三" gives "zhangsan". Latin text
     * comes back lower-cased; null gives "".
     */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String out;
        try {
            synchronized (PinyinUtils.class) {
                if (hanLatin == null) {
                    hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                out = hanLatin.transliterate(text);
            }
        } catch (Throwable e) {
            out = text;
        }
        return out.replace(" ", "").toLowerCase();
    }

    public static int readInt(InputStream in) throws IOException {
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        int b4 = in.read();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}

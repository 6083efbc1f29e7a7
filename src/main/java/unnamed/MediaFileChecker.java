package unnamed;

import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Whether a file found by the album scan is a picture or a video: by the type its name's extension
 * stands for; a picture without a known extension counts when it decodes as one.
 */
public class MediaFileChecker {

    public static boolean isImage(File file, String name) {
        String mime = mimeType(name);
        if (mime != null) {
            return mime.startsWith("image/");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isVideo(File file, String name) {
        String mime = mimeType(name);
        return mime != null && mime.startsWith("video/");
    }

    private static String mimeType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}

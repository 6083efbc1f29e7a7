package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Folders of the app's camera, picture and download files, and saving bitmaps there. Types:
 * 1 pictures, 2 thumbnails, 3 videos, 4 downloaded files.
 */
public class FileSaver {

    /** The folder of the type, created if needed, ending with a separator. */
    public static String getSaveDir(Context context, int type) {
        String dir = GeneralUtils.buildMediaPath(context, type, "oncon");
        new File(dir).mkdirs();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static String getDirPath(Context context, int type) {
        return getSaveDir(context, type);
    }

    public static String getSavePath(Context context, int type) {
        return getSaveDir(context, type);
    }

    /** Saves the bitmap as a new JPEG in the pictures folder; returns its path or null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, "IMG_" + System.currentTimeMillis() + ".jpg", bitmap);
    }

    /** Saves the bitmap under the name in the pictures folder; returns its path or null. */
    public static String saveBitmap(Context context, String name, Bitmap bitmap) {
        String path = getSaveDir(context, 1) + (name.contains(".") ? name : name + ".jpg");
        return ImageUtils.saveBitmap(path, bitmap) ? path : null;
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/** Writes a bitmap to a file as JPEG at the given quality, making its folder; false on failure. */
public class BitmapWriter {

    public static boolean writeToFile(Bitmap bitmap, String path, int quality, Context context) {
        if (bitmap == null || path == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return written;
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, path + ": " + e);
            return false;
        }
    }
}

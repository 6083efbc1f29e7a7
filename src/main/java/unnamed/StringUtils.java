package unnamed;

import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The common helpers of BaseStringUtils, plus the checks of recorded files and the saving of a
 * picture that the camera and recording screens use.
 */
public class StringUtils extends BaseStringUtils {

    /**
     * A recorded file is usable when it exists and holds data.
     */
    public static boolean isValid(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isValidPath(String path) {
        return isValid(path);
    }

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Writes the bitmap as PNG to dir + name (dir ends with a separator) and returns the file.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(dir + name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}

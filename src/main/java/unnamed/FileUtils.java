package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.app.NavUtils;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small platform helpers: round bitmap drawables, permission checks, the declared parent screen
 * of an activity, and temporary files filled from a stream or a raw resource.
 */
public class FileUtils {

    public static RoundDrawable createRoundDrawable(Resources res, Bitmap bitmap) {
        return new RoundedBitmapDrawableImpl(res, bitmap);
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the process has the permission. */
    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        return PermissionChecker.checkPermission(context, permission, pid, uid, packageName);
    }

    /** The parent screen the activity declares in the manifest, or null. */
    public static Intent getSupportParentIntent(Activity activity) {
        return NavUtils.getParentActivityIntent(activity);
    }

    public static Intent getParentIntent(Context context, ComponentName component)
            throws PackageManager.NameNotFoundException {
        return NavUtils.getParentActivityIntent(context, component);
    }

    /** A new empty file in the cache folder, or null if none can be made. */
    public static File createTempFile(Context context) {
        try {
            return File.createTempFile("tmp", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the stream into the file; false on failure. */
    public static boolean copyToFile(File file, InputStream in) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream in = null;
        try {
            in = resources.openRawResource(resourceId);
            return copyToFile(file, in);
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }
}

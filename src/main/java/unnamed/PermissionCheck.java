/*
 * Answers whether a runtime permission is granted, using a context stored by init, which must run
 * first or hasPermission throws.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Centralizes runtime permission checks.
 */
public class PermissionCheck {
    public static Context context;

    static {
        new ArrayList<>();
    }

    public static void init(final Context context) {
        context.getSharedPreferences("com.android.runtime.permission.helper", Context.MODE_PRIVATE);
        PermissionCheck.context = context;
    }

    public static boolean hasPermission(final String permission) {
        if (context == null) {
            throw new RuntimeException("Before comparing permissions you need to call PermissionCheck.init(context)");
        }
        // Below Android M permissions are granted at install, so every permission is reported as
        // granted there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

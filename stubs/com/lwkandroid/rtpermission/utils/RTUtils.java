// Stand-in for the rtpermission helper: a real runtime permission check.
package com.lwkandroid.rtpermission.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class RTUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

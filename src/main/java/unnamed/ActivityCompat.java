package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper for accessing features in {@link Activity}.
 */
public class ActivityCompat extends ContextHelper {

    /**
     * Interface that allows a class to validate the request code passed to
     * {@link #requestPermissions(Activity, String[], int)}.
     */
    public interface RequestPermissionsRequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }


    /**
     * Starts an activity for a result with the given options.
     */
    public static void startActivityForResult(@NonNull Activity activity, @NonNull Intent intent,
            int requestCode, @Nullable Bundle options) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Calls {@link Activity#finishAffinity()} on the given activity.
     */
    public static void finishAffinity(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.finishAffinity();
    }

    /**
     * Postpones the entering transition of the given activity.
     * @param activity The Activity whose entering transition is postponed.
     */
    public static void postponeEnterTransition(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.postponeEnterTransition();
    }

    /**
     * Starts the entering transition that was postponed with
     * {@link #postponeEnterTransition(Activity)}.
     *
     * @param activity The Activity to start the entering transition when ready.
     *
     */
    public static void startPostponedEnterTransition(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.startPostponedEnterTransition();
    }

    /**
     * Starts an intent sender for a result with the given options.
     */
    public static void startIntentSenderForResult(
            @NonNull Activity activity, @NonNull IntentSender intent, int requestCode,
            @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
            @Nullable Bundle options)
            throws IntentSender.SendIntentException {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
                flagsValues, extraFlags, options);
    }

    /**
     * Requests the permissions on API 23 and above; below that, reports the current
     * grant state to the callback on the main thread.
     */
    public static void requestPermissions(final @NonNull Activity activity,
            final @NonNull String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof RequestPermissionsRequestCodeValidator) {
                ((RequestPermissionsRequestCodeValidator) activity)
                        .validateRequestPermissionsRequestCode(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final int[] grantResults = new int[permissions.length];

                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    final int permissionCount = permissions.length;
                    for (int i = 0; i < permissionCount; i++) {
                        grantResults[i] = packageManager.checkPermission(
                                permissions[i], packageName);
                    }

                    ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                            requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * Checks whether you should show UI with rationale before requesting a permission.
     *
     * @param permission A permission your app wants to request.
     * @return Whether you can show permission rationale UI.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity,
            @NonNull String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * Calls {@link Activity#finishAfterTransition()} on the given activity.
     *
     * @param activity The Activity to finish.
     */
    public static void finishAfterTransition(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.finishAfterTransition();
    }

    /**
     * Clears the enter shared element callback of the given activity.
     *
     * @param activity The Activity to call setEnterSharedElementCallback on.
     */
    public static void clearEnterSharedElementCallback(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.setEnterSharedElementCallback(null);
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull
                String[] permissions, @NonNull
                int[] grantResults);

    }

    /*
      * Clears the exit shared element callback of the given activity.
      *
      * @param activity The Activity to call setExitSharedElementCallback on.
      */
    public static void clearExitSharedElementCallback(@NonNull Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        activity.setExitSharedElementCallback(null);
    }

    public static void noop() {}
}

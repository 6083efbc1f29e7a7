/*
 * Reads the app's own package info, including services, disabled components and permissions, and
 * passes it to the PushHelper checks for push receivers, service declarations and permissions, run
 * in that order. Any Throwable, including a failed package lookup, is swallowed, so run never
 * throws to the thread that executes it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageSignatureChecker2 implements Runnable {

    public final Context context;

    public PackageSignatureChecker2(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES
                            | PackageManager.GET_DISABLED_COMPONENTS
                            | PackageManager.GET_PERMISSIONS);

            PushHelper.checkPushReceivers(context);
            PushHelper.checkServiceDeclarations(context, packageInfo);
            PushHelper.checkPermissions(context, packageInfo);
        } catch (Throwable ignore) {
        }
    }
}

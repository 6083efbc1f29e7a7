package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;

/**
 * Sends the app's push info (package, version name and code) to the push service. The service is
 * not reachable here, so the info is logged. force marks a sync asked for outside the schedule.
 */
public class SyncInfoJob implements Runnable {
    public final Context context;
    public final boolean force;

    public SyncInfoJob(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public void run() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("package", context.getPackageName());
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pkg.versionName);
            info.put("versionCode", String.valueOf(pkg.versionCode));
        } catch (Exception e) {
            AppLog.error(e);
        }
        AppLog.info(StringBuildUtils.newBuilder("sync info").append(force ? " (forced): " : ": ").append(info).toString());
    }
}

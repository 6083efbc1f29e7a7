package unnamed;

import com.ralreno.core.util.Log;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Logs how the web view core came up: the X5 core, or the system web view when it could not be
 * loaded.
 */
public class X5InitCallback implements QbSdk.PreInitCallback {

    @Override
    public void onCoreInitFinished() {
        Log.d(AppConstants.LOG_TAG, "x5 core init finished");
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        Log.d(AppConstants.LOG_TAG, "x5 view init finished, x5 core: " + isX5Core);
    }
}

package unnamed;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.ralreno.core.util.Log;

import java.util.Arrays;

/**
 * Result of asking for the app's permissions at start: only logged; features that need a refused
 * permission ask again when used.
 */
public class PermissionResultHandler implements OnPermissionResultListener {

    @Override
    public void onAllGranted(String[] permissions) {
        Log.d(AppConstants.defaultError, "app permissions granted");
    }

    @Override
    public void onDeined(String[] permissions) {
        Log.w(AppConstants.defaultError, "app permissions refused: " + Arrays.toString(permissions));
    }
}

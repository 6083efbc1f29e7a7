/*
 * Relays the ApiResult of a finished request to the register activity's handler as message what=9,
 * with the result as obj.
 */
package unnamed;

import com.ralreno.oncon.activity.BaseRegisterActivity2;

public class RegisterResultListener implements RequestCallbacks.Config {
    public final BaseRegisterActivity2 activity;

    public RegisterResultListener(BaseRegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        this.activity.handler.obtainMessage(9, result).sendToTarget();
    }
}

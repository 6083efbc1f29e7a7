/*
 * Fetches the server's public key on a worker thread before the password is sent. It posts a
 * "publicRsaKey" request carrying the user id from OrderPaymentHelper to AppConstants.payServer.
 * On code "0" it hands the result to PublicKeyReceived, and otherwise runs PublicKeyFailed, both
 * on the UI thread.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class PublicKeyThread extends Thread {
    public final Activity activity;
    /**
     * The password as typed; it is not part of this request and is read later by
     * PublicKeyReceived.
     */
    public final String password;
    public final PswPopWindow popWindow;

    public PublicKeyThread(PswPopWindow popWindow, Activity activity, String password) {
        this.popWindow = popWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        ApiClient apiClient = new ApiClient(activity);
        ApiResult result = new ApiResult();
        try {
            JSONObject request = apiClient.buildRequest("1.0", "publicRsaKey");
            request.put("userId", OrderPaymentHelper.getUuid());
            String tmp = request.toString();
            String body = apiClient.buildPayload(AppConstants.payServer, tmp);
            result = apiClient.request(body);
        } catch (Exception e) {
            Log.logError(
                    AppConstants.defaultError,
                    e.getMessage(), e);
        }

        if ("0".equals(result.code)) {
            activity.runOnUiThread(new PublicKeyReceived(this, result));
        } else {
            activity.runOnUiThread(new PublicKeyFailed(this));
        }
    }
}

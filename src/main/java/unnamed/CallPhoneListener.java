/*
 * Confirmation callback that opens the phone dialer filled with the mobile number of the shown
 * detail; dismissing does nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.activity.connections.ConnectionsDetailActivity;

public class CallPhoneListener implements ConfirmCallback {
    public final ConnectionsDetailActivity activity;
    public CallPhoneListener(ConnectionsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callPhone() {
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(activity.detail.bmobile)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
    }

    @Override
    public void onDismiss() {
    }
}

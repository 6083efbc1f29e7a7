/*
 * Permission callback that, once granted, opens a send-to SMS screen addressed to the stored
 * number with the stored body prefilled; denial does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SmsPermissionCallback implements PermissionCallback {

    public final String smsNumber;
    public final String smsBody;
    public final Context context;

    public SmsPermissionCallback(String smsNumber, String smsBody, Context context) {
        this.smsNumber = smsNumber;
        this.smsBody = smsBody;
        this.context = context;
    }

    @Override
    public void onPermissionGranted(String[] grantedPermissions) {
        Intent intent = StringBuildUtils.newIntent(Intent.ACTION_SENDTO);
        // The number is appended raw after "smsto:", so "12345" gives "smsto:12345".
        intent.setData(Uri.parse(StringBuildUtils.newStringBuilder("smsto:").append(smsNumber).toString()));
        // A null body is sent as an empty string.
        intent.putExtra("sms_body", smsBody != null ? smsBody : "");
        context.startActivity(intent);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
    }
}

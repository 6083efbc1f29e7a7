/*
 * Implements the group settings QR code callback for a group QR code activity, which it keeps in a
 * field.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupQRCodeActivity;

public class QRCodeCallback implements GroupSettingsManager.QrCodeCallback {
    public final IMGroupQRCodeActivity activity;

    public QRCodeCallback(IMGroupQRCodeActivity host) {
        this.activity = host;
    }

}

/*
 * Reports the urge request result to its MsgUrgeActivity: success shows a toast and closes the
 * screen; failure shows a toast and hides the progress dialog, leaving the screen open.
 */
package com.ralreno.oncon.app.im.ui;

import com.ralreno.oncon.R;

import unnamed.RequestCallback;

public class UrgeCallback implements RequestCallback {
    public final MsgUrgeActivity activity;

    public UrgeCallback(MsgUrgeActivity msgUrgeActivity) {
        this.activity = msgUrgeActivity;
    }

    @Override
    public void success(String r) {
        activity.toastToMessage(R.string.urge_send_success);
        activity.finish();
    }

    @Override
    public void failed(String r) {
        activity.toastToMessage(R.string.urge_send_error);
        activity.hideProgressDialog();
    }

}

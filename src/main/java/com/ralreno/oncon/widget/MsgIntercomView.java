/*
 * Shows a one-line label for an intercom message. A received message shows the sender's name,
 * looked up by mobile number through ContactController, followed by a suffix string. Any other
 * message shows a fixed string.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.controller.ContactController;

public class MsgIntercomView extends LinearLayout {

    public TextView message_intercom_name;

    public MsgIntercomView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_intercom, this);
        message_intercom_name = (TextView) findViewById(R.id.message_intercom_name);
    }

    public void setMessage(SIXmppMessage d , ContactController mContactController) {
        // Every source type other than RECEIVE_MESSAGE, not only sent messages, gets the fixed
        // initiation text.
        if(d.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            message_intercom_name.setText(mContactController.findNameByMobile(d.getFrom())
                        + MyApplication.getInstance().getString(R.string.im_intercom_msg));
        } else {
            message_intercom_name.setText(R.string.im_intercom_init_msg);
        }
    }
}

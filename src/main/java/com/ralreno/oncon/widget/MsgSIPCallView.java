/*
 * Shows a call-record message as an icon and a description, using the left layout for received
 * messages and the right one otherwise. The constructors inflate nothing. setMessage clears the
 * children, inflates the side-specific layout and fills the icon and text from MessageParser.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import org.json.JSONObject;

import unnamed.CallErrorTypes;
import unnamed.MessageParser;
import unnamed.MessageView;

public class MsgSIPCallView extends LinearLayout implements MessageView {
    public ImageView callTypeIcon;
    public TextView callDescView;

    public MsgSIPCallView(Context context) {
        super(context);
    }

    public MsgSIPCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgSIPCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removing the previous children first lets a reused view be bound again without stacking
     * layouts. If an exception occurs, the outer catch keeps whatever has been added up to that
     * point.
     */
    public void setMessage(SIXmppMessage message) {
        try {
            this.removeAllViews();
            CallErrorTypes.OperationType operationType = null;
            CallErrorTypes.CallType callType = null;
            String body = message.textContent;

            JSONObject json;
            try {
                // opType and callType are ordinals used as indexes into their enum values. A parse
                // failure or an out-of-range index is caught by the inner catch, so the layout is
                // still built.
                json = new JSONObject(body);
                operationType = CallErrorTypes.OperationType.values()[json.getInt("opType")];
                callType = CallErrorTypes.CallType.values()[json.getInt("callType")];
                if (CallErrorTypes.OperationType.HANGUP == operationType) {
                    long startStreamTimeInMil = json.getLong("startStreamTimeInMil");
                    long endCallTimeInMil = json.getLong("endCallTimeInMil");
                }
            } catch (Exception e) {
            }
            // Only RECEIVE_MESSAGE uses the left layout; every other source type uses the right
            // one.
            if (SIXmppMessage.SourceType.RECEIVE_MESSAGE == message.sourceType) {
                LayoutInflater.from(getContext()).inflate(R.layout.message_sipcall_left, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.message_sipcall_right, this);
            }

            callTypeIcon = (ImageView) findViewById(R.id.calltype);
            callDescView = (TextView) findViewById(R.id.calldesc);

            // The icon resource and the description text are both derived from the whole message
            // by MessageParser.
            callTypeIcon.setImageResource(MessageParser.getCallIconRes(message));
            callDescView.setText(MessageParser.getCallDescription(message));

        } catch (Exception e) {
        }
    }

}

/*
 * Shows one labelled phone number as a row with call and SMS buttons. The constructor stores the
 * label, the number and the context, and getView builds the row. The two listeners each build a
 * tel: or smsto: URI from the stored number and start the matching system activity through
 * mContext.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.StringBuildUtils;

public class TelephoneInfoEntry extends BaseSelfControlInfoEntry {
    public String name;
    public String value;
    public TextView titleTv;
    public TextView valueTv;
    public ImageView callIv;
    public ImageView smsIv;



    public TelephoneInfoEntry(String name, String value, Context context) {
        this.name = name;
        this.value = value;
        this.mContext = context;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public View getView() {
        // A fresh view is inflated on every call and the four view fields are overwritten, so they
        // always refer to the most recently built row.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.w_selfcontrol_info_tp, null);
        titleTv = (TextView) view.findViewById(R.id.sci_tp_title);
        valueTv = (TextView) view.findViewById(R.id.sci_tp_value);
        callIv = (ImageView) view.findViewById(R.id.sci_tp_calliv);
        smsIv = (ImageView) view.findViewById(R.id.cit_sms_iv);
        titleTv.setText(name);
        valueTv.setText(value);
        titleTv.getPaint().setFakeBoldText(true);
        callIv.setOnClickListener(mOnClickListener);
        smsIv.setOnClickListener(mSMSClickListener);
        // With an empty number both buttons are hidden; otherwise the listeners would build a URI
        // such as tel: with nothing after it.
        if (valueTv == null || valueTv.getText().length() < 1) {
            callIv.setVisibility(View.GONE);
            smsIv.setVisibility(View.GONE);
        }
        return view;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /**
             * 调起系统电话
             */
            Uri uri = Uri.parse(StringBuildUtils.newBuilder("tel:").append(value)
                    .toString());
            // ACTION_CALL places the call at once instead of opening the dialer, which Android
            // allows only when the app holds the CALL_PHONE permission.
            Intent call = new Intent(Intent.ACTION_CALL, uri);
            mContext.startActivity(call);
        }
    };
    public View.OnClickListener mSMSClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			/*
			 * 短信 收件人
			 */
            Uri uri = Uri.parse(StringBuildUtils.newBuilder("smsto:").append(value)
                    .toString());
            // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with
            // no message body set.
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            mContext.startActivity(it);
        }
    };

}

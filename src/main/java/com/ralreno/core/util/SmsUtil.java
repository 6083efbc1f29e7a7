package com.ralreno.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.myyule.android.R;

public class SmsUtil {
	public static boolean sendSMS(Context context, String telNum, String content) {
		boolean sendFlag = false;
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("smsto:" + telNum));
			sendIntent.putExtra("sms_body", StringUtils.repNull(content));
			context.startActivity(sendIntent);
			sendFlag = true;
		} catch (Exception e) {
			try {
				Toast.makeText(context, R.string.no_right_sendsms, Toast.LENGTH_SHORT).show();    
			} catch (Exception e1) {
			}
		}

		return sendFlag;
	}

	public static boolean sendSMSBG(Context context, String telNum, String content) {
		boolean sendFlag = false;
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(telNum, null, content, null, null);
			sendFlag = true;

		} catch (Exception e) {
			try {
				Toast.makeText(context, R.string.no_right_sendsms, Toast.LENGTH_SHORT).show();    
			} catch (Exception e1) {
			}
		}
		return sendFlag;
	}

}

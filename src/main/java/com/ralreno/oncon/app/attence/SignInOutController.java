package com.ralreno.oncon.app.attence;

import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * 考勤签到签退网页：WebController 加密后带给网页的账号参数
 */
public class SignInOutController {

	/**
	 * The signed-in account as JSON, named like the sign request: corpID, notesID, mobile, IMEI and
	 * time (epoch milliseconds).
	 */
	public static String genWebParam() {
		JSONObject param = new JSONObject();
		try {
			param.put("corpID", MyApplication.getInstance().mPreferencesMan.getEnterCode());
			param.put("notesID", MyApplication.getInstance().mPreferencesMan.getEmpId());
			param.put("mobile", AccountData.getInstance().getBindphonenumber());
			param.put("IMEI", DeviceUtils.getIMEI(MyApplication.getInstance()));
			param.put("time", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			Log.e(e);
		}
		return param.toString();
	}
}

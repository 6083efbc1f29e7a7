/*
 * Logs the IM core in on a background thread, but only when the current account has a bound phone
 * number. Failures are only logged, and the task always returns an empty string, so callers learn
 * nothing of the outcome.
 */
package com.ralreno.oncon.app.im.data;

import android.os.AsyncTask;
import android.util.Log;

import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.data.AccountData;

public class IMLoginAsyncTask extends AsyncTask<String, Integer, String> {// 第一个泛型是提供setup参数的类型，第二个是作为进度条现实在UI上的数据类型，第三个是返回值类型

	@Override
	protected String doInBackground(String... parameter) {
		try {
			if (!StringUtils.isNull(AccountData.getInstance()
					.getBindphonenumber())) {
				ImCore.getInstance().login();
			}
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
	}
}

/*
 * Singleton that checks for an app update by posting a device report in the background and passing
 * the parsed version info to UpdateServiceOper. updateApp starts the check once per instance,
 * guarded by isChecked. updateAppManual starts it on each call, or shows a toast if
 * MyApplication.app_updateing is set. ReportDeviceTask builds the request from string resources
 * and the OS release, posts it through the shared HttpConnection and parses the reply.
 * onPostExecute then stores the UpdateServiceOper and calls checkUpate(1) when an update is
 * enabled.
 */
package com.ralreno.oncon.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.update.http.HttpApi;
import com.ralreno.oncon.update.http.HttpConnection;
import com.ralreno.oncon.update.http.HttpParams;
import com.ralreno.oncon.update.http.ReportDeviceManager;

import java.io.InputStream;

import unnamed.AppConstants;

public class OnconUpdate {

	private static OnconUpdate instance = null;
	private boolean isChecked = false;
	/**
	 * The application context is captured once, when the singleton is built.
	 */
	private Context mContext = MyApplication.getInstance()
			.getApplicationContext();
	private UpdateServiceOper _updateServiceOper;

	private OnconUpdate() {
	}

	public static OnconUpdate getInstance() {
		if (instance == null) {
			instance = new OnconUpdate();
		}

		return instance;
	}

	public UpdateServiceOper get_updateServiceOper() {
		return _updateServiceOper;
	}

	public void set_updateServiceOper(UpdateServiceOper _updateServiceOper) {
		this._updateServiceOper = _updateServiceOper;
	}

	public void updateApp() {
		if (!isChecked) {
			// The flag is set before the task starts, so a failed check is not repeated by
			// updateApp; only updateAppManual runs it again.
			isChecked = true;
			try {
				ReportDeviceTask reportDeviceTask = new ReportDeviceTask();
				reportDeviceTask.execute();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 主动检测升级，正在升级时给出提示
	 */
	public void updateAppManual() {
				if(MyApplication.app_updateing){
					Toast.makeText(mContext,mContext.getString(R.string.app_updateing_tip),Toast.LENGTH_SHORT).show();
				}else{
		ReportDeviceTask reportDeviceTask = new ReportDeviceTask();
		reportDeviceTask.execute();
		}
	}

	class ReportDeviceTask extends AsyncTask<Void, Void, VersionInfo> {

		public ReportDeviceTask() {

		}

		@Override
		protected VersionInfo doInBackground(Void... arg0) {
			String sdkversion = Build.VERSION.RELEASE;
			String appversion = mContext.getString(R.string.app_version);
			String url = AppConstants.urlReportRequest;
			String dtype = mContext.getString(R.string.app_dtype);
			String onconid = mContext.getString(R.string.app_userid);

			HttpParams reportDeviceManager = new ReportDeviceManager(
					onconid, dtype, appversion + "@" + sdkversion);
			// 发送请求包
			HttpApi con = HttpConnection.getInstance(url);
			con.setTimeOut(5000);
			// getInputStream returns null on any failure. response then returns at once, and
			// getResult yields null, which onPostExecute passes to setVersion.
			InputStream in = con.getInputStream(reportDeviceManager.toString());
			// 解析返回包
			reportDeviceManager.response(in);

			// 获取结果
			return (VersionInfo) reportDeviceManager.getResult();
		}

		@Override
		protected void onPostExecute(VersionInfo result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, after doInBackground has produced the result.
			_updateServiceOper = UpdateServiceOper.getInstance(mContext);
			_updateServiceOper.setVersion(result);
			if (_updateServiceOper.isUpdateEnable()) {
				_updateServiceOper.checkUpate(1);
			}

		}
	}
}

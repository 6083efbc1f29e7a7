package com.ralreno.oncon.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.myyule.android.R;

import unnamed.AppHelper;

/**
 * 升级处理：服务端版本与本地 app_version 不同时可升级，checkUpate 发出升级提示广播，由 UpdateServiceReceiver 弹框。
 */
public class UpdateServiceOper {

	private static UpdateServiceOper instance;
	private Context mContext;
	private VersionInfo version;

	private UpdateServiceOper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UpdateServiceOper getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateServiceOper(context);
		}
		return instance;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}

	public boolean isUpdateEnable() {
		return version != null && !TextUtils.isEmpty(version.getVersion()) && !TextUtils.isEmpty(version.getUpdateUrl())
				&& !version.getVersion().equals(mContext.getString(R.string.app_version));
	}

	/**
	 * @param type 1 为自动检测
	 */
	public void checkUpate(int type) {
		Intent intent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
		intent.putExtra("ALERTTYPE", "alertdialog");
		intent.putExtra("CANCELABLE", "true");
		intent.putExtra("ALERT_INFO", "bUpdateAlert");
		intent.putExtra("UPDATE_TITLE", mContext.getString(R.string.update_dialog_title));
		intent.putExtra("UPDATE_CONTENT", version.getDescription());
		intent.putExtra("UPDATE_URL", version.getUpdateUrl());
		AppHelper.sendLocalBroadcast(mContext, intent);
	}
}

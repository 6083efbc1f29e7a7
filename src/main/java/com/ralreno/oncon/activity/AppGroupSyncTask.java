/*
 * Fetches the user's app group list on a background thread, using the bound phone number or ""
 * when there is none. It hands the ApiResult to the fragment's handler as message 5, where it is
 * parsed, cached and shown.
 */
package com.ralreno.oncon.activity;

import android.os.Message;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

public class AppGroupSyncTask implements Runnable {
	public final MoreFragment fragment;
	
	public AppGroupSyncTask(MoreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		OnconApiClient client = new OnconApiClient(MyApplication.instance);
		String mobile = AccountData.getInstance().getBindphonenumber() == null ? "" : AccountData.getInstance().getBindphonenumber();
		ApiResult result = client.getOnconmeAppList(mobile);
 		
		Message message = fragment.handler.obtainMessage();
		message.what = 5;
		message.obj = result;
		fragment.handler.sendMessage(message);
	}

}

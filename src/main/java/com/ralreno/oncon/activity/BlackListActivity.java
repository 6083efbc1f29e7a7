/*
 * Shows the user's blacklist. onCreate shows a progress dialog and starts a BlackListLoader on a
 * new thread, and BlackListHandler processes the messages sent back to it. For what code 1 it
 * installs the ApiResult's data as the list adapter; for code 2 it shows an error. Both codes
 * dismiss the dialog.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BlackListAdapter;
import unnamed.BlackListItemClickListener;
import unnamed.BlackListLoader;

public class BlackListActivity extends BaseActivity {
	public ListView blackListView;
	public ArrayList<String> blackList;
	public BlackListAdapter adapter;

	public BlackListHandler handler = new BlackListHandler(this);

	public static class BlackListHandler extends Handler {
		public WeakReference<BlackListActivity> activityRef;

		public BlackListHandler(BlackListActivity activity) {
			activityRef = new WeakReference<BlackListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BlackListActivity activity = activityRef.get();
			// msg.obj is cast to ApiResult before the switch, so every message sent here must
			// carry an ApiResult or null, whatever its code.
			ApiResult result = (ApiResult) msg.obj;
			switch (msg.what) {
			case 1:
				activity.hideProgressDialog();
				activity.blackList = (ArrayList<String>) result.getData();
				// A null or empty list leaves any existing adapter in place and only shows the
				// no-data toast.
				if (activity.blackList != null && activity.blackList.size() > 0) {
					activity.adapter = new BlackListAdapter(activity, activity.blackList);
					activity.blackListView.setAdapter(activity.adapter);
				} else {
					activity.toastToMessage(activity.getResources().getString(R.string.no_data));
				}
				break;

			case 2:
				activity.hideProgressDialog();
				// Falls back to the server-no-response text when the result carries no message.
				if (TextUtils.isEmpty(result.message)) {
					activity.toastToMessage(activity.getResources().getString(R.string.enter_error_servernoresponse));
				} else {
					activity.toastToMessage(result.message);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_blacklist);

		blackListView = (ListView) findViewById(R.id.black_list);

		showProgressDialog(R.string.wait, false);
        // The loader gets the activity and runs on its own thread; its results reach the UI
        // through handler.
        new Thread(new BlackListLoader(this)).start();

		// The item listener is attached right away, but the list only has rows once message 1
		// installs the adapter.
		blackListView.setOnItemClickListener(new BlackListItemClickListener(this));
	}
	
}

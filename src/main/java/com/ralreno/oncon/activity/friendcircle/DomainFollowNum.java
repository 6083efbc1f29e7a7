/*
 * Shows two follow counts for one mobile number in an inflated layout. initView creates the
 * labels, a FeedApi and a NetworkHelper, so it must run before loadFollowNum. loadFollowNum
 * fetches the counts on a new thread and posts the outcome to messageHandler, which updates the
 * labels on the thread that built the view. Success posts what 0 with a FollowCount, status "1"
 * posts 1, and no network posts 2. handleMessage acts only on 0.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.ApiResult;
import unnamed.ApiVersion;
import unnamed.ContactListenerHost;
import unnamed.FeedApi;
import unnamed.FollowCount;
import unnamed.NetworkHelper;

public class DomainFollowNum extends LinearLayout {

	public TextView attentionText;
	public TextView followText;
	public Context context;

	public FeedApi domainApi;

	public NetworkHelper connectivity;

	/**
	 * Handed to the FeedApi built in initView; the anonymous class overrides no methods.
	 */
	public ContactListenerHost.ApiCallback domainCallback = new ContactListenerHost.ApiCallback() {

	};

	public DomainFollowNum(Context context, AttributeSet attr) {
		super(context, attr);
		initView();
	}

	@SuppressLint("NewApi")
	public DomainFollowNum(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView();
	}

	public String followCount;
	public String attentionCount;

	/**
	 * initView comes first because loadFollowNum needs the domainApi and connectivity objects that
	 * initView creates.
	 */
	public DomainFollowNum(Context context, String mobileNum) {
		super(context);
		this.context = context;
		initView();
		loadFollowNum(mobileNum);
	}

	/**
	 * Created by a field initializer, so it binds to the Looper of the thread constructing the
	 * view; the loader thread posts here so TextView updates run on that thread.
	 */
	public FollowHandler messageHandler = new FollowHandler();

	public class FollowHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					FollowCount fc = (FollowCount) msg.obj;
					// A null FollowCount or a blank count leaves that label's current text
					// unchanged.
					if (fc != null && !TextUtils.isEmpty(fc.attentionCount)) {
						attentionText.setText(fc.attentionCount);
					}
					if (fc != null && !TextUtils.isEmpty(fc.followCount)) {
						followText.setText(fc.followCount);
					}
				}
			} catch (Exception ex) {
				Log.error(ApiVersion.LOG_TAG, ex.getMessage(), ex);
			}
		}
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.fc_domain_follow_num, this);
		LinearLayout follow_num = (LinearLayout) findViewById(R.id.meaasge_domain_follownum);
		attentionText = (TextView) findViewById(R.id.fc_mydomain_attrntion);
		followText = (TextView) findViewById(R.id.fc_mydomain_follow);
		if (!TextUtils.isEmpty(attentionCount))
			attentionText.setText(attentionCount);
		if (!TextUtils.isEmpty(followCount))
			followText.setText(followCount);
		domainApi = new FeedApi(getContext(), domainCallback);
		connectivity = new NetworkHelper(getContext());
	}

	public void loadFollowNum(final String mobileNum) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no connection no request is made and only message 2 is posted.
				if (connectivity.isAnyConnected()) {

					ApiResult result = domainApi
							.getFollowCount(mobileNum);

					// Status is compared as text: "0" carries the counts, "1" posts what 1 with no
					// data, and any other status posts nothing.
					if ("0".equals(result.status)) {
						Message msg = Message.obtain();
						msg.obj = (FollowCount) result.getData();
						msg.what = 0;
						messageHandler.sendMessage(msg);

					} else if ("1".equals(result.status)) {
						messageHandler.sendEmptyMessage(1);
					}

				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

}

/*
 * Lets the user view and change a location-permission choice, held in locationPermissions as 1
 * (accept) or 2 (refuse), seeded from PreferencesMan in initViews and shown by setValues. Tapping
 * the title's left image fetches the value from the server (request type 1), and the submit button
 * uploads the current choice (type 2). Both network callbacks post a Message to mHandler with arg1
 * carrying the request type. The handler then updates the radio buttons or saves the choice on
 * success, and shows a toast on failure.
 */
package com.ralreno.onloc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.widget.RefreshTitleView;

public class LocationPermissionsActivity extends BaseActivity {
	
	public static final int REQUEST_TYPE_CODE_1 = 1; //请求类型获取定位权限
	public static final int REQUEST_TYPE_CODE_2 = 2; //请求类型上传定位权限
	
	public static final int MESSAGE_SUCCESS = 0; //请求成功
	public static final int MESSAGE_NETWORK_OVER = 1; //请求过程超出网络请求错误
	public static final int MESSAGE_IF_AUTHENSUC = 2; //验证结果
	public static final int MESSAGE_WONLOC_DESPONSE = 3; //失败
	public RefreshTitleView title;
	public RadioButton w_location_permissions_radio_accept;
	public RadioButton w_location_permissions_radio_refuse;
	/**
	 * 1 means accept and 2 means refuse; the initial 0 leaves both radio buttons unchecked in
	 * setValues.
	 */
	public int locationPermissions = 0;
	@Override
	public void setKeyCodeBackAnim() {
	
	}

	@Override
	public void initAbility() {
		

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_location_permissions);
	}

	@Override
	public void initViews() {
		title = (RefreshTitleView) findViewById(R.id.w_location_permissions_title_titlev);
		w_location_permissions_radio_accept = (RadioButton) findViewById(R.id.w_location_permissions_radio_accept);
		w_location_permissions_radio_refuse = (RadioButton) findViewById(R.id.w_location_permissions_radio_refuse);
		
		locationPermissions = PreferencesMan.getInstance(this).getLocationPermissions();

	}

	@Override
	public void setListeners() {
		// The title's left image re-fetches the setting from the server instead of leaving the
		// screen.
		title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestFromInterface(REQUEST_TYPE_CODE_1);
			}
		});
	}

	@Override
	public void setValues() {
		title.setTitle(getResources().getString(R.string.w_title_location_permissions));
		if (locationPermissions ==1) {
			w_location_permissions_radio_accept.setChecked(true);
		}else if (locationPermissions == 2) {
			w_location_permissions_radio_refuse.setChecked(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.w_location_permissions_radio_accept) {
			// Ticking a radio button only records the choice locally; nothing is sent until the
			// submit button is tapped.
			if (((RadioButton) v).isChecked()) {
                  locationPermissions = 1;
			}	
		} else if (id == R.id.w_location_permissions_radio_refuse) {
			if (((RadioButton) v).isChecked()) {
                locationPermissions = 2;
			}
		} else if (id == R.id.w_location_permissions_button) {
			 requestFromInterface(REQUEST_TYPE_CODE_2);
		}
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Stops the refresh animation for every message, including type 2 replies, which never
			// started it.
			title.endRefreshAnimation();
			switch (msg.what) {
			case MESSAGE_SUCCESS:
                if (msg.arg1 == REQUEST_TYPE_CODE_1) {
					// On a type 1 success the server's message text is the setting itself and must
					// parse as an integer: for example "2" becomes 2, and setValues then checks
					// the refuse button.
					locationPermissions = Integer.parseInt((String)msg.obj);
					setValues();
					// Replaces obj so publicDilog shows a fixed success text rather than the raw
					// number; for type 2 the server's own message is shown unchanged.
					msg.obj = "手机定位权限获取成功";
                } else if (msg.arg1 == REQUEST_TYPE_CODE_2) {
                	// The preference is written only after the server accepts the upload, so a
                	// failed upload leaves the stored value as it was.
                	PreferencesMan.getInstance(LocationPermissionsActivity.this).setLocationPermissions(locationPermissions);
                }
                publicDilog(msg);
				break;
			case MESSAGE_NETWORK_OVER:
				String msgCode = (String) msg.obj;

				// Falls back to the generic network-error text when StringUtil.isNull reports no
				// server message.
				if (!StringUtil.isNull(msgCode)) {
					Toast.makeText(context, msgCode, Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(context, getString(R.string.tip_network_error), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Both branches follow one rule: status "1" posts MESSAGE_SUCCESS and any other status posts
	 * MESSAGE_NETWORK_OVER, each with the server text in obj and arg1 set to requestType so the
	 * handler knows which action finished. Any other requestType does nothing.
	 */
	public void requestFromInterface(final int requestType) {
		
		
		if(requestType == REQUEST_TYPE_CODE_1)
		{
			new NetInterfaceWithUI(LocationPermissionsActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct message) {

					if ("1".equals(message.getStatus())) {
						Message msg1 = new Message();
						msg1.what = MESSAGE_SUCCESS;
						msg1.obj = message.getMessage();
						msg1.arg1 = requestType;
						mHandler.sendMessage(msg1);

					} else {
						Message msg1 = new Message();
						msg1.what = MESSAGE_NETWORK_OVER;
						msg1.obj = message.getMessage();
						msg1.arg1 = requestType;
						mHandler.sendMessage(msg1);

					}

				}

			}).mobileLocAuthGet();
			// The spinner starts only for the fetch and is stopped in mHandler.
			title.startRefreshAnimation();
		}else if(requestType == REQUEST_TYPE_CODE_2) {
			new NetInterfaceWithUI(LocationPermissionsActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct message) {
					if ("1".equals(message.getStatus())) {
						Message msg1 = new Message();
						msg1.what = MESSAGE_SUCCESS;
						msg1.obj = message.getMessage();
						msg1.arg1 = requestType;
						mHandler.sendMessage(msg1);

					} else {
						Message msg1 = new Message();
						msg1.what = MESSAGE_NETWORK_OVER;
						msg1.obj = message.getMessage();
						msg1.arg1 = requestType;
						mHandler.sendMessage(msg1);

					}
				}
			}).mobileLocAuthUpload(locationPermissions+"");
		}
		
	}
	
}

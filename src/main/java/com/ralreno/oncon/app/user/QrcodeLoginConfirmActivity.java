/*
 * Lets the user confirm or reject a login that was started by scanning a QR code. onCreate reads
 * the QR code id from the launching intent. A confirm or cancel click then starts
 * LoginConfirmTask, which posts a "qrcodelogin_opt" request with that id, the account's uuid and
 * an operation type ("1" to confirm, "2" to cancel). The task shows the outcome in a toast and
 * closes the screen.
 */
package com.ralreno.oncon.app.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import org.json.JSONObject;

import unnamed.AccountSecurityApiClient;
import unnamed.ApiResult;
import unnamed.OnconApiClient;

public class QrcodeLoginConfirmActivity extends BaseActivity {

	public TitleView titleView; 
	/**
	 * Set by setValues from the "qrcodeID" intent extra, or "" when the extra is absent; the task
	 * reads it on its worker thread.
	 */
	public String qrcodeId;
	
	/**
	 * Makes the title bar transparent and shrinks its left area to a 15dp square with a 20dp left
	 * margin.
	 */
	public void initViews() {
		titleView = findViewById(R.id.title);
		titleView.setBG(R.color.transparent);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.leftLL.getLayoutParams();
		params.width = getResources().getDimensionPixelSize(R.dimen.dp15);
		params.height = getResources().getDimensionPixelSize(R.dimen.dp15);
		params.leftMargin= getResources().getDimensionPixelSize(R.dimen.dp20);
		titleView.leftLL.setLayoutParams(params);
	}

	public void initController() {
	}

	public void setListeners() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int i = v.getId();
		if (i == R.id.common_title_TV_left) {
			finish();
		} else if (i == R.id.confirm) {
			// Only confirm shows the progress dialog, but onPostExecute hides it after both
			// confirm and cancel.
			showProgressDialog(R.string.wait, true);
			new LoginConfirmTask().execute("1");
		} else if (i == R.id.cancel) {
			new LoginConfirmTask().execute("2");
		}
		
	}
	
	
	/**
	 * params[0] is the operation type sent as "optType".
	 */
	public class LoginConfirmTask extends AsyncTask<String, String, Object> {

		@Override
		public Object doInBackground(String... params) {
			AccountSecurityApiClient api = new AccountSecurityApiClient(QrcodeLoginConfirmActivity.this);
			String qrcodeID = qrcodeId;
			String optType = params[0];
			ApiResult ar = new ApiResult();
			try {
				JSONObject req = api.createRequest(api.version, "qrcodelogin_opt");
				req.put("qrcodeID", qrcodeID);
				req.put("onconUUID", AccountData.getInstance().getOnconUuid());
				req.put("optType", optType);
				String response = api.post(OnconApiClient.baseUrl, "qrcodelogin_opt", api.version,
						req);
				ar = api.parseResult(response);
			} catch (Exception e) {
				// Any failure building, posting or parsing the request is turned into status "1",
				// so onPostExecute reports it as a failure with the result's default message.
				ar.status = "1";
			}
			return ar;
		
		}

		@Override
		public void onPostExecute(Object result) {
			ApiResult ar = (ApiResult)result;
			hideProgressDialog();
			// Only status "0" counts as success; any other status shows the server's message.
			if ("0".equals(ar.status)) {
				toastToMessage(R.string.success);
			} else {
				toastToMessage(ar.message);
			}
			// The screen closes whatever the outcome.
			finish();
		}
	}

	public void setValues() {
		qrcodeId = getIntent().hasExtra("qrcodeID") ? getIntent().getStringExtra("qrcodeID"): "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.app_user_qrcode_login_confirm);
		initController();
		initViews();
		setValues();
		setListeners();
	}
    @Override
    public void onResume() {
        super.onResume();
    }
}

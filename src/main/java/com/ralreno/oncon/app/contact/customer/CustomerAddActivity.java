/*
 * Collects a new contact's name, mobile number, email, nickname and sex, checks the required
 * fields, and sends them as one EmployeeInfo through EmployeeController.addEmployee on a
 * background AsyncTask. onCreate runs its steps in a fixed order: controllers, views, values from
 * the launching Intent, then listeners, because setValues and setListeners use the views that
 * initViews looks up. The task writes the server's status and description into shared fields and
 * then signals resultHandler. On the main thread, resultHandler hides the progress dialog and
 * either finishes with result code 1 or shows the failure text.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.EmployeeController;
import unnamed.EmployeeInfo;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;

public class CustomerAddActivity extends BaseActivity {

	public EditText nameEditText, mobileEditText, nicknameEditText,
			emailEditText;
	public TextView chooseTextView;
	public NetworkHelper networkController;
	public EmployeeController employeeController;
	public RadioGroup sexGroup;
	/**
	 * Starts as the localized male label and changes only through the sex radio group's listener;
	 * the label string itself is sent as bean.sex.
	 */
	public String sex = MyApplication.instance.getString(
			R.string.detail_man);
	/**
	 * Written on the worker thread before RESULT is sent and read by resultHandler afterwards;
	 * only "0" is treated as success.
	 */
	public String resultStatus, resultDesc;
	/**
	 * deptId is sent with the new contact and is an empty string when the Intent has no dept_id
	 * extra; deptName is only displayed.
	 */
	public String deptId, deptName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initContentView(R.layout.app_contact_customer_add);
		initController();
		initViews();
		setValues();
		setListeners();
	}

	public void initController() {
		networkController = new NetworkHelper(this);
		employeeController = new EmployeeController(this);
	}

	public void initViews() {
		chooseTextView = (TextView) findViewById(R.id.chooseBTV);
		sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
		nameEditText = (EditText) findViewById(R.id.name);
		mobileEditText = (EditText) findViewById(R.id.mphone);
		nicknameEditText = (EditText) findViewById(R.id.nickname);
		emailEditText = (EditText) findViewById(R.id.email);
		EditText ophoneEditText = (EditText) findViewById(R.id.ophone);

	}

	public void setValues() {
		if (getIntent().hasExtra("enter_code")) {
			getIntent().getStringExtra("enter_code");
		} else {
			MyApplication.instance.prefHelper.getEnterCode();
		}
		deptId = getIntent().hasExtra("dept_id") ? getIntent()
				.getStringExtra("dept_id") : "";
		deptName = getIntent().hasExtra("dept_name") ? getIntent()
				.getStringExtra("dept_name") : "";
		// An absent dept_name extra leaves the chooser showing an empty string.
		chooseTextView.setText(deptName);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			// Checks run in order (name, mobile, nickname), and the first failure shows a toast
			// and stops. Email is optional. The name is trimmed, so a name of only spaces is
			// rejected. A mobile of fewer than 11 characters, such as "1380013" (7), is rejected.
			String tmpPhone = StringBuildUtils.getText(mobileEditText);
			if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
				toastToMessage(getString(R.string.empty_enter_name));
				return;
			}
			if (TextUtils.isEmpty(tmpPhone) || tmpPhone.length() < 11) {
				toastToMessage(getString(R.string.empty_enter_phone));
				return;
			}
			if (TextUtils.isEmpty(nicknameEditText.getText().toString().trim())) {
				toastToMessage(getString(R.string.empty_nickname));
				return;
			}
			// Only attempts the request when some network is connected; otherwise it just warns.
			if (networkController.isAnyConnected()) {
				submit();
			} else {
				toastToMessage(R.string.im_warning_network_check);
			}
		}
	}

	public void submit() {

		// The dialog stays up until resultHandler handles RESULT and hides it.
		showProgressDialog(R.string.toast_enter_adding_branch, false);
		AddEmployeeTask addEmployeeTask = new AddEmployeeTask();
		// The order here (name, mobile, email, nickname) must match the indexes 0 to 3 that
		// doInBackground reads.
		String[] params = new String[] {
				StringBuildUtils.getText(nameEditText),
				StringBuildUtils.getText(mobileEditText),
				StringBuildUtils.getText(emailEditText),
				StringBuildUtils
						.getText(nicknameEditText) };
		addEmployeeTask.execute(params);
	}

	public class AddEmployeeTask extends AsyncTask<String, Integer, String> {

		@Override
		public String doInBackground(String... params) {
			try {
				EmployeeInfo bean = new EmployeeInfo();
				bean.name = params[0];
				bean.mobile = params[1];
				bean.email = params[2];
				bean.nickname = params[3];
				bean.sex = sex;
				bean.deptId = deptId;
				List<EmployeeInfo> mEmployeeInfoList = new ArrayList<EmployeeInfo>();
				mEmployeeInfoList.add(bean);

				JSONObject jsonObject = employeeController.addEmployee(bean);
				try {
					// A null response counts as a failure, with status "1" and a local failure
					// text. If a key is missing, the JSONException is printed and the fields keep
					// their earlier values.
					if (jsonObject != null) {
						resultStatus = jsonObject.getString("status");
						resultDesc = jsonObject.getString("resp_desc");
					} else {
						resultStatus = "1";
						resultDesc = getString(R.string.enter_getenter_fail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// resultHandler was created as a field while the activity was built on the main
				// thread, so this message is handled on the main thread, where the dialog and
				// toasts can be touched.
				resultHandler.sendEmptyMessage(RESULT);
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	}

	private static final int RESULT = 0x01;

	/**
	 * Handles only RESULT. Any other message code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESULT) {
				hideProgressDialog();
				if ("0".equals(resultStatus)) {
					toastToMessage(R.string.toast_enter_add_branch_suc);
					// Result code 1 tells the caller that a contact was added.
					setResult(1);
					finish();
				} else {
					toastToMessage(getString(R.string.toast_enter_add_branch_fail)
							+ resultDesc);
				}
			}
		}
	};

	public void setListeners() {
		emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Enter on the email field acts like tapping the title bar's right
				// action. Both key-down and key-up are consumed, but only ACTION_DOWN submits, so
				// one press submits once.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						onClick(findViewById(R.id.common_title_TV_right));
					}
					return true;
				} else {
					return false;
				}
			}
		});

		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves sex unchanged.
				if (checkedId == R.id.radioMale) {
					sex = MyApplication.instance.getString(R.string.detail_man);
				} else if (checkedId == R.id.radioFemale) {
					sex = MyApplication.instance.getString(
							R.string.detail_woman);
				}
			}
		});
	}
}

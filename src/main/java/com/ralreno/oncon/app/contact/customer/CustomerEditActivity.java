/*
 * Edits one customer record received through the "employee_key" extra. onCreate reads the extras,
 * binds the views, fills them from the record and tracks the chosen sex. When the title's right
 * button is pressed, onClick checks name, mobile and nickname, and saveCustomer then copies the
 * fields back into the record and posts an "upd_customer_info" request on a worker thread. The
 * worker stores status and description in shared fields and sends message 1 to the handler. On
 * status "0" the handler returns the updated record with result code 1 and closes the page.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;
import unnamed.OnconApiClient;
import unnamed.CustomerInfo;
import unnamed.CustomerController;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class CustomerEditActivity extends BaseActivity {

	// 网络判断工具
	public NetworkHelper networkChecker;

	// 存储客户信息
	public CustomerInfo employee;

	// 输入框
	public EditText nameEdit;
	public EditText mphoneEdit;
	public EditText nicknameEdit;
	public TextView clientIdText;
	public EditText emailEdit;
	public TextView chooseBranchText;

	// 客户网络交互过程的结果
	public String statusCode;
	/**
	 * Written by the save thread just before it posts message 1; the handler treats status "0" as
	 * success and appends respDesc to the failure toast.
	 */
	public String respDesc;

	// 性别
	public String sex = MyApplication.instance.getString(R.string.detail_man);

	public RadioGroup sexGroup;
	

	// 响应网络查询过程的结果的handler
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 is posted by saveCustomer after its request ends; on success the edited
			// record goes back under the same "employee_key" with result code 1.
			case 1:
				hideProgressDialog();
				if ("0".equals(statusCode)) {
					toastToMessage(getString(R.string.toast_enter_save_branch_suc));
					// 将修改后的客户信息返回
					setResult(1, new Intent().putExtra("employee_key", employee));

					// 关闭当前页面
					finish();
				} else {
					toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
				}
				break;
			// Nothing in this class posts message 2; on success it opens OrgActivity and closes
			// this page.
			case 2:
				hideProgressDialog();
				if ("0".equals(statusCode)) {
					// 删除成功，结束当前界面
					Intent intent = new Intent(CustomerEditActivity.this,OrgActivity.class);
					startActivity(intent);
				    
					toastToMessage(R.string.toast_enter_del_branch_suc);
					finish();
				} else {
					toastToMessage(getString(R.string.toast_enter_del_branch_fail) + respDesc);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入页面时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.initContentView(R.layout.app_contact_customer_edit);

		// initController must run first because it fills employee, deptId and deptName, which
		// setValues reads once initViews has found the views; setListeners comes last.
		this.initController();
		this.initViews();
		this.setValues();
		this.setListeners();
	}

	public void initController() {
		// 初始化系统变量
		networkChecker = new NetworkHelper(this);

		// 初始化service
		customerController = new CustomerController(this);
		
	
		// 获取上一页面的传值
		Bundle extras = getIntent().getExtras();
		// With no extras, employee, deptId and deptName all stay null.
		if (extras != null) {
			employee = (CustomerInfo) extras.getSerializable("employee_key");

		if (getIntent().hasExtra("enter_code")) {
			getIntent().getStringExtra("enter_code");
		}
		// A missing dept_id or dept_name becomes an empty string; deptId is sent as dept_id on
		// save, and an empty deptName hides the branch row.
		deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "";
		deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : "";
		}
	}

	public void initViews() {
		// 选择的团队显示
		chooseBranchText = (TextView) findViewById(R.id.chooseBTV);

		// 性别
		sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
		// 姓名
		nameEdit = (EditText) findViewById(R.id.name);
		// 手机
		mphoneEdit = (EditText) findViewById(R.id.mphone);
		// 电话
		@SuppressWarnings("unused")
		EditText tellEdit = (EditText) findViewById(R.id.ophone);
		// 昵称
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		// 员工号
		clientIdText = (TextView) findViewById(R.id.client_id);
		// 邮箱
		emailEdit = (EditText) findViewById(R.id.email);
	}

	public void setListeners() {
		// 点击事件监听
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known buttons change sex; any other id keeps the previous value.
				if (checkedId == R.id.radioMale) {
					sex = MyApplication.instance.getString(R.string.detail_man);
				} else if (checkedId == R.id.radioFemale) {
					sex = MyApplication.instance.getString(R.string.detail_woman);
				}
			}
		});
	}

	/**
	 * Shows the branch row only when a department name came in, then copies the record into the
	 * views.
	 */
	public void setValues() {
		if (TextUtils.isEmpty(deptName)) {
			findViewById(R.id.chooseBranchLayout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.chooseBranchLayout).setVisibility(View.VISIBLE);
			chooseBranchText.setText(deptName);
		}

		// 初始化数据
		nameEdit.setText(employee.name);
		mphoneEdit.setText(employee.mobile);
		nicknameEdit.setText(employee.nickname);
		clientIdText.setText(employee.clientId);
		emailEdit.setText(employee.email);
		sex = employee.sex;
		// The stored sex is compared with the localized man and woman strings: the first child is
		// checked for man, the second for woman, and any other value leaves the group as it is.
		// setListeners runs after this, so checking a button here does not go through the
		// listener.
		if (MyApplication.instance.getString(R.string.detail_man).equals(sex)) {
			((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
		} else if (MyApplication.instance.getString(R.string.detail_woman).equals(sex)) {
			((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
		}

	}



	/**
	 * The progress dialog stays up until the handler receives message 1 from the thread below.
	 */
	public void saveCustomer() {
		showProgressDialog(R.string.toast_enter_saveing_branch, false);
		// 开启一个线程，防止界面阻塞
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取输入客户信息
				employee.name = StringBuildUtils.getText(nameEdit);
				employee.mobile = StringBuildUtils.getText(mphoneEdit);
				employee.email = StringBuildUtils.getText(emailEdit);
				employee.nickname = StringBuildUtils.getText(nicknameEdit);
				employee.sex = sex;
				employee.deptId = deptId;
				
				// 构造json对象->调取客户修改接口
				JSONObject request = customerController.createRequest(customerController.session, "upd_customer_info");
				JSONObject result;
				try {
					request.put("client_id", employee.clientId);
					request.put("client_name", employee.name);
					request.put("client_nickname", employee.nickname);
					request.put("client_sex", employee.sex);
					request.put("mphone", employee.mobile);
					request.put("email", employee.email);
					request.put("dept_id", employee.deptId);
					// Any failure while building or posting the request leaves result null, which
					// the next block turns into status "1" with a generic failure text.
					result = BaseStringUtils.toJSONObject(customerController.postRequest(OnconApiClient.apiUrl,
							"upd_customer_info", customerController.session, request));
				} catch (Exception e) {
					Log.error(AppConstants.defaultError, e.getMessage());
					result = null;
				}

				// 对操作结果进行解析
				try {
					if (result != null) {
						// If status or resp_desc is missing, the JSONException is only printed; a
						// field assigned before the missing key keeps its new value, and the other
						// keeps its earlier one. Message 1 is still sent.
						statusCode = result.getString("status");
						respDesc = result.getString("resp_desc");
					} else {
						statusCode = "1";
						respDesc = getString(R.string.enter_getenter_fail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created in initController; its session goes with every request this page sends.
	 */
	public CustomerController customerController;
    /**
     * Taken from the dept_id extra and written into the record on save.
     */
    public String deptId;
    public String deptName;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		/* 点击保存按钮，保存客户信息 */
		case R.id.common_title_TV_right:
				// 获取手机号
				String mmphone = StringBuildUtils.getText(mphoneEdit);

				// 若姓名或手机号没有输入完毕，提示
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					toastToMessage(getString(R.string.empty_enter_name));
					break;
				} else if (TextUtils.isEmpty(mmphone) || mmphone.length() < 11) {
					// Reached for an empty mobile or one shorter than 11 characters, so a 10-digit
					// entry is rejected; no other format check is made.
					toastToMessage(getString(R.string.empty_enter_phone));
					break;
				}

				// The nickname is required too and is trimmed before the check.
				if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
					toastToMessage(getString(R.string.empty_nickname));
					break;
				}

				// 与服务器交互
				if (networkChecker.isAnyConnected()) {
					// Saving starts only when a connection exists; otherwise only a warning toast
					// is shown.
					saveCustomer();
				} else {
					toastToMessage(R.string.im_warning_network_check);
				}
		default:
			break;
		}
	}
}

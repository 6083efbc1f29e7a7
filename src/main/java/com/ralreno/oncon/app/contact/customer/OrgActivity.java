/*
 * Shows one department level of a customer tree, listing the customers and sub-departments that
 * "list_customer_dept" returns for deptId. setValues reads the extras, starts LoadCustomersTask
 * when online and binds the adapter. The task parses the reply off the main thread and sends the
 * new items to the handler as message 1000, which swaps them into the shared list and then runs
 * CheckAuthorityTask. An authority of "M" shows an add icon in the title, whose button opens
 * CustomerAddActivity. Tapping a department opens another OrgActivity for it, and tapping a
 * customer opens its detail page; result code 1 from any child marks the data changed and reloads.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.CustomerOrgAdapter;
import unnamed.CustomerInfo;
import unnamed.CustomerDept;
import unnamed.CustomerController;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class OrgActivity extends BaseActivity  implements
AdapterView.OnItemClickListener {

	public ListView listView;
	public CustomerOrgAdapter adapter=null;
	/**
	 * Holds CustomerInfo and CustomerDept objects in display order. It is shared with the adapter
	 * and is cleared and refilled only inside the handler on the main thread.
	 */
	public ArrayList<Object> items = new ArrayList<Object>();
	public AlertDialog errorDialog;
	
	// 定制数据业务类
	public CustomerController controller;

	// 网络判断工具
	public NetworkHelper networkChecker;

	// 客户列表中客户数目
	@SuppressWarnings("unused")
	public int customerCount;
	/* 上级页面表示是否对客户进行改动了 */
	public boolean dataChanged = false;
	// 企业组织的编码、父部门id、父部门名称
	public String enterCode;
	/**
	 * Starts from the dept_id extra but is replaced by node_id after each successful list reply;
	 * it is then used for the authority check and passed to child pages.
	 */
	public String deptId;
	public String deptName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentView(R.layout.app_contact_customer_org_tree);
		// 数据初始化
		initController();
		// 布局渲染
		initViews();
		// 为布局中展示的内容赋值
		setValues();
		// 添加监听器
		setListeners();
	}

	// 数据初始化
	public void initController() {
		this.controller = new CustomerController(this);
		this.networkChecker = new NetworkHelper(this);
	}

	// 寻找布局文件中的控件容器
	public void initViews() {
		listView = (ListView) findViewById(R.id.list);
		
		// The confirm button cancels the dialog, and cancelling in any way finishes the activity,
		// so a network error always leads back to the previous page.
		errorDialog = new AlertDialog.Builder(this).setTitle(R.string.memo)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).create();
	}

	// 为布局页面中的控件添加监听
	public void setListeners() {
		// 为列表项添加点击监听器
		listView.setOnItemClickListener(this);
	}

	// 以网络查询得到的数据为基础对布局展示赋值
	public void setValues() {
		// 获取上一界面的值
		enterCode = getIntent().hasExtra("enter_code") ? getIntent().getStringExtra("enter_code") : MyApplication.instance.prefHelper
				.getEnterCode();
		// enterCode falls back to the value stored in the app preferences; a missing dept_id or
		// dept_name becomes an empty string.
		deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "";
		deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name") : "";

		// setValues is also the reload path, called from message 1001 and from onActivityResult,
		// so each call reads the extras again and starts a fresh load.
		if (networkChecker.isAnyConnected()) {
			showProgressDialog(R.string.toast_fresh_customer, false);
			new LoadCustomersTask().execute();
		} else {
			// 不联网情况显示网络被阻止
			if (errorDialog != null && !errorDialog.isShowing()) {
				errorDialog.setMessage(getString(R.string.enter_error_servernoresponse));
				errorDialog.show();
			}
		}
		
		// 初始化列表适配器
		adapter = new CustomerOrgAdapter(this, items);
		adapter.deptName=deptName;
		adapter.deptId=deptId;
		adapter.enterCode=enterCode;
		listView.setAdapter(adapter);

	}

	// 执行网络查询的线程
	public class LoadCustomersTask extends AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... params) {
			try {
				loadCustomers();
			} catch (Exception e) {
				Log.exception(AppConstants.defaultError, e.getMessage(), e);
			}
			return "";
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(String result) {

		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The adapter's department fields are set again here because loadCustomers may have
			// replaced deptId with the server's node_id.
			case 1000:
				hideProgressDialog();
				items.clear();
				items.addAll((ArrayList<Object>) msg.obj);
				if (adapter == null) {
					adapter = new CustomerOrgAdapter(OrgActivity.this, items);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// 添加部门的权限检查
				adapter.deptName=deptName;
				adapter.deptId=deptId;
				adapter.enterCode=enterCode;
				new CheckAuthorityTask().execute();
				break;
			// No code in this class posts 1001, 1002 or 1004; 1001 reloads the page.
			case 1001:
				hideProgressDialog();
				setValues();
				break;
			case 1002:
				hideProgressDialog();
				toastToMessage(R.string.toast_enter_del_branch_fail);
				break;
			// 1003 covers every failed list load: no reply, a non-zero status, or a parse error.
			case 1003:
				hideProgressDialog();
				// 显示服务器无响应
				if (errorDialog != null && !errorDialog.isShowing()) {
					errorDialog.setMessage(getString(R.string.enter_error_servernoresponse));
					errorDialog.show();
				}
				break;
			case 1004:
				toastToMessage(R.string.get_operate_authority_fail);
				break;
			case 1005:
				// Posted by CheckAuthorityTask when the user holds "M" authority on this node.
				TitleView title=(TitleView)findViewById(R.id.title);
				title.setRightImg(R.drawable.ic_add_contact);
				break;
			}
		}
	};
	
	// 检查权限
	public class CheckAuthorityTask extends AsyncTask<String, Integer, String> {

		@Override
		public String doInBackground(String... params) {
			try {
				checkAuthority();
			} catch (Exception e) {
				Log.exception(AppConstants.defaultError, e.getMessage(), e);
			}
			return "";
		}

		/**
		 * Asks for the user's rights on the current deptId with node type "1". A failed request, a
		 * non-zero status or a missing key sends no message.
		 */
		public final void checkAuthority() {
			CustomerController requestData = controller;
			String node_id =deptId;
			String node_type ="1";
			JSONObject request = requestData.createRequest(requestData.session, "get_operate_authority");
			JSONObject jsonResult;
			try {
				request.put("node_id", node_id);
				request.put("node_type", node_type);
				jsonResult = BaseStringUtils.toJSONObject(requestData.postRequest(OnconApiClient.apiUrl,
						"get_operate_authority", requestData.session, request));
			} catch (Exception e) {
				jsonResult = null;
			}
			try {
				if (jsonResult != null && "0".equals(jsonResult.getString("status"))) {
					String authority = jsonResult.getString("authority");
					// The match ignores case, so "m" also enables the add icon.
					if("M".equalsIgnoreCase(authority)){
						handler.sendEmptyMessage(1005);
					}
				} 
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(String result) {
		}
	}

	// 查询客户列表的网络方法
	@SuppressWarnings("deprecation")
	public void loadCustomers() {
		// 查询的过程中客户列表中客户数目为0
		customerCount = 0;
		// 查询客户信息
		CustomerController requestData = controller;
		// Runs on the LoadCustomersTask thread and builds a new list instead of touching items.
		// Message 1000 hands that list over so the shared list changes only on the main thread.
		String queryDeptId = deptId;
		JSONObject request = requestData.createRequest(requestData.session, "list_customer_dept");
		JSONObject json;
		try {
			request.put("dept_id", queryDeptId);
			json = BaseStringUtils.toJSONObject(requestData.postRequest(OnconApiClient.apiUrl,
					"list_customer_dept", requestData.session, request));
		} catch (Exception e) {
			json = null;
		}
		// 若有返回结果
		if (json != null) {
			try {
				// 若状态值为0，说明网络请求成功，对返回串解析
				if ("0".equals(json.getString("status"))) {
					// 新的列表数据，在主线程中替换
					ArrayList<Object> loaded = new ArrayList<Object>();
					
					// 更新组织结构的编码
					if (json.has("node_id")) {
						// node_id replaces deptId before the customers are parsed, so every
						// customer in this reply is given the new id.
						deptId = json.getString("node_id");
					}

					// 解析下级客户数组
					JSONArray array = json.getJSONArray("custs");
					// 遍历客户数组中每个项目的内容
					for (int i = 0; i < array.length(); i++) {
						// Customers are added before departments; with 3 customers and 2
						// departments, positions 0 to 2 are customers and 3 to 4 are departments.
						customerCount++;

						CustomerInfo employee = new CustomerInfo();

						JSONObject temp = array.getJSONObject(i);
						// A missing customer key becomes an empty string. A missing "custs" or
						// "depts" array, or a department without dept_name or dept_id, throws
						// instead and turns the whole reply into message 1003.
						employee.clientId = (temp.has("client_id") ? temp.getString("client_id") : "");
						employee.name = (temp.has("client_name") ? temp.getString("client_name") : "");
						employee.nickname = (temp.has("client_nickname") ? temp.getString("client_nickname") : "");
						employee.sex = (temp.has("client_sex") ? temp.getString("client_sex") : "");
						employee.mobile = (temp.has("mphone") ? temp.getString("mphone") : "");
						employee.email = (temp.has("email") ? temp.getString("email") : "");
						employee.deptId = this.deptId;
						employee.type = (temp.has("priv_type") ? temp.getString("priv_type") : "");
						loaded.add(employee);
					}

					// 解析下级企业团队数组
					JSONArray depts = json.getJSONArray("depts");
					// 遍历下级团队数组
					for (int index = 0; index < depts.length(); index++) {
						JSONObject result = depts.getJSONObject(index);

						// 创建部门对象用于存储下级团队的信息
						CustomerDept parent_dept = new CustomerDept();

						// 团队名称
						parent_dept.deptName = result.getString("dept_name");
						// 团队编码
						parent_dept.deptId = result.getString("dept_id");
						loaded.add(parent_dept);
					}

					// 通知界面刷新
					handler.obtainMessage(1000, loaded).sendToTarget();
				} else {
					handler.sendEmptyMessage(1003);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(1003);
			}
		} else {
			handler.sendEmptyMessage(1003);
		}
	}

	// 客户详细信息返回状态的判断
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that finishes with result code 1 marks this level as changed and reloads its
		// list; this level then returns 1 itself when it is left.
		if (resultCode == 1) {
			dataChanged = true;
			setValues();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens CustomerAddActivity for the current level; if it returns result code 1,
		// onActivityResult reloads the list.
		case R.id.common_title_TV_right:
			// 界面跳转到新建客户页面
			Intent intent = new Intent(OrgActivity.this, CustomerAddActivity.class);
			intent.putExtra("enter_code", enterCode);
			intent.putExtra("dept_id", deptId);
			intent.putExtra("dept_name", deptName);
			startActivityForResult(intent, 100);
			break;
		case R.id.common_title_TV_left:
			// Leaving by the left title button or by Back returns 1 only after a change, so each
			// level above reloads in turn.
			if (dataChanged) {
				setResult(1);
			}
			finish();
			break;
		}
	}

	// 返回键对应的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dataChanged) {
				setResult(1);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 得到当前position的值
		Object currentNode = items.get(position);

		// 若该列表项对应一个部门
		if (currentNode instanceof CustomerDept) {
			// A department opens a new OrgActivity one level down with that department's id and
			// name; the enter code is passed on unchanged.
			Intent intent = new Intent(OrgActivity.this, OrgActivity.class);
			intent.putExtra("enter_code", enterCode);
			intent.putExtra("dept_id", ((CustomerDept) currentNode).deptId);
			intent.putExtra("dept_name", ((CustomerDept) currentNode).deptName);
			startActivityForResult(intent, 100);
		} else if (currentNode instanceof CustomerInfo) {
			// A customer opens its detail page with the record and this level's enter code,
			// department id and department name.
			Intent intent = new Intent(OrgActivity.this, CustomerDetailActivity.class);
			intent.putExtra("employee_key", (CustomerInfo) currentNode);
			intent.putExtra("enter_code", enterCode);
			intent.putExtra("dept_id", deptId);
			intent.putExtra("dept_name", deptName);
			startActivityForResult(intent, 100);
		}
	}
 
}

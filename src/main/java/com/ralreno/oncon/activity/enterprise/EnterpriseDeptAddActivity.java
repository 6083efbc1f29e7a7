/*
 * Adds a department under a parent branch picked by the user. initController reads the starting
 * parent from the "key_dept" extra and creates the network, API and local-branch helpers.
 * initViews shows that parent's name and loads every branch with the same enterprise code into a
 * BranchPickerDialog; picking a row replaces branch. The right title button checks the name and
 * the connection, then a worker thread sends a create_deptment request and stores status and
 * description in resultStatus and resultDesc. It then signals resultHandler, which reads those
 * fields on the main thread and either finishes with success or shows the description in an alert.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BranchPickerDialog;
import unnamed.CommonUtils;
import unnamed.ApiConstants;
import unnamed.CompanyApi;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;

public class EnterpriseDeptAddActivity extends BaseActivity {

    /**
     * Starts as the "key_dept" extra and is later replaced by any picker choice; its id and
     * enterCode become dept_pid and enter_code of the new department.
     */
    public EnterpriseBranch branch;// 所选上级部门
    public EditText nameEdit;// 部门名称
    public EditText sortEdit;// 排序
    public CompanyApi deptApi;// 部门相关接口
    public TitleView titleView;
	public NetworkHelper networkChecker;
	/**
	 * Both fields are written by the worker thread before it sends message 1, and they are read
	 * only in resultHandler after that message arrives.
	 */
	public String resultStatus;
	public String resultDesc;
	public BranchPickerDialog branchPicker;
	public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
	public RegDeptHelper deptHelper;
	public RelativeLayout chooseBranchLayout;
	public TextView chooseBranchText;

    public void initContentView() {
        setContentView(R.layout.enter_dept_add);
    }

    /**
     * Has to run before initViews, because initViews reads branch and deptHelper.
     */
    public void initController() {
    	networkChecker = new NetworkHelper(this);
        deptApi = new CompanyApi(this);
		deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());

        // 获取上级的部门id和企业code
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            branch = (EnterpriseBranch) bun.getSerializable("key_dept");
        }

    }

    public void initViews() {
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        sortEdit = (EditText) findViewById(R.id.sortEdit);
        titleView = (TitleView) findViewById(R.id.dept_add_title);
        chooseBranchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
		chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
        // Relies on the "key_dept" extra having been supplied; initViews dereferences branch with
        // no null check.
        chooseBranchText.setText(branch.name);
		// The branch list is loaded once per screen, and the picker keeps this same list for as
		// long as the activity lives.
		branches = deptHelper.getAll(branch.enterCode);
		branchPicker = new BranchPickerDialog(EnterpriseDeptAddActivity.this, branches, branchClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void setValues() {

    }

    public void setListeners() {
    	chooseBranchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against calling show on a dialog that is already visible after a quick
				// double tap.
				if (!branchPicker.isShowing()) {
					branchPicker.show();
				}
			}
		});
    	titleView.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	titleView.setRightImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果填入内容为空，则提示用户
		        if ("".equals(nameEdit.getText().toString().trim())) {
		            toastToMessage(R.string.empty_enter_deptname);
		            return;
		        }
		        if (!networkChecker.isAnyConnected()) {
		            new AlertDialog.Builder(EnterpriseDeptAddActivity.this)
		            .setTitle(getString(R.string.memo))
		            .setMessage(getString(R.string.im_warning_network_check))
		            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                }
		            }).show();
		            return;
		        }
		        showProgressDialog(R.string.toast_enter_adding_branch, false);
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		                // An empty sort field is sent as "0". The value stays a string and is not
		                // parsed as a number here.
		                String sequ = StringBuildUtils.getText(sortEdit);
		                if (sequ.equals("")) sequ = "0";
		                String name = StringBuildUtils.getText(nameEdit);
		                // Reads branch on the worker thread, so the request uses whichever parent
		                // was last picked before the tap.
		                String parentId = branch.id;
		                String enterCode = branch.enterCode;
		                String operator = AccountData.getInstance().getBindphonenumber();
		                // 调用添加部门接口
		                JSONObject request = deptApi.buildRequestJson(deptApi.API_VERSION, "create_deptment");
		                JSONObject response;
		                try {
		                    request.put("dept_name", name);
		                    request.put("dept_pid", parentId);
		                    request.put("sort_no", sequ);
		                    request.put("enter_code", enterCode);
		                    request.put("operator", operator);
		                    // A JSONException thrown while filling or parsing the request leaves
		                    // response null, which takes the generic failure path below.
		                    response = CommonUtils.parseJson(deptApi.sendSignedJson(ApiConstants.SERVER_URL,
		                            "create_deptment", deptApi.API_VERSION, request));
		                } catch (JSONException e) {
		                    String tag = AppConstants.LOG_TAG;
		                    e.getMessage();
		                    response = null;
		                }
		                if (response != null) {
		                    // If "status" or "resp_desc" is missing, the generic failure values
		                    // set here are kept.
		                    resultStatus = "1";
		                    resultDesc = getString(R.string.enter_getenter_fail);
		                    try {
		                        resultStatus = response.getString("status");
		                        resultDesc = response.getString("resp_desc");
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                } else {
		                    // With no parsed response, status "1" makes resultHandler show the
		                    // failure alert together with the generic failure text.
		                    resultStatus = "1";
		                    resultDesc = getString(R.string.enter_getenter_fail);
		                }
		                resultHandler.sendEmptyMessage(1);
		            }
		        }).start();
			}
		});
    }

	/**
	 * Created during construction of the activity, so it handles messages on the main Looper,
	 * where hiding the dialog and showing alerts are allowed.
	 */
	public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideProgressDialog();
                if ("0".equals(resultStatus)) {
                    // The static needsRefresh flag tells the tree screen to reload, so the new
                    // department appears there.
                    EnterpriseEditTreeActivity.needsRefresh = true;
                    toastToMessage(R.string.toast_enter_add_branch_suc);
                    // In MAIN mode the caller gets result code 1. In LISTITEM mode a new tree
                    // screen is started for currentEnterprise. In any other mode the activity just
                    // finishes.
                    if (EnterpriseEditTreeActivity.displayMode == EnterpriseEditTreeActivity.DisplayMode.MAIN){
                        setResult(1);
                    }
                    else if (EnterpriseEditTreeActivity.displayMode == EnterpriseEditTreeActivity.DisplayMode.LISTITEM){
                        Intent intent = new Intent(EnterpriseDeptAddActivity.this,EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    new AlertDialog.Builder(EnterpriseDeptAddActivity.this)
                            .setTitle(getString(R.string.memo))
                            .setMessage(getString(R.string.toast_enter_add_branch_fail) + resultDesc)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        }
    };

	public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			branchPicker.dismiss();
			// The position indexes the same list that was handed to the picker in initViews.
			branch = branches.get(position);
			chooseBranchText.setText(branch.name);
		}
	};
}

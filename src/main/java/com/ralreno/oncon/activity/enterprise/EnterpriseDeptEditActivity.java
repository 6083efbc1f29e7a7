/*
 * Edits an existing department's name, sort number and parent. initController creates the helpers
 * first, because initContentView uses deptHelper to look up the current parent from the "key_dept"
 * branch and then fills the form. Tapping the parent row reloads all branches of the enterprise
 * into a new BranchPickerDialog each time, and a pick sets parentBranch. Saving rejects the
 * department itself as its own parent, an empty name and a missing connection. A worker thread
 * then sends modify_deptment and hands status and description to resultHandler, which acts the
 * same way as on the add screen.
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

public class EnterpriseDeptEditActivity extends BaseActivity {
    /**
     * Stays the department passed in; only parentBranch changes when the user picks, and the
     * department's own id is kept separately in deptId.
     */
    public EnterpriseBranch branch;// 保存当前部门信息,不可变
    public EditText nameEdit;// 部门名称
    public EditText sortEdit;// 排序
    public String deptId;// 部门id
    public CompanyApi deptApi;// 部门相关接口
    public TitleView titleView;
    public NetworkHelper networkChecker;
	public String resultStatus;
	public String resultDesc;
	public BranchPickerDialog branchPicker;
	public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
	public RegDeptHelper deptHelper;
	public RelativeLayout chooseBranchLayout;
	public TextView chooseBranchText;
	public EnterpriseBranch parentBranch;// 所选上级部门

    /**
     * Besides setting the layout, this reads the extras and fills the form, so it depends on
     * deptHelper already existing from initController.
     */
    public void initContentView() {
        setContentView(R.layout.enter_dept_edit);
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            branch = (EnterpriseBranch) bun.getSerializable("key_dept");
            deptId = branch.id;
            // Looks up the parent by enterprise code and parent id. If none is found parentBranch
            // stays null, the label keeps its layout text, and saving falls back to
            // branch.parentId.
            parentBranch = deptHelper.getEnterpriseBranchById(branch.enterCode, branch.parentId);
        }
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        sortEdit = (EditText) findViewById(R.id.sortEdit);
        nameEdit.setText(branch.name);
        // A sort number of 0 is left blank. Saving turns a blank field back into "0", so an
        // untouched 0 is sent again unchanged.
        if (branch.sort_no!=0) {
        	sortEdit.setText(branch.sort_no+ "");
        }
        chooseBranchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
		chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
		if (parentBranch != null) {
			chooseBranchText.setText(parentBranch.name);
		}
    }

    public void initController() {
    	deptApi = new CompanyApi(this);
        networkChecker = new NetworkHelper(this);
		deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
    }

    public void initViews() {
    	titleView = (TitleView) findViewById(R.id.dept_edit_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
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

    public void setValues() {}

    public void setListeners() {
    	chooseBranchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list and the dialog are rebuilt on every tap, so the choices reflect the
				// local branch table at that moment.
				branches = deptHelper.getAll(branch.enterCode);
				branchPicker = new BranchPickerDialog(EnterpriseDeptEditActivity.this, branches, branchClickListener);
				branchPicker.show();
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
				// 如果上级节点就是当前所选节点，提示选择上级节点出错
				if (parentBranch != null && deptId.equals(parentBranch.id)) {
                    new AlertDialog.Builder(EnterpriseDeptEditActivity.this)
                            .setTitle(getString(R.string.memo))
                            .setMessage(getString(R.string.enter_modifydept_parentwrong))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    return;
                }
		        if ("".equals(nameEdit.getText().toString().trim())) {
		            toastToMessage(R.string.empty_enter_deptname);
		            return;
		        }
		        if (!networkChecker.isAnyConnected()) {
		            new AlertDialog.Builder(EnterpriseDeptEditActivity.this)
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
		        showProgressDialog(R.string.toast_enter_saveing_branch, false);
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		                String sequ = StringBuildUtils.getText(sortEdit);
		                if (sequ.equals("")) sequ = "0";
		                String id = deptId;
		                String name = StringBuildUtils.getText(nameEdit);
		                // Falls back to the stored parent id when no parent branch could be
		                // resolved or picked.
		                String parentId = parentBranch != null ? parentBranch.id : branch.parentId;
		                String enterCode = branch.enterCode;
		                String operator = AccountData.getInstance().getBindphonenumber();
		                JSONObject request = deptApi.buildRequestJson(deptApi.API_VERSION, "modify_deptment");
		                JSONObject response;
		                try {
		                    request.put("dept_name", name);
		                    request.put("dept_id", id);
		                    request.put("dept_pid", parentId);
		                    request.put("sort_no", sequ);
		                    request.put("enter_code", enterCode);
		                    request.put("operator", operator);
		                    response = CommonUtils.parseJson(deptApi.sendSignedJson(ApiConstants.SERVER_URL,
		                            "modify_deptment", deptApi.API_VERSION, request));
		                } catch (JSONException e) {
		                    String tag = AppConstants.LOG_TAG;
		                    e.getMessage();
		                    response = null;
		                }
		                // If status or resp_desc is missing, the fields keep their earlier values,
		                // which are null before the first save. A null status does not equal "0",
		                // so the handler shows the failure alert.
		                if (response != null) {
		                    try {
		                        resultStatus = response.getString("status");
		                        resultDesc = response.getString("resp_desc");
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                } else {
		                    // With no parsed response, status "1" forces the failure alert
		                    // together with the generic failure text.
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
	 * Bound to the Looper of the thread that constructs the activity, so it reads the result
	 * fields only after the worker's message 1 is delivered.
	 */
	public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideProgressDialog();
                if ("0".equals(resultStatus)) {
                    // Sets the static flag so the tree screen reloads and shows the changed name,
                    // order or parent.
                    EnterpriseEditTreeActivity.needsRefresh = true;
                    toastToMessage(R.string.toast_enter_save_branch_suc);
                    // In MAIN mode the caller receives result code 1. In LISTITEM mode a fresh
                    // tree screen is opened for currentEnterprise. Other modes only finish.
                    if (EnterpriseEditTreeActivity.displayMode == EnterpriseEditTreeActivity.DisplayMode.MAIN){
                        setResult(1);
                    }
                    else if (EnterpriseEditTreeActivity.displayMode == EnterpriseEditTreeActivity.DisplayMode.LISTITEM){
                        Intent intent = new Intent(EnterpriseDeptEditActivity.this,EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    new AlertDialog.Builder(EnterpriseDeptEditActivity.this)
                            .setTitle(getString(R.string.memo))
                            .setMessage(getString(R.string.toast_enter_save_branch_fail) + resultDesc)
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
			 // The position indexes the list that was loaded for this particular dialog in the
			 // click listener above, and the pick becomes dept_pid on save.
			 parentBranch = branches.get(position);
			 chooseBranchText.setText(parentBranch.name);
		}
	};
}

/*
 * Edits or deletes one enterprise employee on the server. initController loads the employee from
 * the intent and its branch from RegDeptHelper, and the later setup steps depend on both, so the
 * onCreate order matters. The right title button checks the form and saveEmployee posts
 * "modify_member". The delete button asks for confirmation and deleteEmployee posts
 * "remove_member". Both run on a worker thread, store status and respDesc in fields, and signal
 * resultHandler. On status "0", resultHandler sets EnterpriseEditTreeActivity.needsRefresh and
 * moves to the next screen.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BranchPickerDialog;
import unnamed.CompanyApi;
import unnamed.NetworkHelper;
import unnamed.OnconApiClient;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class EmployeeEditActivity extends BaseActivity {
    public TextView chooseBranchText;
    public RelativeLayout branchLayout;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText idEdit;
    public EditText emailEdit;
    public RadioGroup sexGroup;
    public Button deleteButton;
    
    public EnterpriseEmployee employee;
    public EnterpriseBranch branch;
    public BranchPickerDialog branchPopup;
    
    public CompanyApi api;
    /**
     * Written by the save or delete worker thread just before it signals resultHandler, which
     * reads both. "0" means success there; any other value shows the failure toast with respDesc
     * appended.
     */
    public String status;
    public String respDesc;
    public NetworkHelper networkChecker;
    public RegDeptHelper deptHelper;
    /**
     * Defaults to "1" (the male radio). initContentView replaces it with the employee's own value
     * when that is non-empty, and the radio listener changes it after that.
     */
    public String sex = "1";
    
    /**
     * The same list object goes to BranchPickerDialog, so a clicked row's position indexes
     * straight into it.
     */
    public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
    /**
     * Handles code 1 for save results and code 2 for delete results; both first hide the progress
     * dialog opened by the worker's caller.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    if ("0".equals(status)) {
                        // The static flag tells the tree screen to reload. Success then reopens
                        // the detail screen with the employee the worker already changed in place.
                        EnterpriseEditTreeActivity.needsRefresh = true;
                        
                        Intent intent = new Intent(EmployeeEditActivity.this, EmployeeDetailActivity.class);
                        intent.putExtra("employee_key", employee);
                        startActivity(intent);
                        
                        toastToMessage(getString(R.string.toast_enter_save_branch_suc));
                        
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    if ("0".equals(status)) {
                        // After a delete there is no employee left to show, so success returns to
                        // the tree screen for the static currentEnterprise instead.
                        EnterpriseEditTreeActivity.needsRefresh = true;
                        
                        Intent intent = new Intent(EmployeeEditActivity.this, EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.currentEnterprise);
                        startActivity(intent);
                        
                        toastToMessage(R.string.toast_enter_del_branch_suc);
                        
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            branchPopup.dismiss();
            // arg2 is the clicked row's position; the chosen branch's id becomes the employee's
            // dept_id on the next save.
            branch = branches.get(arg2);
            chooseBranchText.setText(branch.name);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps the soft keyboard hidden when the form first opens, even though it starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        // initController must come first: initContentView reads employee and branch, and initViews
        // reads branch.enterCode.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }
    
    public void initContentView() {
        setContentView(R.layout.employee_edit);
        
        chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
        branchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        nameEdit = (EditText) findViewById(R.id.empName);
        mobileEdit = (EditText) findViewById(R.id.empMobile);
        idEdit = (EditText) findViewById(R.id.empId);
        emailEdit = (EditText) findViewById(R.id.empEmail);
        deleteButton = (Button) findViewById(R.id.delButton);
        
        // Fills the form from the employee, so the branch lookup in initController must have found
        // a branch.
        chooseBranchText.setText(branch.name);
        nameEdit.setText(employee.name);
        mobileEdit.setText(employee.mobile);
        // A sort number of 0 is treated as unset and leaves the field blank.
        if (employee.sort_no != 0) {
            idEdit.setText("" + employee.sort_no);
        }
        
        emailEdit.setText(employee.email);
        if (!TextUtils.isEmpty(employee.sex)) {
            sex = employee.sex;
        }
        
        // Radio child 0 stands for "1" and child 1 for "0", the same mapping the change listener
        // uses. Listeners are not attached yet, so these calls do not trigger it.
        if ("0".equals(employee.sex)) {
            ((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
        } else if ("1".equals(employee.sex)) {
            ((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
        }
        
        Log.d("tester", "employee:" + employee);
    }
    
    public void initController() {
        networkChecker = new NetworkHelper(this);
        api = new CompanyApi(this);
        deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
        
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            employee = (EnterpriseEmployee) b.getSerializable("employee_key");
            // Looks up the employee's branch by enterprise code and parent id; the picker list in
            // initViews is loaded for that branch's enterprise code.
            branch = deptHelper.getEnterpriseBranchById(employee.enterCode, employee.parentId);
        }
    }
    
    public void initViews() {
        branches = deptHelper.getAll(branch.enterCode);
        branchPopup = new BranchPickerDialog(this, branches, branchClickListener);
    }
    
    public void setValues() {
        
    }
    
    public void setListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkChecker.isAnyConnected()) {
                    // Refuses to delete the member whose mobile matches the current enterprise's
                    // creator, before any dialog is shown.
                    if (EnterpriseEditTreeActivity.currentEnterprise.creator.equals(employee.mobile)) {
                        toastToMessage(R.string.enter_error_delete_creator);
                        return;
                    }
                    
                    // The delete only starts from the positive button; both buttons cancel the
                    // dialog first.
                    new AlertDialog.Builder(EmployeeEditActivity.this)
                            .setTitle(getString(R.string.memo))
                            .setMessage(getString(R.string.enter_delemp_confirm))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    deleteEmployee();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    toastToMessage(R.string.im_warning_network_check);
                }
            }
        });
        
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioMale) {
                    sex = "1";
                } else if (checkedId == R.id.radioFemale) {
                    sex = "0";
                }
            }
        });
        
        branchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the picker if it is not already showing, so a double tap does not
                // open it twice.
                if (!branchPopup.isShowing()) {
                    branchPopup.show();
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                String mobile = StringBuildUtils.getText(mobileEdit);
                // The trimmed name must be non-empty, and the mobile must be at least 11
                // characters: a 10-character number shows the empty-phone toast. Saving also needs
                // a network connection.
                if ("".equals(nameEdit.getText().toString().trim())) {
                    toastToMessage(getString(R.string.empty_enter_name));
                } else if ("".equals(mobile) || mobile.length() < 11) {
                    toastToMessage(getString(R.string.empty_enter_phone));
                } else if (networkChecker.isAnyConnected()) {
                    saveEmployee();
                } else {
                    toastToMessage(R.string.im_warning_network_check);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Runs the network call on a new thread and reports through resultHandler code 1. Until then
     * the progress dialog stays up.
     */
    public void saveEmployee() {
        showProgressDialog(R.string.toast_enter_saveing_branch, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String empName = StringBuildUtils.getText(nameEdit);
                String empMobile = StringBuildUtils.getText(mobileEdit);
                String empEmail = StringBuildUtils.getText(emailEdit);
                String empId = StringBuildUtils.getText(idEdit);
                // Copies the form into the shared employee object before the request is sent, so
                // it changes even when the server rejects the save.
                employee.name = empName;
                employee.mobile = empMobile;
                employee.email = empEmail;
                employee.sex = sex;
                employee.parentId = branch.id;
                
                // Stays 0 when the id field is empty or not a number, e.g. "" gives 0 and "12"
                // gives 12; 0 makes the field blank the next time the form opens.
                int empSortNo = 0;
                try {
                    empSortNo = Integer.parseInt(empId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                employee.sort_no = empSortNo;
                
                String enterCode = employee.enterCode;
                String bindphonenumber = AccountData.getInstance().getBindphonenumber();
                // The request carries the employee fields, enterprise code, dept_id from the
                // chosen branch, and the account's bound phone number as operator.
                JSONObject request = api.createRequest(api.apiVersion, "modify_member");
                JSONObject json;
                try {
                    request.put("emp_id", employee.empId);
                    request.put("emp_name", employee.name);
                    request.put("emp_mobile", employee.mobile);
                    request.put("emp_sex", employee.sex);
                    request.put("emp_position", employee.postion);
                    request.put("emp_email", employee.email);
                    request.put("enter_id", employee.enterid);
                    request.put("sort_no", employee.sort_no);
                    request.put("dept_id", employee.parentId);
                    request.put("enter_code", enterCode);
                    request.put("operator", bindphonenumber);
                    json = BaseStringUtils.toJsonObject(api.post(OnconApiClient.serverUrl, "modify_member", api.apiVersion, request));
                } catch (JSONException e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage());
                    // A failure while building the request leads to the same fallback as an
                    // unreadable reply.
                    json = null;
                }
                
                // status is read before resp_desc, so if the reply lacks resp_desc the status is
                // kept and respDesc keeps its earlier value.
                try {
                    if (json != null) {
                        status = json.getString("status");
                        respDesc = json.getString("resp_desc");
                    } else {
                        // A missing reply is reported as status "1" with a generic failure text,
                        // so the handler shows the failure toast.
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Sent after status and respDesc are set; the handler reads them on its own
                // thread.
                resultHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    
    /**
     * Same flow as saveEmployee, but sends only emp_id, enter_code and operator and reports
     * through resultHandler code 2.
     */
    public void deleteEmployee() {
        showProgressDialog(R.string.toast_enter_deling_branch, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String empId = employee.empId;
                String enterCode = employee.enterCode;
                String bindphonenumber = AccountData.getInstance().getBindphonenumber();
                JSONObject request = api.createRequest(api.apiVersion, "remove_member");
                JSONObject json;
                try {
                    request.put("emp_id", empId);
                    request.put("enter_code", enterCode);
                    request.put("operator", bindphonenumber);
                    json = BaseStringUtils.toJsonObject(api.post(OnconApiClient.serverUrl, "remove_member", api.apiVersion, request));
                } catch (JSONException e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage());
                    json = null;
                }
                try {
                    if (json != null) {
                        status = json.getString("status");
                        respDesc = json.getString("resp_desc");
                    } else {
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                resultHandler.sendEmptyMessage(2);
            }
        }).start();
    }
}

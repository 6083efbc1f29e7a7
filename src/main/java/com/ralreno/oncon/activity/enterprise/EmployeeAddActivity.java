package com.ralreno.oncon.activity.enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CompanyApi;

/**
 * Adds an employee to a department of the enterprise (extra "key_dept"): name, mobile, sex, sort
 * number and e-mail, sent with add_member. On success the tree is told to reload (result 1).
 */
public class EmployeeAddActivity extends BaseActivity {

    public EnterpriseBranch branch;
    public EditText nameEdit, mobileEdit, sortEdit, emailEdit;
    public RadioGroup sexGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_edit);
        branch = (EnterpriseBranch) getIntent().getSerializableExtra("key_dept");
        ((TextView) findViewById(R.id.chooseBTV)).setText(branch == null ? "" : branch.name);
        sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        nameEdit = (EditText) findViewById(R.id.empName);
        mobileEdit = (EditText) findViewById(R.id.empMobile);
        sortEdit = (EditText) findViewById(R.id.empId);
        emailEdit = (EditText) findViewById(R.id.empEmail);
        findViewById(R.id.delButton).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            final EnterpriseEmployee employee = new EnterpriseEmployee();
            employee.name = nameEdit.getText().toString().trim();
            employee.mobile = mobileEdit.getText().toString().trim();
            employee.email = emailEdit.getText().toString().trim();
            employee.postion = "";
            View checked = sexGroup.findViewById(sexGroup.getCheckedRadioButtonId());
            employee.sex = checked != null && sexGroup.indexOfChild(checked) == 1 ? "1" : "0";
            try {
                employee.sort_no = Integer.parseInt(sortEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                employee.sort_no = 0;
            }
            if (TextUtils.isEmpty(employee.name)) {
                toastToMessage(R.string.userinfo_name_null);
                return;
            }
            if (TextUtils.isEmpty(employee.mobile)) {
                toastToMessage(R.string.mobile_form_error);
                return;
            }
            showProgressDialog(R.string.wait, false);
            new Thread() {
                @Override
                public void run() {
                    ArrayList<EnterpriseEmployee> members = new ArrayList<EnterpriseEmployee>();
                    members.add(employee);
                    JSONObject result = new CompanyApi(EmployeeAddActivity.this).addMembers(members, branch.id,
                            branch.enterCode, AccountData.getInstance().getBindphonenumber());
                    final boolean done = result != null && "0".equals(result.optString("status"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            if (done) {
                                toastToMessage(R.string.add_success);
                                setResult(1);
                                finish();
                            } else {
                                toastToMessage(R.string.add_failed);
                            }
                        }
                    });
                }
            }.start();
        }
    }
}

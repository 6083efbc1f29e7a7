/*
 * Final purchase step: announces that the app was opened and, when the app is found locally,
 * launches it for the signed-in user. setValues looks the app up by app_id through MoreAppManager.
 * If it is not found, the next view is relabelled "finish" and clicking it just closes the screen.
 * If it is found, clicking next refreshes app notices, builds a MemberData for the current account
 * and passes it to openAppWithCallback.
 */
package com.ralreno.oncon.activity.appcenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import unnamed.MoreAppManager;

public class BuyAppImmeOpenActivity extends BaseActivity implements
        View.OnClickListener {
    public TextView titleText;

    public MoreAppManager openHelper;
    public PersonAppData data; // 应用的数据
    public PersonAppData openedAppData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	openHelper = new MoreAppManager(this);
        setContentView(R.layout.activity_buy_app_imme_open);

        initViews();
        setValues();
    }

    public void initViews() {
    	data = (PersonAppData) getIntent().getExtras().get("data");
    	
        titleText = (TextView) this.findViewById(R.id.app_name);
    }

    public void setValues() {
    	titleText.setText(getString(R.string.open_app_success, data.app_name));
    	
    	// The result also decides which branch onClick takes for the next view.
    	openedAppData = openHelper.findApp2(data.app_id);
    	if (openedAppData == null) {
	    	TextView nextButton = (TextView) this.findViewById(R.id.next);
	    	nextButton.setText(R.string.finish);
    	}
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_left_ll:
            	finish();
                break;
            case R.id.next:
            	// Notices are refreshed on every next click, before either branch.
            	openHelper.refreshAppNotis();
            	if (openedAppData != null) {
            		// A null enter code or employee id becomes an empty string before it is copied
            		// into MemberData.
            		String enterCode = MyApplication.instance.prefHelper.getEnterCode();
    				if (enterCode == null)
    					enterCode="";
    				
    				String empId = MyApplication.instance.prefHelper.getEmpId();
    				if (empId == null)
    					empId="";
    				
                	// The user's own member record is looked up by enter code and bound phone
                	// number; if none is found, name and corpId stay empty.
                	MemberData self = new MemberHelper(AccountData.getInstance().getUsername()).findMem(enterCode, AccountData.getInstance().getBindphonenumber());
	        		String name = "";
	        		String corpId = "";
					if (null != self) {
						name = self.name;
						corpId = self.enterid;
					}
					
                	MemberData emp = new MemberData();
                	emp.name = name;
                	emp.mobile = AccountData.getInstance().getBindphonenumber();
                	emp.enter_code = enterCode;
                	emp.empid = empId;
                	emp.enterid = corpId;

        			this.openHelper.openAppWithCallback(openedAppData, emp, true, null);
            	} else {
            		finish();
            	}
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}

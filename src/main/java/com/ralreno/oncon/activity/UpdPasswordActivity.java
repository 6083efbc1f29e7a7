/*
 * Page for changing the account password. onCreate runs the setup steps in a fixed order: the
 * controller is made first, views are found after the layout is set, and values are applied to
 * those views. For a first registration the old-password row is hidden and the stored password
 * stands in for it. The title-bar right button hands the old, new and confirm values to the
 * controller.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import unnamed.AccountLoginController;
import unnamed.BaseManager;
import unnamed.ImageUtils;

/**
 * 修改密码页
 */
public class UpdPasswordActivity extends BaseActivity {

	public EditText oldPwdEdit;
	public EditText newPwdEdit;
	public EditText confirmPwdEdit;

	public RelativeLayout oldPwdLayout;
	public RelativeLayout newPwdLayout;
	public TextView usernameText;
	public String password;

	/**
	 * Declared as BaseManager but always assigned an AccountLoginController in initController,
	 * which makes the cast in onClick hold.
	 */
	public BaseManager passwordController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initController();
		this.initContentView();
		this.initViews();
		this.setValues();
		this.setListeners();
	}

	public void initController() {
		this.passwordController = new AccountLoginController(this);
	}

	public void initContentView() {
		setContentView(R.layout.updpwd);
	}

	public void initViews() {
		this.usernameText = (TextView) findViewById(R.id.updpwd_TV_username_value);
		this.oldPwdEdit = (EditText) findViewById(R.id.updpwd_ET_oldpwd);
		this.newPwdEdit = (EditText) findViewById(R.id.updpwd_ET_newpwd);
		this.confirmPwdEdit = (EditText) findViewById(R.id.updpwd_ET_confirmpwd);
		this.oldPwdLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_oldpwd);
		this.newPwdLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_newpwd);
	}

	/**
	 * Must run after initViews because it writes to the views found there.
	 */
	public void setValues() {
		String str = AccountData.getInstance().getUsername();
		this.usernameText.setText(str == null ? "" : str);
		// On first registration no old password is asked for, so the new-password row takes the
		// top position with a 9 dp top margin and the top-item background.
		if (MyApplication.instance.prefHelper.isFirstReg()) {
			this.oldPwdLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.more_item_height));
			localLayoutParams.topMargin =ImageUtils.dpToPx(MyApplication.instance, 9);
			this.newPwdLayout.setBackgroundResource(R.drawable.group_settings_rename_selector_top);
			this.newPwdLayout.setLayoutParams(localLayoutParams);
		}
	}

	public void setListeners() {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.common_title_TV_left) {
			finish();
		} else if (i == R.id.common_title_TV_right) {

			// Checks the same first-registration flag as setValues, so the old password comes from
			// the stored account whenever the old-password field was hidden.
			if (MyApplication.instance.prefHelper.isFirstReg()) {
				password = AccountData.getInstance().getPassword();
			} else {
				password = this.oldPwdEdit.getText().toString();
			}
			((AccountLoginController) this.passwordController)
					.updatePassword(password, this.newPwdEdit.getText().toString(),this.confirmPwdEdit.getText().toString());
		}
	}

}

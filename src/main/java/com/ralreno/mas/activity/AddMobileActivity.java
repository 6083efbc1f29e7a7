/*
 * Collects a mobile number and hands it back to the screen that started this one. The right title
 * button checks the typed text against a number pattern. On a match it returns the number as the
 * result with RESULT_OK and closes, and the left title button closes without a result. onCreate
 * runs the setup steps in a fixed order, so views are looked up only after the layout is set and
 * listeners are attached only after the views exist.
 */
package com.ralreno.mas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.AccountLoginController;
import unnamed.StringBuildUtils;

public class AddMobileActivity extends BaseActivity {

	public TextView titleLeftView;
	public TextView titleRightView;
	public EditText phoneEditText;
		
	public void initContentView() {
		setContentView(R.layout.addmobile);
	}

	public void initController() {
		new AccountLoginController(this);
	}

	public void initViews() {
		phoneEditText = (EditText) findViewById(R.id.addtag_ET_tag);
		titleLeftView = (TextView) findViewById(R.id.common_title_TV_left);
		titleRightView = (TextView) findViewById(R.id.common_title_TV_right);
	}

	public void setValues() {
	}

	public void setListeners() {
		titleLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard attached to the phone field's window before closing, as
				// the right button also does on success.
				imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),0);
				finish();
			}
		});
		
		titleRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// accepted mobile number prefixes: 13x, 15x (except 154), 180 and 185-189
				if (StringBuildUtils.matches("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$", phoneEditText.getText().toString())) {
					// Example: 13812345678 passes, as 138 fits the prefix and eight digits follow;
					// 15412345678 fails, and so does any ten- or twelve-digit text.
					Intent intent = new Intent();
					// The caller reads the number from the result intent under the key MOBILE_NO.
					intent.putExtra("MOBILE_NO", phoneEditText.getText().toString());
					AddMobileActivity.this.setResult(Activity.RESULT_OK, intent);
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),0);
					AddMobileActivity.this.finish();
				} else {
					// On a mismatch the screen stays open so the number can be corrected.
					toastToMessage(R.string.message_transfer_phone_number_error);
				}
			}
		});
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
	
}

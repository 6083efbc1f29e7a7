/*
 * Sets the activity_workno_login layout, then runs the inherited initView, initPresenter and
 * initFocusListeners in that order, and leaves clicks to the base class.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

public class WorkNoLoginActivity extends BaseWorkNoLoginActivity {
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workno_login);
		initView();
		initPresenter();
		initFocusListeners();
	}
}

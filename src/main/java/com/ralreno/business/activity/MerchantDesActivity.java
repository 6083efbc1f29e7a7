/*
 * Shows a merchant description passed in the "des" intent extra in a single text view, and
 * finishes when the title's left button is tapped. onCreate sets the layout before initViews, so
 * the view lookup finds the text view, and setValues fills it.
 */
package com.ralreno.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.BaseStringUtils;

public class MerchantDesActivity extends BaseActivity {
	public String des = "";
	public TextView desText;

	public void initViews() {
		desText = (TextView) findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.merchant_des);
		initViews();
		setValues();
		setListeners();
	}

	public void setListeners() {
	}

	public void setValues() {
		des = getIntent().getStringExtra("des");
		// When the extra is missing or BaseStringUtils.isEmpty reports it empty, the text view
		// keeps whatever text the layout gave it.
		if(!BaseStringUtils.isEmpty(des)){
			desText.setText(des);
		}
	}
}

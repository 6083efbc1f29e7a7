/*
 * Shows either the service agreement or the privacy policy as HTML read from app assets, chosen by
 * the type extra, with a back button that closes the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.FileUtil;

public class AgreementActivity extends BaseActivity {

	public TitleView titleView;

	public TextView helpTextView;

	public void initContentView() {
		setContentView(R.layout.agreement);
	}

	public void initViews() {
		titleView = (TitleView) findViewById(R.id.agreement_title);
		helpTextView = (TextView) findViewById(R.id.help_TV_1);
		helpTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Linkify.addLinks(helpTextView, Linkify.ALL);
	}

	public void initController() {

	}

	public void setValues() {
		String type = getIntent().getStringExtra("type");
		// type is matched against the localized title strings, so the caller must pass one of them
		// exactly; any other value leaves the title and text unset.
		if(type.equals(getString(R.string.service_protocol))) {
			titleView.setTitle(getString(R.string.service_protocol));
			helpTextView.setText(Html.fromHtml(FileUtil.readAsset("service_agreement.htm")));
		} else if (type.equals(getString(R.string.privacy_policy))) {
			titleView.setTitle(getString(R.string.privacy_policy));
			helpTextView.setText(Html.fromHtml(FileUtil.readAsset("privacy_policy.htm")));
		}
	}

	public void setListeners() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initViews looks up views, and setValues needs the views
		// found there.
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}
}

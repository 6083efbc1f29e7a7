/*
 * Shows the new-feature guide screen and sends clicks on its guide container to
 * GuideClickListener, which receives this activity.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

import unnamed.GuideClickListener;

public class NewFuncGuideActivity extends BaseActivity {
	public LinearLayout guideLayout;

	public void initContentView() {
		setContentView(R.layout.activity_newfuncguide);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		ImageView img=(ImageView)findViewById(R.id.guide_pic);
		guideLayout=(LinearLayout)findViewById(R.id.guide_LL);
		// Only the container gets a click listener, not the guide image.
		guideLayout.setOnClickListener(new GuideClickListener(this));
	}
}

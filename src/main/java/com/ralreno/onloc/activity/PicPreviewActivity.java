package com.ralreno.onloc.activity;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralreno.oncon.R;

/**
 * 图片预览：extra "localPath" 为本地图片；点击图片返回。
 */
public class PicPreviewActivity extends BaseActivity {

	public ImageView imageView;

	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}

	@Override
	public void initContentView() {
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
	}

	@Override
	public void initAbility() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void setValues() {
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("localPath")));
	}

	@Override
	public void setListeners() {
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
	}
}

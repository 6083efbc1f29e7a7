package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 带刷新的标题栏: the title's loading image turns while a screen reloads its data.
 */
public class RefreshTitleView extends TitleView {

	public RefreshTitleView(Context context) {
		super(context);
	}

	public RefreshTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRefreshAnimation() {
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(anim);
		isRotating = true;
	}

	public void endRefreshAnimation() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		isRotating = false;
	}
}

package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 定位应用界面的标题栏: the app's title bar (left back, centre title, right button).
 */
public class TitleView extends com.ralreno.oncon.widget.TitleView {

	public TitleView(Context context) {
		super(context);
		// a screen that builds the bar in code adds it without layout params: it keeps the bar's own height
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(com.ralreno.oncon.R.dimen.widget_title_height)));
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

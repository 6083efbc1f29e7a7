package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 定位应用界面的标题栏: the app's title bar (left back, centre title, right button).
 */
public class TitleView extends com.ralreno.oncon.widget.TitleView {

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 表单列表: shows the rows (SelfControlInfoAdapter) of an edit screen.
 */
public class SelfControlInfoListView extends ListView {

	public SelfControlInfoListView(Context context) {
		super(context);
	}

	public SelfControlInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.ralreno.onloc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 可展开列表，没有数据时显示提示文字。
 */
public class EmptyViewExpandableListView extends ExpandableListView {

	public EmptyViewExpandableListView(Context context) {
		super(context);
	}

	public EmptyViewExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts a "no data" text beside the list, shown while the list is empty. */
	public void setEmptyView() {
		TextView empty = new TextView(getContext());
		empty.setText(R.string.w_no_data);
		empty.setGravity(Gravity.CENTER);
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(empty, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setEmptyView(empty);
	}
}

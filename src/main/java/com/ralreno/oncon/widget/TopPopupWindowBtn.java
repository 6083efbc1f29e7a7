/*
 * Compound view of an icon ImageView and a TextView label from one layout, exposed as public
 * fields for TopPopupWindow to configure.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;

public class TopPopupWindowBtn  extends LinearLayout{
	public ImageView img;
	public TextView btn;
	
	public TopPopupWindowBtn(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_top_popwindow_btn, this);
		img = (ImageView) findViewById(R.id.img);
		btn = (TextView) findViewById(R.id.btn);
	}

	/**
	 * Lets the view be inflated from XML too; it inflates the same children as the code
	 * constructor, so img and btn are set either way.
	 */
	public TopPopupWindowBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_top_popwindow_btn, this);
		img = (ImageView) findViewById(R.id.img);
		btn = (TextView) findViewById(R.id.btn);
	}

}

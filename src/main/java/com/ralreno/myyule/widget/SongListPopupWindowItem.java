/*
 * Inflates a one-row layout into itself and exposes its TextView as btn, so callers set the label
 * and click handler directly.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;

public class SongListPopupWindowItem extends LinearLayout{
	public TextView btn;
	public SongListPopupWindowItem(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.m_widget_songlist_popwin_item,this);
		btn = (TextView) findViewById(R.id.btn);
	}
	
	/**
	 * This constructor allows the row to be declared in XML; both constructors inflate the same
	 * layout.
	 */
	public SongListPopupWindowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.m_widget_songlist_popwin_item,this);
		btn = (TextView) findViewById(R.id.btn);
	}
	
}

/*
 * A LinearLayout that inflates m_widget_songlist_popwin_btn into itself and exposes the inner
 * TextView with id btn as a public field that callers can set.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;

/**
 * 自定义歌单列表 
 *
 */
public class SongListPopupWindowBtn extends LinearLayout{

	public TextView btn;
	
	/**
	 * 自定义歌单列表 
	 *
	 */
	public SongListPopupWindowBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.m_widget_songlist_popwin_btn, this);
		// Looked up only after inflation, because the view exists only once the layout is attached
		// to this.
		btn = (TextView) findViewById(R.id.btn);
	}
}

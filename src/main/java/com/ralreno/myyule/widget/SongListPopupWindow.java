/*
 * Shows a bottom popup holding a row of buttons added by callers, plus an add icon that opens
 * SongListNewPopupWindow. The window wraps its content height, slides in with AnimBottom, and
 * closes on back or on a tap above the pop_layout panel.
 */
package com.ralreno.myyule.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.myyule.android.R;

public class SongListPopupWindow extends PopupWindow{
	private Activity mContext;
	private View mMenuView;
	private LinearLayout popLL;
	private ImageView add;
	public SongListPopupWindow(Activity context) {
		super(context);
		mContext  = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.m_widget_songlist_popwin, null);
		popLL = (LinearLayout) mMenuView.findViewById(R.id.pop_btn_layout);
		add = (ImageView) mMenuView.findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new-list popup gets no refresh listener, so a creation there is reported
				// only through its toast. It is anchored to the activity's topLayout view, which
				// must exist in the current layout.
				SongListNewPopupWindow newPW = new SongListNewPopupWindow(mContext,null);
		   	    newPW.showAtLocation((View) mContext.findViewById(R.id.topLayout),
		   			Gravity.BOTTOM, 0, 0);
		   	    dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true); 
		mMenuView.setFocusable(true); 
		mMenuView.setFocusableInTouchMode(true); 
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(null);
		// This follows the same outside-tap rule as the new-list popup: a release above
		// pop_layout's top dismisses, and every touch is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mMenuView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	    
	/**
	 * Each call appends one button to pop_btn_layout in call order, with the name as its label and
	 * the listener handling its click.
	 */
	public void addButton(String name,android.view.View.OnClickListener onClickListener){
		SongListPopupWindowBtn btn = new SongListPopupWindowBtn(mContext, null);
		btn.btn.setOnClickListener(onClickListener);
		btn.btn.setText(name);
		popLL.addView(btn);
	}
}

/*
 * A "load more" footer: on construction it inflates the m_loading layout as its own child and
 * looks up the progress bar and text view inside it.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myyule.android.R;

/**
 * 加载更多 
 */
public class FooterView extends LinearLayout {
    public Context context;
    
	public FooterView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Stored before initView, which inflates the layout with this context.
		this.context = context;
		initView();
	}
	
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.m_loading, this, true);
		ProgressBar m_loading_pb = (ProgressBar) findViewById(R.id.m_loading_pb);
		TextView m_loading_tv = (TextView) findViewById(R.id.m_loading_tv);
	}
}

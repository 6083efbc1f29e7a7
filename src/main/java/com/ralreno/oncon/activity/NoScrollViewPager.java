/*
 * ViewPager whose swiping follows the global flag AppConstants.canScroll. While the flag is false
 * it neither intercepts nor handles touches, so they fall through to child and parent views.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.AppConstants;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		// The flag is read on each event, so changing it takes effect on the very next touch.
		if(AppConstants.canScroll) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
		
	}  
	
	@Override  
	public boolean onTouchEvent(MotionEvent ev) {  
		if(AppConstants.canScroll) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}  
}

/*
 * A ViewPager that takes over touches only for gestures more horizontal than vertical, leaving
 * vertical drags to child views.
 */
package com.ralreno.myyule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 只在水平滑动时拦截触摸事件的ViewPager
 */
public class XViewPager extends ViewPager{

	public GestureDetector gestureDetector;

	public XViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
		gestureDetector = new GestureDetector(getContext(), new HorizontalScrollListener());
		// Removes the fading edge drawn at the scroll ends.
		setFadingEdgeLength(0);
	}

	public XViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(getContext(), new HorizontalScrollListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both checks must agree; because of the short-circuit, the detector sees only events the
		// pager itself would intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}
	
	public class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Compares the distances moved since the last scroll event; horizontal wins only when
			// it is strictly larger.
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}
}

/*
 * A ScrollView that takes over touches only for gestures more vertical than horizontal, so
 * horizontal drags reach child views. Each constructor builds the gesture detector that makes this
 * decision.
 */
package com.ralreno.myyule.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**  
 *  自定义扩展ScrollView
 * 
 */
public class YScrollView extends ScrollView {

    public GestureDetector gestureDetector;

    public YScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    public YScrollView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initGestureDetector();
    }

    public YScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * The four-argument ScrollView constructor exists only from API level 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YScrollView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initGestureDetector();
	}

	/**
	 * Every constructor calls this, so the detector exists before any touch arrives; it also
	 * removes the fading edge.
	 */
	public final void initGestureDetector(){
        gestureDetector = new GestureDetector(getContext(), new VerticalScrollListener());
        setFadingEdgeLength(0);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when ScrollView would and the detector reports a vertical-dominant
		// scroll; because of the short-circuit, the detector sees only events ScrollView already
		// wants.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}
	public class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Equal distances do not count as vertical, so a move at exactly 45 degrees is not
			// intercepted.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}

package com.ralreno.oncon.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts scrolling.
 * <p>
 * The onScrollingFinished() method is called when the wheel stops scrolling.
 * 滚轮滚动监听接口
 *
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /**
     * Pairs with onScrollingStarted. Both receive the wheel, so one listener can serve several
     * wheels.
     */
    void onScrollingFinished(WheelView wheel);
}

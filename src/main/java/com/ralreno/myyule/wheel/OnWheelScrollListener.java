package com.ralreno.myyule.wheel;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Scrolling listener interface.
 * <p>Wheel changed event {@link OnWheelChangedListener} does not give
 * you the information if user simply touched wheel or started scrolling it.
 * But this information can be very important. Consider realization of some
 * photo gallery where some text label or some title should be changed while
 * new image is being selected by the wheel.
 * In case of 'wheel changed' event we have to change the text while image is
 * scrolling and it can cause UI lags because of constantly changing text or
 * we can lose data because UI can be lagging while scrolling.
 * <p><code>OnWheelScrollListener</code> beats this inconvenience.
 * So the listener has two methods - about scrolling was started and about
 * scrolling is finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}

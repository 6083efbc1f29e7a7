package com.ralreno.myyule.wheel;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Wheel changed listener interface.
 * <p>Wheel can notify '
 * {@link #onChanged(WheelView, int, int) } event if it has
 * been scrolled. Event will contains information about scrolled wheel and its
 * old and new values.
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

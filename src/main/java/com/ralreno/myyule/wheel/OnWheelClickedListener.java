package com.ralreno.myyule.wheel;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() event can be used to perform some action when user taps some item
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when wheel item was clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

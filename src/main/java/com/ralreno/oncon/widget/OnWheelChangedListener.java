package com.ralreno.oncon.widget;

/**
 * Wheel changed listener interface.
 * 滚轮监听接口
 *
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
     *            当前滚轮item改变时的回调方法
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

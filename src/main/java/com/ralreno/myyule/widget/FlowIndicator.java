package com.ralreno.myyule.widget;

/**
 * Interface for View switching indicators.
 */

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * <p>
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the ViewFlow.
	 * </p>
	 * 
	 * @param view
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * This method is called from the bound ViewFlow when the scroll position
	 * changed.
	 * </p>
	 * 
	 * @param h
	 *            the current horizontal scroll position
	 * @param v
	 *            the current vertical scroll position
	 * @param oldh
	 *            the previous horizontal scroll position
	 * @param oldv
	 *            the previous vertical scroll position
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}

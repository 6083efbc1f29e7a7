/*
 * Callback receiving a WheelView and an int named stopped on scrolling.
 */
package unnamed;

import com.ralreno.oncon.wheel.WheelView;

public interface OnWheelScrollListener
{
	void onScrolled(WheelView wheel, int stopped);
}

package unnamed;

import com.ralreno.oncon.wheel.WheelView;

/**
 * Told when the current item of a wheel changes.
 */
public interface WheelChangeListener {

    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}

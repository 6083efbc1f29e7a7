package unnamed;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.wheel.WheelView;

/**
 * Keeps the start year chosen on the education's start wheel.
 */
public class EduWheelChangeListener implements WheelChangeListener {

    public final EduExperienceDetailActivity activity;

    public EduWheelChangeListener(EduExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        activity.selectedStartYear = activity.startYearItems[newValue];
    }
}

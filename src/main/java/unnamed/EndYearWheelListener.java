package unnamed;

import com.ralreno.oncon.activity.WorkExperienceDetailActivity;
import com.ralreno.oncon.wheel.WheelView;

/**
 * Keeps the end year chosen on the work experience's end wheel.
 */
public class EndYearWheelListener implements WheelChangeListener {

    public final WorkExperienceDetailActivity activity;

    public EndYearWheelListener(WorkExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        activity.endYearValue = activity.endYears[newValue];
    }
}

package unnamed;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.wheel.WheelView;

/**
 * Keeps the degree chosen on the education's degree wheel.
 */
public class RecordWheelChangeListener implements WheelChangeListener {

    public final EduExperienceDetailActivity activity;

    public RecordWheelChangeListener(EduExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        activity.selectedRecord = activity.recordItems[newValue];
    }
}

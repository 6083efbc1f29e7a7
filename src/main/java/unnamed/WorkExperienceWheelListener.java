/*
 * Keeps two year wheels in step. When the wheel moves to index n, the start year becomes
 * startYears[n] and the end-year wheel moves to n + 1; for example, index 3 sets the end wheel to
 * item 4.
 */
package unnamed;

import com.ralreno.oncon.activity.WorkExperienceDetailActivity;
import com.ralreno.oncon.wheel.WheelView;

public class WorkExperienceWheelListener implements WheelChangeListener {

    public final WorkExperienceDetailActivity activity;

    public WorkExperienceWheelListener(WorkExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // 滚动开始年时，结束年选择器的值要一起动
        activity.startYearValue = activity.startYears[newValue];
        activity.endYearWheel.setCurrentItem(newValue + 1);
    }
}

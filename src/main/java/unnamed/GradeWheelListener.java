/*
 * Stores the grade item at the wheel's new index into the activity's recordValue, and shows a
 * cannot-edit toast while the activity is in edit mode.
 */
package unnamed;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_SearchClassActivity;
import com.ralreno.oncon.wheel.WheelView;

public class GradeWheelListener implements WheelChangeListener {

    public final UI_SearchClassActivity activity;

    public GradeWheelListener(UI_SearchClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is used directly as an index into gradeItems, so it must lie within that
        // array's bounds.
        activity.recordValue = activity.gradeItems[newValue];
        if (activity.isEdit) {
            activity.toastToMessage(activity.getResources().getString(R.string.cannot_edit_2));
        }
    }

}

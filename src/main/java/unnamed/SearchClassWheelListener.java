/*
 * Copies the wheel's new selection into the search activity. The new index picks an entry from
 * yearItems, which becomes year and is passed to setYear.
 */
package unnamed;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_SearchClassActivity;
import com.ralreno.oncon.wheel.WheelView;

public class SearchClassWheelListener implements WheelChangeListener {

	public final UI_SearchClassActivity activity;
	public SearchClassWheelListener(UI_SearchClassActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onWheelChanged(WheelView wheelView, int oldValue, int newValue) {
		this.activity.year = this.activity.yearItems[newValue];
		this.activity.setYear(this.activity.year);
		// In edit mode the year still changes; only a cannot-edit message is added.
		if(activity.isEdit){
			activity.toastToMessage(activity.getResources().getString(R.string.cannot_edit_2));
		}
	}

}

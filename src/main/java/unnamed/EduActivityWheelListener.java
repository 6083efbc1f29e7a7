/*
 * Wheel listener that stores the end year at the wheel's new index in the activity's
 * selectedEndYear.
 */
package unnamed;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.wheel.WheelView;

public class EduActivityWheelListener implements WheelChangeListener
{
	public final EduExperienceDetailActivity activity;
	
	/**
	 * Constructs a new EduActivityWheelListener object.
	 * 
	 * @param activity activity
	 */
	public EduActivityWheelListener(EduExperienceDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onWheelChanged(WheelView wheelView, int oldValue, int newIndex)
	{
		// newIndex must lie within endYearItems; the old value is ignored.
		this.activity.selectedEndYear = this.activity.endYearItems[newIndex];
	}
}

/*
 * When a selected entry view reports that it has disappeared, removes that view from the
 * activity's mobile container and rebuilds the title from the children that remain.
 */
package unnamed;

import com.ralreno.mas.activity.SMSActivity;
import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;

public class SelectedViewRemovedListener implements CancleableTextView.OnDispearListener {
	public final SMSActivity activity;
	public final CancleableTextView view;
	public SelectedViewRemovedListener(SMSActivity activity, CancleableTextView view){
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void onDispear() {
		this.activity.mobileContainer.removeView(this.view);
		// The number shown is the container's child count minus 2; for example, 5 children give 3.
		// selectedTitle is updated even when that number is not positive.
		activity.selectedTitle = activity.getString(R.string.mas_message_selected)
				+ (activity.mobileContainer.getChildCount() - 2)
				+ activity.getString(R.string.mas_message_wei);
		// At zero or below, the editor's default title replaces the count.
		if (activity.mobileContainer.getChildCount() - 2 > 0) {
			activity.titleView.setTitle(activity.selectedTitle);
		} else {
			activity.titleView.setTitle(activity.getString(R.string.mas_sms_editor_title));
		}
		activity.titleView.invalidate();
	}
}

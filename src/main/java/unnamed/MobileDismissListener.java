package unnamed;

import com.ralreno.mas.activity.MMSActivity;
import com.ralreno.mas.widget.CancleableTextView;
import com.ralreno.oncon.R;

/** Removes a picked recipient from the MMS editor and updates the count in its title. */
public class MobileDismissListener implements CancleableTextView.OnDispearListener {
	public final MMSActivity activity;
	public final CancleableTextView view;

	public MobileDismissListener(MMSActivity activity, CancleableTextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onDispear() {
		MMSActivity.recipientGroup.removeView(this.view);
		activity.selectedHint = activity.getString(R.string.mas_message_selected)
				+ MMSActivity.recipientGroup.getChildCount()
				+ activity.getString(R.string.mas_message_wei);
		if (MMSActivity.recipientGroup.getChildCount() > 0) {
			activity.titleView.setTitle(activity.selectedHint);
		} else {
			activity.titleView.setTitle(activity.getString(R.string.mas_mms_editor_title));
		}
		activity.titleView.invalidate();
	}
}

package unnamed;

import com.ralreno.mas.activity.SMSActivity;
import com.ralreno.mas.widget.CancleableTextView;

/** Tap on a picked recipient of the SMS editor: nothing beyond the view's own cancel toggle. */
public class SelectedViewClickListener implements CancleableTextView.AfterTVClickListener {
	public final SMSActivity activity;

	public SelectedViewClickListener(SMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAfterTVClick() {
	}
}

package unnamed;

import com.ralreno.mas.activity.MMSActivity;
import com.ralreno.mas.widget.CancleableTextView;

/** Tap on a picked recipient of the MMS editor: nothing beyond the view's own cancel toggle. */
public class MobileClickListener implements CancleableTextView.AfterTVClickListener {
	public final MMSActivity activity;

	public MobileClickListener(MMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAfterTVClick() {
	}
}

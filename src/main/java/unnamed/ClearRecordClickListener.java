/*
 * Handles confirming a clear of message records: dismisses the activity's confirm dialog, shows a
 * progress dialog with the clearing text, then runs a new ClearRecordTask bound to that activity.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.RetainMsgActivity;

public class ClearRecordClickListener implements View.OnClickListener {
	
	public final RetainMsgActivity activity;
	
	public ClearRecordClickListener(RetainMsgActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearConfirmDialog.dismiss();
		activity.showProgressDialog(R.string.clear_msg_record_ing, false);
		activity.new ClearRecordTask().execute("");
	}

}

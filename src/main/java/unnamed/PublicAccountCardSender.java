/*
 * Runs in the background to send a public account name card built from the "id" and "name" extras
 * of the activity's intent. It then runs a sync and finally hides the activity's progress dialog
 * on the UI thread.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

public class PublicAccountCardSender extends Thread {
	public final IMMessageListActivity activity;

	public PublicAccountCardSender(IMMessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageSender.sendPublicAccountNameCardMessage(activity.getIntent().getStringExtra("id"), activity.getIntent().getStringExtra("name"));
		SyncManager.getInstance().sync();
		// Reached only after the send and the sync return; if either throws, the dialog stays
		// open.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideProgressDialog();
			}});
	}
}

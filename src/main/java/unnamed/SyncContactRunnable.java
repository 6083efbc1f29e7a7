package unnamed;

import com.ralreno.oncon.activity.ContactDetailActivity;

/**
 * Loads the latest friend-circle photos of a contact (circle_space_pic) for the contact card; a
 * result "0" goes to the card as message 15, anything else sends nothing.
 */
public class SyncContactRunnable implements Runnable {

    public final ContactDetailActivity activity;
    public final String mobile;

    public SyncContactRunnable(ContactDetailActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void run() {
        ApiResult result = activity.presenter.getSpacePics(mobile);
        if ("0".equals(result.code)) {
            activity.messageHandler.obtainMessage(15, result.getData()).sendToTarget();
        }
    }
}

package unnamed;

import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.app.im.ui.common.ContactBubbleView;

/**
 * Removing a recipient bubble of the SMS invite drops its number from the recipients.
 */
public class DeleteItemListener implements ContactBubbleView.OnDeleteItemListener {

    public final SMSInviteActivity activity;
    public final ContactBubbleView bubble;

    public DeleteItemListener(SMSInviteActivity activity, ContactBubbleView bubble) {
        this.activity = activity;
        this.bubble = bubble;
    }

    @Override
    public void onDeleteItem(String key) {
        activity.membersLayout.removeView(bubble);
        activity.mobileNumbers.remove(key);
    }
}

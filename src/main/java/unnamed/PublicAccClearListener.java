/*
 * Menu click handler that closes the activity's more menu, clears the public account's thread
 * messages through ChatManager, and shows the clear_end toast.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;

public class PublicAccClearListener implements View.OnClickListener {
    public final PublicAccAttentionActivity activity;

    public PublicAccClearListener(PublicAccAttentionActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.moreMenu.dismiss();
        ChatManager.getInstance().clearThreadMessages(activity.publicAccount.id);
        activity.toastToMessage(R.string.clear_end);
    }
}

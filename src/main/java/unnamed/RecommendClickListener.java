package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;

/**
 * "Recommend" in the public account's menu: picks contacts to send the account's card to
 * (extras pubaccount_id and pubaccount_name).
 */
public class RecommendClickListener implements View.OnClickListener {
    public final PublicAccAttentionActivity activity;

    public RecommendClickListener(PublicAccAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moreMenu.dismiss();
        if (activity.publicAccount == null) {
            return;
        }
        Intent intent = new Intent(activity, ContactMsgCenterActivity.class);
        intent.putExtra("launch", 19);
        intent.putExtra("pubaccount_id", activity.publicAccount.id);
        intent.putExtra("pubaccount_name", activity.publicAccount.name);
        activity.startActivity(intent);
    }
}

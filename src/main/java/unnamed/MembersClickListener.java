package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * A tap on a member of the member strip opens that member's menu (mute, kick, notify, call,
 * remove), for group admins only.
 */
public class MembersClickListener implements OnItemClickListener {

    public final ConfActivity activity;

    public MembersClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= activity.conference.members.size()) {
            return;
        }
        if (activity.confController.isGroupAdmin(AccountData.getInstance().getBindphonenumber())) {
            activity.confController.showMemberMenu(activity.conference.members.get(position));
        }
    }
}

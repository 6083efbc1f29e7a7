package unnamed;

import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * A long press on a member's video opens the host menu for that member (set host, main screen,
 * kick), for group admins only.
 */
public class VideoLongClickHandler implements OnVideoLongClickListener {

    public final ConfActivity activity;

    public VideoLongClickHandler(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleLongClick(String mobile) {
        if (!activity.confController.isGroupAdmin(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        for (CallInfo member : activity.conference.members) {
            if (member.mobile != null && member.mobile.equals(mobile)) {
                activity.confController.showHostMenu(member);
                return;
            }
        }
    }
}

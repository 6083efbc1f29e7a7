package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * A tap on a member of the video strip puts that member on the main video.
 */
public class Members2ClickListener implements OnItemClickListener {

    public final ConfActivity activity;

    public Members2ClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= activity.conference.members.size()) {
            return;
        }
        if (activity.confController.switchLiveUser(activity.conference.members.get(position))) {
            activity.refreshConfView();
        }
    }
}

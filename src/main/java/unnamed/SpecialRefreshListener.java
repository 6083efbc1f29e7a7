package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.app.luckypacket.PacketDetailSpecialActivity;

/**
 * Pull-down on a special packet's details: loads them again from the server.
 */
public class SpecialRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PacketDetailSpecialActivity activity;

    public SpecialRefreshListener(PacketDetailSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.new SpecialDetailRefreshTask().execute(activity.packet);
    }
}

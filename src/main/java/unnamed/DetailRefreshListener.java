package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;

/**
 * Pull-down on a packet's details: loads them again from the server.
 */
public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PacketDetailActivity activity;

    public DetailRefreshListener(PacketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.new DetailRefreshTask().execute(activity.packet);
    }
}

package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.activity.LinkManFragment;

/**
 * Pull to refresh on the top-contact list fetches the friends from the server again.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final LinkManFragment fragment;

    public RefreshListener(LinkManFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.linkManManager.refreshFriends(false, true);
    }
}

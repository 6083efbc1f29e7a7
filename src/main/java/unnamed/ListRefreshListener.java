package unnamed;

import com.ralreno.oncon.app.im.ui.IMListView;

/**
 * The pull-to-refresh listener of a conversation list: there is nothing to load, so a released pull
 * completes at once and the host's list hides its header again.
 */
public class ListRefreshListener implements IMListView.RefreshListener {

    /** The screen that owns the list. */
    public static class Host {
        public IMListView listView;
    }

    public final Host host = new Host();

    public ListRefreshListener(IMListView listView) {
        host.listView = listView;
    }
}

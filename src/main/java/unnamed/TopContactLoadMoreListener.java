/*
 * Paging and refresh hooks for TopContactActivity's contact list.
 */
package unnamed;

import com.ralreno.oncon.activity.TopContactActivity;
import com.ralreno.oncon.widget.LoadMoreListView;

public class TopContactLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
    public final TopContactActivity activity;

    public TopContactLoadMoreListener(TopContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // pageIndex is incremented before the call and stored back on the activity, so from
        // pageIndex 1 this requests page 2.
        this.activity.loadContacts(this.activity.pageSize, ++this.activity.pageIndex);
    }

    @Override
    public void onRefresh() {
        try {
            // Only a non-empty remote list replaces local data. A null or empty result leaves the
            // stored contacts and the adapter untouched.
            if (activity.remoteContacts != null && activity.remoteContacts.size() > 0) {
                activity.helper.delAll();
                // Clearing is skipped when both fields already hold the same list, because it
                // would otherwise empty the data about to be shown and saved.
                if (activity.topContacts != activity.remoteContacts) {
                    activity.topContacts.clear();
                }
                activity.topContacts = activity.remoteContacts;
                // The adapter is created on the first refresh that finds no adapter. Later
                // refreshes point the existing one at the new list and notify it.
                if (activity.adapter == null) {
                    activity.adapter = new TopContactAdapter(activity, activity.topContacts);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.contacts = activity.topContacts;
                    activity.adapter.notifyDataSetChanged();
                }
                activity.saveContacts(activity.topContacts);
            }
        } catch (Exception e) {
            // Any exception during the swap or save is shown as a toast instead of propagating.
            activity.toastToMessage(StringBuildUtils.newBuilder("Exception!!!!! ").append(e.getMessage()).toString());
        }
    }
}

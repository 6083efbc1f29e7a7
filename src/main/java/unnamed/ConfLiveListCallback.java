/*
 * When indexing finishes, this rebinds the activity's search fragment to activity.items; the
 * indexed list passed in is not used.
 */
package unnamed;

import com.ralreno.oncon.app.conf.ConfLiveListActivity;

import java.util.List;

public class ConfLiveListCallback implements IndexableAdapter.IndexedCallback<ConfMemberInfo> {
    public final ConfLiveListActivity activity;

    public ConfLiveListCallback(ConfLiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexed(List<IndexableItem<ConfMemberInfo>> list) {
        activity.searchFragment.bindDatas(activity.items);
    }
}

package unnamed;

import com.ralreno.oncon.app.conf.ConfLiveListActivity;

import java.util.List;

/**
 * Once the live list is built, the search gets the same members.
 */
public class ConfLiveRefreshCallback implements IndexableAdapter.Callback<ConfMemberInfo> {

    public final ConfLiveListActivity activity;

    public ConfLiveRefreshCallback(ConfLiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(List<IndexableItem<ConfMemberInfo>> items) {
        activity.searchFragment.bindDatas(activity.items);
    }
}

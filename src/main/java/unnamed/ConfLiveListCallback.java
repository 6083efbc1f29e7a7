package unnamed;

import com.ralreno.oncon.app.conf.ConfLiveListActivity;

import java.util.List;

public class ConfLiveListCallback implements IndexableAdapter2.IndexedCallback<ContactInfo2> {
    public final ConfLiveListActivity activity;

    public ConfLiveListCallback(ConfLiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexed(List<IndexableItem<ContactInfo2>> list) {
        activity.searchFragment.bindDatas(activity.items);
    }
}

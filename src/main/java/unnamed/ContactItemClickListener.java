package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfLiveListActivity;
import com.ralreno.oncon.app.conf.SearchLiveListFragment;

/**
 * A tap on a search result of the live list: the same as picking the member in the list.
 */
public class ContactItemClickListener implements View.OnClickListener {

    public final SearchLiveListFragment.ContactAdapter adapter;
    public final SearchLiveListFragment.ContactAdapter.ContactHolder holder;

    public ContactItemClickListener(SearchLiveListFragment.ContactAdapter adapter,
                                    SearchLiveListFragment.ContactAdapter.ContactHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.items.size()) {
            return;
        }
        ConfLiveListActivity activity = (ConfLiveListActivity) v.getContext();
        activity.adapter.itemClickListener.onItemClick(v, position, position, adapter.items.get(position));
    }
}

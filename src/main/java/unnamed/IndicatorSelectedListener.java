package unnamed;

import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.widget.IndicatorView;

/**
 * A category tab chosen in the public account directory: shows its accounts from the local table
 * and fetches them from the server.
 */
public class IndicatorSelectedListener implements IndicatorView.OnItemSelectedListener {
    public final PublicAccountListActivity activity;

    public IndicatorSelectedListener(PublicAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (activity.categories == null || position < 0 || position >= activity.categories.size()) {
            return;
        }
        String categoryId = activity.categories.get(position).id;
        activity.currentCategoryId = categoryId;
        activity.showAccounts(activity.accountDb.find(categoryId), categoryId);
        activity.handler.obtainMessage(10, categoryId).sendToTarget();
    }
}

package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.data.PublicAccountData;

/**
 * A public account of the directory tapped: opens its profile (followed or not); the list is
 * redrawn from the local table on return.
 */
public class AccountItemClickListener implements AdapterView.OnItemClickListener {
    public final PublicAccountListActivity activity;

    public AccountItemClickListener(PublicAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PublicAccountData) {
            activity.needsReload = true;
            new PublicAccountManager(activity).openPublicAccount(((PublicAccountData) item).id);
        }
    }
}

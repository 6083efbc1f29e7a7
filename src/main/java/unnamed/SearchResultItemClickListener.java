package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.publicaccount.PublicAccountSearchActivity;
import com.ralreno.oncon.data.PublicAccountData;

/**
 * A public account found by the search tapped: opens its profile (followed or not).
 */
public class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    public final PublicAccountSearchActivity activity;

    public SearchResultItemClickListener(PublicAccountSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PublicAccountData) {
            new PublicAccountManager(activity).openPublicAccount(((PublicAccountData) item).id);
        }
    }
}

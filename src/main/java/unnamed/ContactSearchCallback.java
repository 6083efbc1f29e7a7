/*
 * Bridges a SearchBar to a ContactSearchActivity. Clearing the bar resets results only when the
 * activity has already searched, and a search request goes through the activity's static
 * triggerSearch.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.widget.SearchBar;

public class ContactSearchCallback implements SearchBar.OnSearchListener {
    public final ContactSearchActivity activity;

    public ContactSearchCallback(final ContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clear() {
        if (activity.hasSearched) {
            activity.clearSearch();
        }
    }

    @Override
    public void search() {
        ContactSearchActivity.triggerSearch(activity);
    }
}

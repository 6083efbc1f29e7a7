/*
 * Forwards both search and clear events from a SearchBar to the group member activity's
 * doSearch(), so clearing reruns the same search path.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.IMGroupMoreMemActivity;
import com.ralreno.oncon.widget.SearchBar;

public class GroupMemberSearchListener implements SearchBar.OnSearchListener {

    public final IMGroupMoreMemActivity activity;

    public GroupMemberSearchListener(IMGroupMoreMemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search() {
        activity.doSearch();

    }

    @Override
    public void clear() {
        activity.doSearch();
    }
}

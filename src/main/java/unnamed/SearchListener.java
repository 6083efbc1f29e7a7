/*
 * Drives ContactMsgCenterActivity's list when its search bar is cleared or searched. Clearing a
 * search that was started from the group list shows the groups again. Otherwise, any mode other
 * than GLOBAL has its list reset. Searching while already in SEARCH restores lastMode before
 * doSearch runs.
 */
package unnamed;

import static com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity.ListMode.CUSTOMER;
import static com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity.ListMode.GLOBAL;
import static com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity.ListMode.MYGROUP;
import static com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity.ListMode.SEARCH;

import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.widget.SearchBar;

public class SearchListener implements SearchBar.OnSearchListener {
    public final ContactMsgCenterActivity activity;

    public SearchListener(ContactMsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clear() {
        if (activity.lastMode == MYGROUP && activity.mode == SEARCH)
            activity.showMyGroups(true);
        else {
            if (activity.mode != GLOBAL)
                activity.resetList();
        }
    }

    @Override
    public void search() {
        if (SEARCH == activity.mode)
            activity.mode = activity.lastMode;
        else if (CUSTOMER != activity.mode) ;
        activity.doSearch();
    }
}

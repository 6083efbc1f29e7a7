package unnamed;

import com.ralreno.oncon.app.contactchoose.ContactChooseActivity;
import com.ralreno.oncon.app.contactchoose.ContactChooseActivity.ChooseMode;
import com.ralreno.oncon.widget.SearchBar;

/**
 * The contact chooser's search bar: typed text searches from the mode the first search began in;
 * an emptied box lists all friends again when the search was in the friend list, else leaves the
 * results the way back does.
 */
public class ContactChooseSearchListener implements SearchBar.OnSearchListener {
    public final ContactChooseActivity activity;

    public ContactChooseSearchListener(ContactChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search() {
        if (ChooseMode.SEARCH == activity.currentMode) {
            activity.currentMode = activity.previousMode;
        }
        activity.doSearch();
    }

    @Override
    public void clear() {
        if (ChooseMode.SEARCH != activity.currentMode) {
            return;
        }
        if (ChooseMode.PHONECONTACT == activity.previousMode) {
            activity.currentMode = ChooseMode.PHONECONTACT;
            activity.doSearch();
        } else {
            activity.goBack();
        }
    }
}

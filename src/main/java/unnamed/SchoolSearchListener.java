package unnamed;

import com.ralreno.myyule.activity.UI_SearchSchoolActivity;
import com.ralreno.myyule.widget.SearchBar;

/**
 * The search field of the school picker: searches the schools by the text; clearing shows them
 * all again.
 */
public class SchoolSearchListener implements SearchBar.OnSearchListener {

    public final UI_SearchSchoolActivity activity;

    public SchoolSearchListener(UI_SearchSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void search() {
        activity.searchSchools(CommonUtils.toSearchKey(activity.searchBar.searchEdit.getText().toString()));
    }

    @Override
    public void clear() {
        activity.searchSchools("");
    }
}

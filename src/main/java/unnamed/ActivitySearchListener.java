/*
 * Connects a search bar to the department search screen. search reads the typed text, turns it
 * into a key with CommonUtils.toSearchKey, stores that key on the activity and runs searchDept for
 * the user's school. clear empties the department list the screen shows.
 */
package unnamed;

import com.ralreno.myyule.activity.UI_SearchDeptActivity;
import com.ralreno.myyule.widget.SearchBar;

public class ActivitySearchListener implements SearchBar.OnSearchListener {
    public final UI_SearchDeptActivity activity;

    public ActivitySearchListener(UI_SearchDeptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clear() {
        // Does nothing until both the list and the adapter exist. The adapter is pointed at the
        // emptied list before it is told to redraw.
        if (activity.deptList != null && activity.adapter != null) {
            activity.deptList.clear();
            activity.adapter.dataList = activity.deptList;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void search() {
        activity.selectedSchool = CommonUtils.toSearchKey(activity.searchBar.searchEdit.getText().toString());
        activity.searchDept(activity.personalInfo.schoolId, activity.selectedSchool);
    }
}

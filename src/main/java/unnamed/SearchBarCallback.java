package unnamed;

import android.view.View;

import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;

/**
 * Cancel button of the @ picker's search bar: the search results are hidden and the whole member
 * list shows again.
 */
public class SearchBarCallback implements View.OnClickListener {
    public final IMGroupMemberListActivity activity;

    public SearchBarCallback(IMGroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.searchFragment.isHidden()) {
            activity.getSupportFragmentManager().beginTransaction().hide(activity.searchFragment).commit();
        }
    }
}

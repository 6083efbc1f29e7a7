package unnamed;

import android.app.Activity;
import android.view.View;

import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.app.mall.MallListActivity;

/**
 * Back or cancel button of a screen's search bar. In the mall list it steps back through the
 * search (MallListActivity.handleBack); in the group member list it closes the search results;
 * elsewhere it leaves the screen like the back key.
 */
public class SearchBarListener implements View.OnClickListener {
    public final Activity activity;

    public SearchBarListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof MallListActivity) {
            MallListActivity.goBack((MallListActivity) activity);
        } else if (activity instanceof GroupMemberListActivity) {
            GroupMemberListActivity a = (GroupMemberListActivity) activity;
            if (!a.searchFragment.isHidden()) {
                a.getSupportFragmentManager().beginTransaction().hide(a.searchFragment).commit();
            }
        } else {
            activity.onBackPressed();
        }
    }
}

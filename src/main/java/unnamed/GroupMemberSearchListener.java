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
        IMGroupMoreMemActivity.searchOnSubmit(activity);

    }

    @Override
    public void clear() {
        IMGroupMoreMemActivity.searchOnClear(activity);
    }
}

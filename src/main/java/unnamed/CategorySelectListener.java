package unnamed;

import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.ServiceClassAdapter;

/**
 * A tap on an app class in the edit-my-apps screen: highlights the class and jumps to its grid.
 */
public class CategorySelectListener implements ServiceClassAdapter.OnItemClickListener {

    public final EditMyAppActivity activity;

    public CategorySelectListener(EditMyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        EditMyAppActivity.selectCategory(activity, position);
    }
}

/*
 * On a category click, sets the activity's dirty flag and selects the clicked position through
 * EditMyAppActivity.selectCategory.
 */
package unnamed;

import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.ServiceClassAdapter;

public class ServiceClassSelectListener implements ServiceClassAdapter.OnItemClickListener {
    public final EditMyAppActivity activity;

    public ServiceClassSelectListener(EditMyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.dirty = true;
        EditMyAppActivity.selectCategory(activity, position);
    }
}

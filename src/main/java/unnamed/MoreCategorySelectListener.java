package unnamed;

import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.module.service.ServiceClassAdapter;

/**
 * A tap on an app class in the all-services list's header strip: highlights the class and jumps to its grid.
 */
public class MoreCategorySelectListener implements ServiceClassAdapter.OnItemClickListener {

    public final MoreActivity activity;

    public MoreCategorySelectListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        MoreActivity.selectCategory(activity, position);
    }
}

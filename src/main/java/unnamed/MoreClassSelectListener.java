package unnamed;

import com.ralreno.oncon.module.service.MoreActivity;
import com.ralreno.oncon.module.service.ServiceClassAdapter;

/**
 * A tap on an app class in the strip above the all-services list: highlights the class and jumps to its grid.
 */
public class MoreClassSelectListener implements ServiceClassAdapter.OnItemClickListener {

    public final MoreActivity activity;

    public MoreClassSelectListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        MoreActivity.selectCategory(activity, position);
    }
}

package unnamed;

import com.ralreno.oncon.module.service.EditMyAppActivity;

/**
 * The item listener of the edit-my-apps screen, holding the screen it belongs to.
 */
public class EditMyAppActivity$ItemListenerImpl implements EditMyAppActivity.ItemListener {

    public final EditMyAppActivity activity;

    public EditMyAppActivity$ItemListenerImpl(EditMyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppAdded() {
        activity.dragAdapter.notifyDataSetChanged();
    }
}

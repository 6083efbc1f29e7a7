package unnamed;

import android.view.View;

import com.ralreno.oncon.data.FriendData;

/**
 * A tap on a friend row of the chooser: asks the chooser's handler to select the friend (3003,
 * with the FriendData) or, when already selected, to unselect them (3004, with the mobile).
 */
public class AdapterClickListener implements View.OnClickListener {

    public final FriendSelectAdapter adapter;

    public AdapterClickListener(FriendSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        FriendData data = adapter.friends.get(((FriendSelectAdapter.ViewHolder) v.getTag()).position);
        if (ContactSelectionHolder.getInstance().isSelected(data.mobile)) {
            adapter.handler.obtainMessage(3004, data.mobile).sendToTarget();
        } else {
            adapter.handler.obtainMessage(3003, data).sendToTarget();
        }
    }
}

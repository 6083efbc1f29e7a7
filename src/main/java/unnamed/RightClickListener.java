package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.widget.DragGridView.DragAdapter;

/**
 * A tap on an item's delete mark in the drag grid takes the app out of the user's services and
 * marks it in appNameMap for the save on finish.
 */
public class RightClickListener implements View.OnClickListener {
    public final EditMyAppActivity activity;

    public RightClickListener(EditMyAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View child) {
        RecyclerView.ViewHolder h = activity.dragView.getChildViewHolder(child);
        if (!(h instanceof DragAdapter.ViewHolder) || ((DragAdapter.ViewHolder) h).data == null) {
            return;
        }
        PersonAppData removeData = ((DragAdapter.ViewHolder) h).data;
        if (!TextUtils.isEmpty(removeData.app_id)) {
            activity.appNameMap.put(removeData.app_id, "1");
        }
        activity.personApps.remove(removeData);
        activity.dragAdapter.notifyDataSetChanged();
        for (AppMoreAdapter adapter : activity.classGridAdapters) {
            adapter.notifyDataSetChanged();
        }
    }
}

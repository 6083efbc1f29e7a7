/*
 * Drag callback for the edit-my-apps grid. Drags start for every position except the first two.
 * Removing an app marks its id with "1" in the activity's name map and takes it out of personApps.
 * It then refreshes the drag adapter and every category grid adapter so they show the change.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.module.service.widget.DragGridView.DragAdapter;

import java.util.HashMap;

public class MyAppDragCallback extends ItemDragCallback {
    
    public final EditMyAppActivity activity;
    
    public MyAppDragCallback(final EditMyAppActivity activity, final RecyclerView mRecyclerView) {
        super(mRecyclerView);
        this.activity = activity;
    }
    
    @Override
    public void onItemRemoved(RecyclerView.ViewHolder h) {
        DragAdapter.ViewHolder holder = (DragAdapter.ViewHolder) h;
        PersonAppData removeData = holder.data;
        if (activity.appNameMap != null) {
            String app_id = removeData.app_id;
            // all is a constant, so the check below only skips removed apps whose app_id is empty.
            String all = "1";
            
            if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(all)) {
                HashMap<String, String> map = activity.appNameMap;
                map.put(app_id, all);
            }
        }
        activity.personApps.remove(removeData);
        
        // The activity's itemListener must be this implementation, or the cast throws
        // ClassCastException.
        EditMyAppActivity$ItemListenerImpl itemListener = (EditMyAppActivity$ItemListenerImpl) activity.itemListener;
        itemListener.activity.dragAdapter.notifyDataSetChanged();
        
        for (AppMoreAdapter adapter : itemListener.activity.classGridAdapters) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDragStarted(RecyclerView.ViewHolder h) {
        // Positions 0 and 1 never start a drag; any other position starts one with a 70 ms
        // vibration.
        if (h.getLayoutPosition() != 0 &&
            h.getLayoutPosition() != 1) {
            activity.dragTouchHelper.startDrag(h);
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
        }
    }
}

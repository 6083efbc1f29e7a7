package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.MyCollectionsActivity;

/**
 * A long press on a collected item offers to delete it or to clear all items.
 */
public class CollItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MyCollectionsActivity activity;

    public CollItemLongClickListener(MyCollectionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        activity.dialogBuilder.setItems(activity.menuItemsShort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyCollectionsActivity.performMenuAction(activity, which, position, 0);
            }
        });
        activity.dialogBuilder.show();
        return true;
    }
}

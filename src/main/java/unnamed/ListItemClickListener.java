/*
 * Handles a row click in a multi-choice alert list. It reads the list view's checked state for the
 * row, copies it into the params' checked-items array when that array exists, and passes it to the
 * checkbox listener together with the dialog and the row index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams params;
    public final AlertController dialog;
    public final AlertController.RecycleListView listView;

    public ListItemClickListener(AlertController.AlertParams params, AlertController.RecycleListView listView, AlertController dialog) {
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.params.mCheckedItems != null) {
            // Row index i is used directly, so the array must be at least as long as the list.
            this.params.mCheckedItems[i] = this.listView.isItemChecked(i);
        }
        this.params.mOnCheckboxClickListener.onClick(this.dialog.mDialog, i, this.listView.isItemChecked(i));
    }
}

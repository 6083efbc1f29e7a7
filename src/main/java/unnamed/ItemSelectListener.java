/*
 * Handles a tap on a row of the filter dialog. It marks the row's status image as selected, closes
 * the dialog, and records the row's label as the choice for the dialog's filterType in the
 * activity's selectedFilters map. Every access casts dialog to
 * ConnectionsDistTwoActivity.FilterDialog, so any other CustomDialog fails with
 * ClassCastException. After the map changes, the activity updates its filter text and starts a
 * pull-from-start refresh of its list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.ConnectionsDistTwoActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;

public class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final CustomDialog dialog;
    public ItemSelectListener(CustomDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView statusView = (ImageView) view.findViewById(R.id.check_list_item_status);
        statusView.setSelected(true);
        dialog.dismiss();
        TextView labelView = (TextView) view.findViewById(R.id.check_list_item_label);
        // The label is read from the row's TextView, so it is the text the user saw.
        String label = labelView.getText().toString();

        ((ConnectionsDistTwoActivity.FilterDialog)dialog).selectedLabel = label;
        // selectedLabel was just set from toString(), so this test passes and any earlier entry
        // for filterType is removed.
        if (((ConnectionsDistTwoActivity.FilterDialog)dialog).selectedLabel!=null) {
            if (((ConnectionsDistTwoActivity.FilterDialog) dialog).activity.selectedFilters.containsKey(((ConnectionsDistTwoActivity.FilterDialog) dialog).filterType)) {
                ((ConnectionsDistTwoActivity.FilterDialog) dialog).activity.selectedFilters.remove(((ConnectionsDistTwoActivity.FilterDialog) dialog).filterType);
            }
        }

        // Choosing the row whose text matches the unlimited string leaves filterType with no entry
        // in selectedFilters.
        if (((ConnectionsDistTwoActivity.FilterDialog)dialog).activity.getString(R.string.unlimited).equals(label)) {
            ((ConnectionsDistTwoActivity.FilterDialog) dialog).activity.selectedFilters.remove(((ConnectionsDistTwoActivity.FilterDialog) dialog).filterType);
        } else {
            // Any other label is stored under filterType and becomes the current choice for that
            // filter.
            if (!label.equals(((ConnectionsDistTwoActivity.FilterDialog) dialog).activity.selectedFilters.get(((ConnectionsDistTwoActivity.FilterDialog) dialog).filterType))) {
                ((ConnectionsDistTwoActivity.FilterDialog) dialog).activity.selectedFilters.put(((ConnectionsDistTwoActivity.FilterDialog) dialog).filterType, label);
            }
        }

        ((ConnectionsDistTwoActivity.FilterDialog)dialog).activity.updateFilterText();
        ((ConnectionsDistTwoActivity.FilterDialog)dialog).activity.refreshList.startRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
    }
}

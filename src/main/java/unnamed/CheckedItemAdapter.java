/*
 * ArrayAdapter over dialog choice labels that, each time a row view is built, checks that position
 * in the list view if the dialog params mark it checked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController;

/**
 * An adapter for a multi-choice list that re-applies the stored checked state to each row.
 */
public class CheckedItemAdapter extends ArrayAdapter<CharSequence> {
    public final AlertController.AlertParams params;
    public final AlertController.RecycleListView listView;

    public CheckedItemAdapter(AlertController.AlertParams params, Context context, int resource, int textViewResourceId, CharSequence[] objects, AlertController.RecycleListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A null mCheckedItems means no preset choices; rows marked false are left as the list
        // view has them, so this only ever turns checks on, never off.
        if (params.mCheckedItems != null && params.mCheckedItems[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}

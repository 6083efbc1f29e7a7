/*
 * Handles a tap in the language list. It stores the tapped position in the activity and marks it
 * as the adapter's selected position, then asks the adapter to redraw so the new selection shows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.LanguageChangeActivity;

public class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final LanguageChangeActivity activity;

    public LanguageItemClickListener(LanguageChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.position = position;
        activity.adapter.selectedPosition = position;
        activity.adapter.notifyDataSetChanged();
    }

}

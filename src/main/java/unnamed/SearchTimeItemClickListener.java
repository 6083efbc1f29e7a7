/*
 * Connects taps in the search-time list to the activity's result. The tapped row position indexes
 * adapter.schools, so that list and the rows on screen must stay in the same order.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_SearchTimeActivity;

public class SearchTimeItemClickListener implements AdapterView.OnItemClickListener {
    public final UI_SearchTimeActivity activity;

    public SearchTimeItemClickListener(UI_SearchTimeActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the tapped time in personalInfo, returns it under "personalInfo" with RESULT_OK
     * and closes the screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.personalInfo.time = this.activity.adapter.schools.get(i);
        Intent intent = new Intent();
        // personalInfo must be Serializable or Parcelable for a putExtra overload to accept it.
        intent.putExtra("personalInfo", this.activity.personalInfo);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}

/*
 * List item handler for UI_ConsummationInfoActivity: whichever row is tapped, it makes the same
 * call, the activity's static enterSchool with the stored activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;

public class ConsummationItemClickListener implements AdapterView.OnItemClickListener {
    public final UI_ConsummationInfoActivity activity;

    public ConsummationItemClickListener(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        UI_ConsummationInfoActivity.enterSchool(this.activity);
    }
}

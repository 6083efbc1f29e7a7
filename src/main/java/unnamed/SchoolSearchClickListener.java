/*
 * Opens the school search screen from the given activity and closes that activity's school picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.myyule.activity.UI_SearchSchoolActivity;

public class SchoolSearchClickListener implements View.OnClickListener {
    public final UI_ConsummationInfoActivity activity;

    public SchoolSearchClickListener(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UI_SearchSchoolActivity.class);
        intent.putExtra("type", "5");
        intent.putExtra("isSelf", true);
        activity.startActivity(intent);
        // startActivity only queues the launch, so the picker is dismissed while the new screen is
        // starting.
        activity.schoolPicker.dismiss();
    }
}

package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_SearchClassActivity;
import com.ralreno.myyule.activity.UI_SearchClassListActivity;

/**
 * The class row of the class screen: lists the classes of the chosen school and department to
 * pick from (the pick comes back with result code 10002).
 */
public class GradeClickListener implements View.OnClickListener {

    public final UI_SearchClassActivity activity;

    public GradeClickListener(UI_SearchClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UI_SearchClassListActivity.class);
        intent.putExtra("schoolId", activity.schoolId);
        intent.putExtra("deptId", activity.deptId);
        activity.startActivityForResult(intent, 10001);
    }
}

package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.myyule.activity.UI_SearchSchoolActivity;

/**
 * The school picker's "add middle school": opens the school search for my own record with type
 * "4" (the levels run from "1" college to "5" primary school), then dismisses the picker.
 */
public class MiddleSchoolListener implements View.OnClickListener {
    public final UI_ConsummationInfoActivity activity;

    public MiddleSchoolListener(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UI_SearchSchoolActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("isSelf", true);
        activity.startActivity(intent);
        activity.schoolPicker.dismiss();
    }
}

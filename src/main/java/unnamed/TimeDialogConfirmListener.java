package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.activity.WorkExperienceDetailActivity;

/**
 * Confirming the years of an experience shows them as "start-end".
 */
public class TimeDialogConfirmListener implements DialogInterface.OnClickListener {

    public WorkExperienceDetailActivity workActivity;
    public EduExperienceDetailActivity eduActivity;

    public TimeDialogConfirmListener(WorkExperienceDetailActivity activity) {
        this.workActivity = activity;
    }

    public TimeDialogConfirmListener(EduExperienceDetailActivity activity) {
        this.eduActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (workActivity != null) {
            workActivity.timeText.setText(workActivity.startYearValue + "-" + workActivity.endYearValue);
        } else {
            eduActivity.timeValueView.setText(eduActivity.selectedStartYear + "-" + eduActivity.selectedEndYear);
        }
        dialog.dismiss();
    }
}

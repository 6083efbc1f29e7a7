package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;
import com.ralreno.oncon.activity.WorkExperienceDetailActivity;

/**
 * Cancelling the years dialog keeps the shown years.
 */
public class TimeDialogCancelListener implements DialogInterface.OnClickListener {

    public TimeDialogCancelListener(WorkExperienceDetailActivity activity) {
    }

    public TimeDialogCancelListener(EduExperienceDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

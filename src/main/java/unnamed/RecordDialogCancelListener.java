package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;

/**
 * Cancelling the degree dialog keeps the shown degree.
 */
public class RecordDialogCancelListener implements DialogInterface.OnClickListener {

    public RecordDialogCancelListener(EduExperienceDetailActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

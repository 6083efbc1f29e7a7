package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.activity.EduExperienceDetailActivity;

/**
 * Confirming the degree dialog shows the chosen degree.
 */
public class RecordDialogConfirmListener implements DialogInterface.OnClickListener {

    public final EduExperienceDetailActivity activity;

    public RecordDialogConfirmListener(EduExperienceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recordValueView.setText(activity.selectedRecord);
        dialog.dismiss();
    }
}

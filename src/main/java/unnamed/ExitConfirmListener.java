package unnamed;

import android.content.DialogInterface;

import com.ralreno.oncon.R;

/**
 * "Confirm" of the owner's exit question: the owner leaving dissolves the group, behind a
 * progress dialog, as ExitGroupTask does for any member.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

    public final GroupSettingsManager manager;
    public final IMGroupInfo info;

    public ExitConfirmListener(GroupSettingsManager manager, IMGroupInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseManager.showProgressDialog(manager.context, R.string.wait, true);
        manager.new ExitGroupTask(info).execute(new String[0]);
    }
}

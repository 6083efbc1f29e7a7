package unnamed;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.PreViewBreforeActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * Face login registration starts only after the account password is given again: the right one
 * opens the camera steps, a wrong one keeps the dialog with a toast.
 */
public class FaceDialogListener implements PasswordDialog.Listener {

    public final SelfInfoActivity activity;

    public FaceDialogListener(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(PasswordDialog dialog, String password) {
        if (!password.equals(AccountData.getInstance().getPassword())) {
            activity.toastToMessage(R.string.face_password_wrong);
            return;
        }
        dialog.dismiss();
        activity.startActivity(new Intent(activity, PreViewBreforeActivity.class));
    }
}

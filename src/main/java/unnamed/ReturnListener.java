package unnamed;

import android.content.DialogInterface;

import com.ralreno.myyule.activity.UI_Findpwd2Activity;

/**
 * "Wait" in the cancel dialog of the find-password screen: the dialog closes and the screen stays.
 */
public class ReturnListener implements DialogInterface.OnClickListener {
    public final UI_Findpwd2Activity activity;

    public ReturnListener(UI_Findpwd2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

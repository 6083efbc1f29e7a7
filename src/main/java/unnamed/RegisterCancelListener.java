/*
 * Handles the cancel button of a registration dialog: it closes the dialog, logs a cancel
 * analytics event and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralreno.myyule.activity.UI_Findpwd2Activity;
import com.umeng.analytics.MobclickAgent;

/**
 * @desc : Dialog 取消注册的 listener
 */

public class RegisterCancelListener implements DialogInterface.OnClickListener {
    public final UI_Findpwd2Activity activity;

    public RegisterCancelListener(UI_Findpwd2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The event is logged with the activity as its context before the activity finishes.
        MobclickAgent.onEvent(activity, "oncon_register_cancel_regist");
        activity.finish();
    }
}

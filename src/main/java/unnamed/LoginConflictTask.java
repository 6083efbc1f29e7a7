/*
 * Shows the login-conflict dialog over the given activity, building it once and caching it in the
 * login activity's authHelper field. The message is filled from the intent's loginTime, ip and
 * dtype extras only when the dialog is first built, so later runs show the first text. Each run
 * sets the confirm button's text and a listener that dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.application.MyApplication;

public class LoginConflictTask implements Runnable {

	public final LoginActivity loginActivity;
	public final Activity activity;
	public final Intent intent;
	
	public LoginConflictTask(LoginActivity activity, Activity activity2, Intent intent) {
		this.loginActivity = activity;
		this.activity = activity2;
		this.intent = intent;
	}

	@Override
	public void run() {
		if(loginActivity.authHelper == null) {
			loginActivity.authHelper = new DevConflictDialog(activity);
			loginActivity.authHelper.setCanceledOnTouchOutside(false);
			
			String format = MyApplication.instance.getResources().getString(R.string.dialog_dev_conflict_msg);
			// The second format argument reads "IP:" + ip + "(" + dtype + ")".
			String msg = String.format(format, intent.getStringExtra("loginTime"), StringBuildUtils.newBuilder("IP:").append(intent.getStringExtra("ip")).append("(").append(intent.getStringExtra("dtype")).append(")").toString());
			loginActivity.authHelper.messageView.setText(msg);
		}
		DevConflictDialog dialog = loginActivity.authHelper;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		dialog.confirmView.setText(R.string.confirm);
		dialog.confirmView.setOnClickListener(new DevConflictConfirmClickListener(dialog, listener));
		loginActivity.authHelper.show();
	}

}

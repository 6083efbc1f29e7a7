/*
 * Forwards a finished request's result to the registration activity's handler.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.activity.UI_RegisterAndFindPwdActivity;

public class RegisterFinishCallback implements RequestCallbacks.Config {
    public final UI_RegisterAndFindPwdActivity activity;

    public RegisterFinishCallback(UI_RegisterAndFindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult response) {
        // The result travels as the message object under code 9 and is handled on the handler's
        // thread.
        Message message = activity.handler.obtainMessage(9, response);
        message.sendToTarget();
    }
}

/*
 * Handles the result of a ThirdPartyLoadingTask for a registration screen. Status "0" reports
 * event 10045, stores the returned "pwd" on the activity and starts login, while "1" and "2" show
 * the matching toasts. The method prepares a Looper on the calling thread and runs it until the
 * posted quit, so messages queued during handling are processed before it returns.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseRegisterActivity2;

import org.json.JSONObject;

public class BindPasswordCallback implements ThirdPartyLoadingTask.ResultCallback {

    public final BaseRegisterActivity2 activity;

    public BindPasswordCallback(BaseRegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        // The Handler below needs this Looper; Looper.prepare throws if the thread already has
        // one, so finish must run on a thread without a loop.
        Looper.prepare();
        if (result != null) {
            String code = result.status;
            if ("0".equals(code)) {
                ErrorReporter.report(activity.getApplicationContext(), 10045, null, null);
                // A null data value passes this cast and then fails at getString inside the try,
                // where it is only logged.
                JSONObject json = (JSONObject) result.getData();
                try {
                    // getString throws if "pwd" is absent, so login is skipped and the exception
                    // is printed.
                    if (json.getString("pwd") != null) {
                        activity.password = json.getString("pwd");
                        activity.loginAfterRegister();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if ("1".equals(code)) {
                activity.toastToMessage(R.string.weibo_bind_fail);
            } else if ("2".equals(code)) {
                activity.toastToMessage(R.string.mobile_bindandupdate_2);
            }
        }
        // Blocks this thread while it processes the messages queued above, then the posted quit
        // ends the loop and finish returns.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
        Looper.loop();
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

/**
 * Sends an SMS invite through the SMS service (from the user's number to the recipients) and
 * tells the screen whether it went out.
 */
public class SmsInvitePresenter {

    public interface InviteCallback {
        void onResult(boolean sent);
    }

    public final Activity context;
    public NormalProgressDialog progressDialog;
    public InviteCallback callback;

    public SmsInvitePresenter(Activity context) {
        this.context = context;
        progressDialog = new NormalProgressDialog(context, R.style.NormalProgressDialog);
    }

    /** Blocks on the network: call off the UI thread. */
    public void send(List<String> mobiles, String text) {
        RequestResult reply = new SmsApi(context).sendSms(AccountData.getInstance().getBindphonenumber(),
                android.text.TextUtils.join(",", mobiles), text);
        final boolean sent = "0".equals(reply.name);
        final String error = reply.value;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                android.widget.Toast.makeText(context, sent ? context.getString(R.string.send) + context.getString(R.string.success)
                        : BaseStringUtils.isEmpty(error) ? context.getString(R.string.send) + context.getString(R.string.fail) : error,
                        android.widget.Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onResult(sent);
                }
            }
        });
    }
}

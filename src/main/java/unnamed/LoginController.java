/*
 * Validates an account and sends one of two phone-based login requests through ProgressRequester.
 * The request result is shown to the user through the handler as a success toast or a failure
 * dialog. A missing username or password stops the attempt with a toast and reports status "1" to
 * the listener. That means listener must be set before such a call. A bound number that is not
 * digits only ends the call silently, with no request and no callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * 登陆管理器
 */
public class LoginController extends BaseManager
        implements DialogInterface.OnCancelListener {

    /**
     * Status "1" is what the validation failures below report.
     */
    public interface LoginListener {
        void onResult(final String status, final AccountData accountData);
    }

    public LoginListener listener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the controller. Message 1 shows a success toast. Message 2 shows a dialog with the
     * text in obj, or the generic failure text when that is empty.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getOwnerContext(LoginController.this), LoginController.this.context.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String message = (String) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext(LoginController.this));
                    builder.setTitle(LoginController.this.context.getString(R.string.fail));
                    builder.setMessage(TextUtils.isEmpty(message) ? LoginController.this.context.getString(R.string.fail) : message);
                    builder.setNegativeButton(LoginController.this.context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public LoginController(Context context) {
        super(context);
        new SmsApi(this.context);
    }

    /**
     * Both helpers return the same context; one is used for the toast and the other for the
     * dialog.
     */
    public static Context getOwnerContext(LoginController controller) {
        return controller.context;
    }

    public static Context getDialogContext(LoginController controller) {
        return controller.context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Sends a PhoneLoginRequest with the stored account id, the account's bound phone number, rand
     * and nonce.
     */
    public void loginWithBoundPhone(final String rand, final String nonce, final AccountData accountData, boolean dismiss) {
        if (BaseStringUtils.isEmpty(accountData.getUsername())) {
            Toast.makeText(this.context, this.context.getString(R.string.please_enter) + this.context.getString(R.string.username_or_mobile), Toast.LENGTH_SHORT).show();
            LoginController.this.listener.onResult("1", accountData);
            return;
        }
        if (BaseStringUtils.isEmpty(accountData.getPassword())) {
            Toast.makeText(this.context, this.context.getString(R.string.please_enter) + this.context.getString(R.string.password), Toast.LENGTH_SHORT).show();
            LoginController.this.listener.onResult("1", accountData);
            return;
        }

        ProgressRequester loginProgressRequester = new ProgressRequester(this.context, new ProgressRequester.ResultCallback() {
            @Override
            public void onResult(RequestResult nvp) {
                try {
                    if (LoginController.this.listener != null) {
                        // Name "0" means success and "1" failure; any other name shows nothing.
                        // Nothing is shown either when listener is null.
                        if ("0".equals(nvp.name)) {
                            Message m = new Message();
                            m.what = 1;
                            LoginController.this.handler.sendMessage(m);
                        }
                        if ("1".equals(nvp.name)) {
                            Message m = new Message();
                            m.what = 2;
                            m.obj = nvp.value;
                            LoginController.this.handler.sendMessage(m);
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        });
        // Tells the requester whether to close its progress UI when the request finishes.
        loginProgressRequester.dismissOnFinish = dismiss;

        String accid = MyApplication.instance.prefHelper.getAccountId();
        String mobile = accountData.getBindphonenumber();

        // The number must be one or more digits and nothing else. For example, "138 000" or
        // "+86138" returns here without executing the requester built above.
        if (!StringBuildUtils.matches("^[0-9]+$", mobile)) {
            return;
        }
        loginProgressRequester.execute(new PhoneLoginRequest(loginProgressRequester, accid, mobile, rand, nonce));
    }

    /**
     * Same checks and result handling as loginWithBoundPhone, but it uses the last bound number
     * and the SMS enter code. Its order of arguments is nonce then rand, the reverse of
     * loginWithBoundPhone.
     */
    public void loginWithLastBoundPhone(final AccountData accountData, final String nonce, final String rand, final String vibrateStyle, final String lang, boolean dismiss) {
        if (BaseStringUtils.isEmpty(accountData.getUsername())) {
            Toast.makeText(this.context, this.context.getString(R.string.please_enter) + this.context.getString(R.string.username_or_mobile), Toast.LENGTH_SHORT).show();
            LoginController.this.listener.onResult("1", accountData);
            return;
        }
        if (BaseStringUtils.isEmpty(accountData.getPassword())) {
            Toast.makeText(this.context, this.context.getString(R.string.please_enter) + this.context.getString(R.string.password), Toast.LENGTH_SHORT).show();
            LoginController.this.listener.onResult("1", accountData);
            return;
        }

        ProgressRequester loginProgressRequester = new ProgressRequester(this.context, new ProgressRequester.ResultCallback() {
            @Override
            public void onResult(RequestResult nvp) {
                try {
                    if (LoginController.this.listener != null) {
                        if ("0".equals(nvp.name)) {
                            Message m = new Message();
                            m.what = 1;
                            LoginController.this.handler.sendMessage(m);
                        }
                        if ("1".equals(nvp.name)) {
                            Message m = new Message();
                            m.what = 2;
                            m.obj = nvp.value;
                            LoginController.this.handler.sendMessage(m);
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        });
        loginProgressRequester.dismissOnFinish = dismiss;
        // The static code is read at call time, so it must be set before this login starts.
        String enterCode = SmsApi.enterCode;

        String mobile = accountData.getLastBindphonenumber();

        if (!StringBuildUtils.matches("^[0-9]+$", mobile)) {
            return;
        }
        loginProgressRequester.execute(new AccountLoginRequest(loginProgressRequester, enterCode, mobile, nonce, rand, vibrateStyle, lang));
    }

    /**
     * Lifecycle hooks from BaseManager; both have empty bodies.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}

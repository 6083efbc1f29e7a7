/*
 * Runs a request on a new background thread while a progress dialog is shown, then passes the
 * result to a callback. register and login each wrap one SmsApi call in a RequestAction and hand
 * it to execute. execute picks the dialog text from dialogMode and shows the dialog. On the worker
 * thread it runs the action, sends a non-blank value to the handler when the result's name is "1",
 * invokes the callback and dismisses the dialog. The callback therefore runs on the worker thread,
 * not on the thread that called execute.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ralreno.oncon.R;

/**
 * 请求封装，执行时显示/关闭加载提示
 */
public class ProgressRequester implements DialogInterface.OnCancelListener {

    /** 请求接口 */
    public SmsApi api;

    /** 进度弹窗 */
    public ProgressDialog progressDialog;

    /** 弹窗提示类型，用于区分注册/登录 */
    public int dialogMode;

    /** 是否显示加载弹窗，并在执行完成后关闭 */
    public boolean dismissOnFinish = true;

    /** 结果回调接口 */
    public ResultCallback callback;

    /** 接收返回内容的 Handler */
    public MessageHandler handler = new MessageHandler();

    public Context context;

    /**
     * 构造方法
     * 初始化加载弹窗并绑定取消事件
     */
    public ProgressRequester(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;

        // One API object is created per instance and shared by every request this instance runs.
        this.api = new SmsApi(context);

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(context.getString(R.string.loading));
        this.progressDialog.setOnCancelListener(this);
    }

    /** 取消弹窗时不中断请求 */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (api != null) {
        }
    }

    /** 注册请求 */
    public void register(final String account, final String password,
                         final int type, final String extra, final String otherType) {

        execute(new RequestAction() {
            @Override
            public RequestResult run() {
                return api.queryMmsSendList(account, password, type, extra, otherType);
            }
        });
    }

    /** 登录请求 */
    public void login(final String account, final String password,
                      final int type, final String extra, final String otherType) {

        execute(new RequestAction() {
            @Override
            public RequestResult run() {
                return api.querySmsSendList(account, password, type, extra, otherType);
            }
        });
    }

    /** 执行请求并处理回调 */
    public final void execute(final RequestAction action) {
        // A null action does nothing: no dialog is shown and no callback is made.
        if (action == null) {
            return;
        }

        // 注册/登录分别显示不同提示
        if (dialogMode == 1) {
            // dialogMode applies to one call only, because it is reset to 0 here. Any other value
            // leaves the dialog text unchanged, so after a mode-1 call the register text stays
            // until something sets the message again.
            CharSequence msg = context.getResources().getText(R.string.tip_register_loading);
            progressDialog.setMessage(msg);
            dialogMode = 0;
        } else if (dialogMode == 2) {
            CharSequence msg = context.getResources().getText(R.string.tip_login_loading);
            progressDialog.setMessage(msg);
            dialogMode = 0;
        }

        // dismissOnFinish controls both showing the dialog here and dismissing it after the
        // request, so with false no dialog appears.
        if (dismissOnFinish) {
            progressDialog.show();
        }

        // 后台线程执行请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The action runs on the new thread, so its work happens off the calling thread.
                RequestResult response = action.run();

                if (response != null) {
                    // 有返回内容时转发给 Handler
                    String data = response.value;
                    // A null value is treated as empty and whitespace is trimmed, so the handler
                    // receives only non-blank text.
                    if (data == null) {
                        data = "";
                    }
                    data = data.trim();

                    // name must not be null, since equals is called on it.
                    if (!data.equals("") && response.name.equals("1")) {
                        Message message = new Message();
                        message.obj = data;
                        // The handler was created together with this object, so the message is
                        // handled on the looper of the thread that constructed it.
                        handler.sendMessage(message);
                    }

                    if (callback != null) {
                        callback.onResult(response);
                    }
                } else {
                    // 无返回时构造默认结果
                    RequestResult pair = new RequestResult();
                    // When the action returns null, the callback still gets a result whose name is
                    // "1" and whose other fields keep their defaults.
                    pair.name = "1";
                    if (callback != null) {
                        callback.onResult(pair);
                    }
                }

                if (dismissOnFinish) {
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * The unit of work for execute; run is called on the worker thread.
     */
    public interface RequestAction {
        RequestResult run();
    }

    /**
     * Delegates to Handler.handleMessage, whose base version does nothing with the message.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /** 结果回调接口 */
    public interface ResultCallback {
        void onResult(RequestResult result);
    }
}

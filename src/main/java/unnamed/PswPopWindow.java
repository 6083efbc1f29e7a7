/*
 * A full-screen popup where the user types the password for a transfer, a payment, a withdrawal,
 * or a card bind or unbind. Callers fill the request fields, through setPayInfo or directly, and
 * show the popup with showAtLocation, which remembers the position. A completed password goes
 * through submitPassword to PublicKeyThread, whose answer encrypts it and calls one of
 * startTransfer, startPayment, startWithdraw, executeBindTask or executeUnbindTask. Each of these
 * shows a wait dialog and starts the network work. Results come back on the UI thread, close the
 * dialog, and then either reach PayCallback or reshow the popup for another try.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import org.json.JSONObject;

import rokudol.com.pswtext.PswText;

/**
 * 支付窗口类
 * 具体负责转账、付款、提现操作
 * 具体支付操作
 */
public class PswPopWindow extends PopupWindow {
    /**
     * Receives the results: status "1" for success, "0" for failure and "2" for a close by button
     * or back key.
     */
    public PayCallback callback;
    public View contentView;//内容视图
    public Context context;
    /**
     * anchorView, posGravity, posX and posY are written by showAtLocation and read back by
     * reshowPopup; while anchorView is null, reshowPopup does nothing.
     */
    public View anchorView;
    public int posGravity;
    public int posX;
    public int posY;
    /**
     * Replaced on each showProgress call and set to null by dismissProgress once it closes a
     * showing dialog.
     */
    public NormalProgressDialog progressDialog;
    // 转账出账类型
    public String optType;

    // 转账金额
    public String amount;

    // 转账收款方用户名
    public String recUserName;

    // 转账收款方Custid
    public String recCustId;

    // 转账支付方式
    public String payMode;

    // 附加的应用信息
    public String appId;

    /**
     * Like appId, sent in the transfer request only when not empty.
     */
    public String appParam;

    // 银行卡信息
    public PaymentData paymentData;

    // 转账和支付时的支付渠道
    public CouponData payChannel;

    // 支付辅助类
    public CouponManager payHelper;

    /**
     * When non-null and no earlier mode matches in PublicKeyReceived, the encrypted password is
     * written into it and PayAsyncTask runs it.
     */
    public PayParams unbindRequest;

    /**
     * PublicKeyReceived checks this before unbindRequest, so when both are set only the bind runs.
     */
    public BankPayParams bindRequest;

    // 是否是提现
    public boolean isWithdraw = false;

    // 提现方式
    public String withdrawType;

    // 提现结果
    public String withdrawResult;

    // 转账结果
    public String transferResult;

    // 支付结果
    public String payResult;

    // 提现时选择的银行的bankId
    public String bankCode;

    // 提现时选择的银行的cardNo
    public String cardNo;
    /**
     * Its payEnd callback starts the whole flow; reshowPopup clears it before each new try.
     */
    public PswText passwordView;
    public ImageView closeButton;

    /**
     * Builds the popup from its layout, makes it and the content view focusable so the password
     * view and the back key get input, and wires the close, back and input listeners. Every start
     * method casts context to Activity, so the context given here must be an Activity.
     */
    public PswPopWindow(Context context, final PayCallback callback, boolean isWithdraw) {
        super(context);
        this.context = context;
        // 加载弹窗布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.bottom_password_popwindow, null);
        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        passwordView = (PswText) contentView.findViewById(R.id.password_view);
        this.callback = callback;
        // 设置PswPop
        this.setContentView(contentView);
        // ADJUST_RESIZE lets the window resize when the soft keyboard opens; it is set again
        // further down.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        contentView.setFocusable(true);// 设置PopupWindow可获得焦点
        contentView.setFocusableInTouchMode(true);
        this.setAnimationStyle(R.style.AnimBottom);

        this.setBackgroundDrawable(null);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        payHelper = new CouponManager(context);
        this.isWithdraw = isWithdraw;

        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the UI thread; DelayedShowRunnable runs 200 ms later.
        new Handler().postDelayed(
                new DelayedShowRunnable(this)
                , 200);
        //监听关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In withdraw mode the close result goes to onWithdrawDataCallBack, otherwise to
                // onClose; either way the popup is dismissed afterwards.
                if (PswPopWindow.this.isWithdraw)
                    callback.onWithdrawDataCallBack(buildCloseResult());
                else
                    callback.onClose(buildCloseResult());
                dismiss();
            }
        });
        //监听密码输入
        passwordView.setInputCallBack(new PswText.InputCallBack(){
            
            @Override
            public void payEnd(String pwd) {
                submitPassword(pwd);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is handled like the close button; returning false leaves the event
                // unconsumed for other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (PswPopWindow.this.isWithdraw)
                        callback.onWithdrawDataCallBack(buildCloseResult());
                    else
                        callback.onClose(buildCloseResult());
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Stores the fields the worker threads read later, so it must be called before the password is
     * completed. A null pPaymentData or mPayChannel keeps the earlier value instead of clearing
     * it.
     */
    public void setPayInfo(String pOptType, String pAmount, String pRecUserName, String pRecCustId, String pPayMode, PaymentData pPaymentData, CouponData mPayChannel, String pAppId, String pAppParam) {

        optType = pOptType;
        amount = pAmount;
        recUserName = pRecUserName;
        recCustId = pRecCustId;
        payMode = pPayMode;


        // appId和appParam
        appId = pAppId;
        appParam = pAppParam;


        if (pPaymentData != null) {
            paymentData = pPaymentData;
        }

        if (mPayChannel != null) {
            payChannel = mPayChannel;
        }
    }

    // 构造失败结果
    public final JsonObject buildFailureResult() {
        // A result holding only status "0"; if the put throws PropertyException, the trace is
        // printed and the result is returned without a status.
        JsonObject op_result = new JsonObject();
        try {
            op_result.map.put("status", "0");
        } catch (PropertyException e) {
            e.printStackTrace();
        }

        return op_result;
    }

    /**
     * Closes and forgets the dialog only while it is showing, so a dialog that was never shown
     * keeps its reference; errors are printed and logged, not thrown.
     */
    public void dismissProgress() {
        try {
            if ( null != this.progressDialog && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.logMessage(
                    AppConstants.defaultError,
                    e.getMessage());
        }
    }
    /**
     * 启动支付
     */
    public void startPayment(String pwd) {
        try {
            // The wait dialog is shown before PaymentThread starts, and its UI-thread handlers
            // close it; a PropertyException sends a failure result to onDataCallBack instead.
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);
            new PaymentThread(PswPopWindow.this, activity, pwd).start();
        } catch (PropertyException e) {
            e.printStackTrace();
            callback.onDataCallBack(buildFailureResult());
        }
    }

    public void startTransfer(String pwd) {
        // Same sequence as startPayment with TransferThread; success and failure reach
        // onDataCallBack through TransferSuccess or TransferFail.
        try {
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);
            new TransferThread(PswPopWindow.this, activity, pwd).start();
        } catch (PropertyException e) {
            e.printStackTrace();
            callback.onDataCallBack(buildFailureResult());
        }
    }

    /**
     * 启动提现操作
     */
    public void startWithdraw(String pwd) {

        // Same sequence with WithdrawThread, but a PropertyException goes to
        // onWithdrawDataCallBack, as the withdraw results do.
        try {
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);
            new WithdrawThread(PswPopWindow.this, activity, pwd).start();
        } catch (PropertyException e) {
            e.printStackTrace();
            callback.onWithdrawDataCallBack(buildFailureResult());
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The position is saved so reshowPopup can show the popup again at the same place after a
        // failed try.
        anchorView = parent;
        posGravity = gravity;
        posX = x;
        posY = y;
        super.showAtLocation(parent, gravity, x, y);
    }
    /**
     * onClose gets the close result outside withdraw mode; onDataCallBack gets payment, transfer,
     * bind and unbind results; onWithdrawDataCallBack gets withdraw results, the close result in
     * withdraw mode and a submitPassword failure.
     */
    public static interface PayCallback {
        public void onClose(JsonObject op_result);
        public void onDataCallBack(JsonObject op_result);
        public void onWithdrawDataCallBack(JsonObject op_result);
    }

    /**
     * The callback of the bind and unbind tasks: PayAsyncTask and BankPaymentTask answer the result
     * for this window (owner) themselves.
     */
    public abstract class PayPasswordCallback implements PayAsyncTask.PayCallback, BankPaymentTask.ResultCallback {
        /**
         * Fixed at creation to the enclosing window and its context.
         */
        public final PswPopWindow owner = PswPopWindow.this;
        public final Context context = PswPopWindow.this.context;

        /**
         * Each anonymous subclass below maps the task's ApiResult to a PayCallback result in this
         * method.
         */
        public abstract void onPostExecuteWithResult(ApiResult op_result);
    }

    // 执行绑卡请求
    public void executeBindTask(String pwd) {
        // bindRequest must be set; the encrypted password is written into it just before execute.
        // Result code "0" becomes status "1" with resData parsed from the server data, and any
        // other code becomes status "0"; both go to onDataCallBack.
        try {
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);


            AsyncTask<BankPayParams, Integer, ApiResult> tasks = new BankPaymentTask(context, new PayPasswordCallback() {
                public void onPostExecuteWithResult(ApiResult op_result) {
                    if ("0".equals(op_result.code)) {
                        try {
                            JsonObject op_result_tmp = new JsonObject();
                            op_result_tmp.map.put("status", "1");
                            JSONObject data_tmp = (JSONObject) op_result.getData();
                            Object resData_tmp = BaseJsonArray.parse(data_tmp.toString());
                            op_result_tmp.map.put("resData", resData_tmp);
                            callback.onDataCallBack(op_result_tmp);
                        } catch (PropertyException e) {
                            Log.logThrowable(e);
                            callback.onDataCallBack(buildFailureResult());
                        }

                    } else {
                        try {
                            JsonObject op_result_tmp = new JsonObject();
                            op_result_tmp.map.put("status", "0");
                            callback.onDataCallBack(op_result_tmp);
                        } catch (PropertyException e) {
                            Log.logThrowable(e);
                            callback.onDataCallBack(buildFailureResult());
                        }
                    }
                }
            });
            bindRequest.password = pwd;
            tasks.execute(bindRequest);
        } catch (PropertyException e) {
            Log.logThrowable(e);
            callback.onDataCallBack(buildFailureResult());
        }
    }

    // 解除绑定银行卡时调用
    public void executeUnbindTask(String pwd) {
        // Same mapping as executeBindTask, but run by PayAsyncTask on unbindRequest, which must be
        // set.
        try {
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);


            // 创建异步线程对象
            AsyncTask<PayParams, Integer, ApiResult> tasks = new PayAsyncTask(context, new PayPasswordCallback() {
                @Override
                public void onPostExecuteWithResult(ApiResult op_result) {
                    if ("0".equals(op_result.code)) {
                        try {
                            JsonObject op_result_tmp = new JsonObject();
                            op_result_tmp.map.put("status", "1");
                            JSONObject data_tmp = (JSONObject) op_result.getData();
                            Object resData_tmp = BaseJsonArray.parse(data_tmp.toString());
                            op_result_tmp.map.put("resData", resData_tmp);
                            callback.onDataCallBack(op_result_tmp);
                        } catch (PropertyException e) {
                            Log.logThrowable(e);
                            callback.onDataCallBack(buildFailureResult());
                        }

                    } else {
                        try {
                            JsonObject op_result_tmp = new JsonObject();
                            op_result_tmp.map.put("status", "0");
                            callback.onDataCallBack(op_result_tmp);
                        } catch (PropertyException e) {
                            Log.logThrowable(e);
                            callback.onDataCallBack(buildFailureResult());
                        }
                    }
                }
            });
            unbindRequest.password = pwd;
            tasks.execute(unbindRequest);


        } catch (PropertyException e) {
            Log.logThrowable(e);
            callback.onDataCallBack(buildFailureResult());
        }
    }

    /**
     * Shows the popup again where showAtLocation last put it, clears the typed digits and posts
     * DelayedShowRunnable after 200 ms, as the constructor does. Without a saved anchor it returns
     * at once, and any error is logged rather than thrown.
     */
    public void reshowPopup() {
        if (anchorView == null) {
            return;
        }
        try {
            int gravity = posGravity;
            int x = posX;
            int y = posY;
            View anchor = anchorView;
            anchorView = anchor;
            posGravity = gravity;
            posX = x;
            posY = y;
            // super.showAtLocation is called directly, so the override does not run here; the
            // saved fields were written back unchanged just above.
            super.showAtLocation(anchor, gravity, x, y);
            passwordView.clearPsw();
            new Handler().postDelayed(new DelayedShowRunnable(PswPopWindow.this), 200);
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }

    /**
     * Entry point from payEnd: shows the wait dialog and starts PublicKeyThread, which holds the
     * typed password until PublicKeyReceived encrypts it.
     */
    public void submitPassword(String pwd) {
        try {
            Activity activity = (Activity) context;
            showProgress(activity, R.string.wait, false);
            new PublicKeyThread(PswPopWindow.this, activity, pwd).start();
        } catch (PropertyException e) {
            // A PropertyException here is reported through onWithdrawDataCallBack, whatever the
            // mode.
            e.printStackTrace();
            callback.onWithdrawDataCallBack(buildFailureResult());
        }
    }

    /**
     * 取消按钮触发,取消
     */
    public final JsonObject buildCloseResult() {

        // A result holding only status "2", built by the close button and the back-key handler.
        JsonObject op_result = new JsonObject();
        try {
            op_result.map.put("status", "2");
        } catch (PropertyException e) {
            e.printStackTrace();
        }

        return op_result;
    }

    /**
     * 创建进度条Dialog
     */
    public void showProgress(Activity activity,  int strId, boolean cancelable) {
        // Each call creates a new dialog and replaces the stored one; a fresh dialog is not yet
        // showing, so the setup branch runs. The dialog is not shown while the activity is
        // finishing, and any error is ignored.
        try {
            progressDialog = new NormalProgressDialog(activity,
                    R.style.NormalProgressDialog);

            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(cancelable);
                progressDialog.messageView.setText(strId);
                if (!activity.isFinishing())
                    progressDialog.show();
            }
        } catch (Throwable e) {
        }
    }
}

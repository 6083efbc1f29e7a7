/*
 * Exposes two JS-callable methods that open native payment and bank-transfer popups and send their
 * outcome back to JS through a JSCallback. openPayView parses a JSON params string; when opType is
 * "0" it shows a progress dialog, queries the available pay types on a new background thread, then
 * on the UI thread dismisses the dialog and either opens a PaymentPopupWindow with the queried
 * data or replies with a status "0" payload. Within this file the progressDialog field is only
 * touched by showProgressDialog and hideProgressDialog, and both are called only inside
 * runOnUiThread runnables. startTransferToBank shows a PswPopWindow loaded with transfer fields,
 * whose close and withdraw events forward the popup's data to JS.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.view.Gravity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.NormalProgressDialog;
import unnamed.PaymentPopupWindow;
import unnamed.PropertyException;
import unnamed.PswPopWindow;

public class YXPay extends WXModule {

    /**
     * Holds the dialog made by showProgressDialog so hideProgressDialog can dismiss it later; it
     * is null before the first show and is reset to null only when a showing dialog is dismissed.
     */
    public NormalProgressDialog progressDialog;

    /**
     * Builds a new result object with status "0", the failure payload sent to JS; a
     * PropertyException from put is printed and the object is still returned.
     */
    private JsonObject genFailRes() {
        JsonObject res = new JsonObject();
        try {
            res.data.put("status", "0");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Counterpart of genFailRes that builds a result object with status "1".
     */
    private JsonObject genSuccessRes() {
        JsonObject res = new JsonObject();
        try {
            res.data.put("status", "1");
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Dismisses and clears the field only when a dialog exists and is showing; a dialog that was
     * created but never shown stays in the field. Exceptions are printed and logged, not thrown,
     * so the result paths can still go on to invoke the JS callback.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d(AppConstants.LOG_TAG, e1.getMessage());
        }
    }

    /**
     * 打开支付窗口
     */
    @JSMethod(uiThread = false)
    public void openPayView(final String params, final JSCallback jsCallback) {
        // With uiThread = false this body runs off the main thread. A PropertyException from
        // parsing is printed, and jsCallback receives the failure payload.
        try {
            WeexUtil.log(params, "req");
            JsonObject param = BaseJsonArray.parseObject(params);
            final String payAmount = param.getString("payAmount");// 金额
            final String payInfo = param.getString("payInfo");// 付款说明
            String payeeName = param.getString("payeeName");// 收款人
            final String payeeID = param.getString("payeeID");// 收款人id
            final String opType = param.getString("opType");// 支付类型
            final String payType = param.getString("payType");// 支付方式

            if ("0".equals(opType)) {// 先在后台线程查询可用的支付方式
                // The activity is fetched once and reused for the dialog, the ApiClient and each
                // UI-thread post, while the popup itself is built on the Weex instance context.
                final Activity activity = MyApplication.instance.appController.getCurrentActivity();
                // The dialog is shown on the UI thread ahead of the worker thread's results, and
                // every result path below dismisses it first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(activity, R.string.wait, false);
                    }
                });
                // The query runs on a plain Thread so the UI thread stays free; every outcome is
                // handed back through runOnUiThread because the dialog and popup are views.
                new Thread() {
                    public void run() {
                        final ApiResult apiResult =
                                new ApiClient(activity).queryPayTypes(opType, payType);
                        // Only code "0" counts as a successful query; any other code takes the
                        // else branch below and reports status "0".
                        if ("0".equals(apiResult.code)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    ArrayList queryPayTypes = (ArrayList) apiResult.getData();
                                    // A null or empty query result is treated like a failed query
                                    // and answered with the failure payload.
                                    if (queryPayTypes != null && queryPayTypes.size() > 0) {
                                        PaymentPopupWindow paymentPopupWindow =
                                                new PaymentPopupWindow(mWXSDKInstance.context,
                                                        new PaymentPopupWindow.PayCallback() {
                                                            @Override
                                                            public void onFinishPayCallBack(
                                                                    JsonObject data) {
                                                                WeexUtil.log(data.toJSONString(),
                                                                        "res");
                                                                // The popup's result is passed to JS unchanged, so
                                                                // the payload's fields come from PaymentPopupWindow,
                                                                // not from this module.
                                                                jsCallback.invoke(data);
                                                            }
                                                        });
                                        // The popup receives the request fields plus the queried
                                        // data; the two trailing arguments are always empty
                                        // strings here.
                                        paymentPopupWindow.setPayInfo(payAmount, payInfo, payeeName,
                                                payeeID, opType, payType, apiResult.getData(), "",
                                                "");
                                        if (!paymentPopupWindow.isShowing()) {
                                            // The popup is anchored to the Weex render container
                                            // at the bottom centre, with no x or y offset.
                                            paymentPopupWindow.showAtLocation(mWXSDKInstance.renderContainer,
                                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        }
                                    } else {
                                        // genFailRes is called twice, so the logged object and the
                                        // one sent to JS are separate instances with the same
                                        // content.
                                        WeexUtil.log(genFailRes().toJSONString(), "res");
                                        jsCallback.invoke(genFailRes());
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    WeexUtil.log(genFailRes().toJSONString(), "res");
                                    jsCallback.invoke(genFailRes());
                                }
                            });
                        }
                    };
                }.start();
            } else {
                // Any opType other than "0" skips the query and builds the popup directly on the
                // UI thread, passing null in place of the queried list.
                final Activity activity = MyApplication.instance.appController.getCurrentActivity();
                // Unlike the query path, no progress dialog is shown here, so nothing needs to be
                // dismissed before the popup opens.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                PaymentPopupWindow paymentPopupWindow =
                        new PaymentPopupWindow(mWXSDKInstance.context, new PaymentPopupWindow.PayCallback() {
                            @Override
                            public void onFinishPayCallBack(JsonObject data) {
                                WeexUtil.log(data.toJSONString(), "res");
                                jsCallback.invoke(data);
                            }
                        });
                paymentPopupWindow.setPayInfo(payAmount, payInfo, payeeName, payeeID, opType,
                        payType, null, "", "");
                if (!paymentPopupWindow.isShowing()) {
                    paymentPopupWindow.showAtLocation(mWXSDKInstance.renderContainer,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                    }
                });
            }
        } catch (PropertyException e) {
            // This handler only covers PropertyExceptions thrown synchronously in this method;
            // exceptions raised later inside the background thread or the posted runnables are
            // outside this try.
            e.printStackTrace();
            WeexUtil.log(genFailRes().toJSONString(), "res");
            jsCallback.invoke(genFailRes());
        }

    }

    /** 显示进度条 */
    public void showProgressDialog(Activity activity, int message, boolean cancelable) {
        // Each call replaces the field with a new dialog, so hideProgressDialog only ever reaches
        // the most recent one.
        try {
            progressDialog =
                    new NormalProgressDialog(activity, R.style.NormalProgressDialog);
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(cancelable);
                // message is a string resource id, for example R.string.wait as passed by
                // openPayView.
                progressDialog.messageView.setText(message);
                // When the activity is finishing the dialog is created but never shown, and
                // hideProgressDialog will then leave it in the field because it is not showing.
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            }
        } catch (Throwable e1) {
        }
    }

    /**
     * 转账到银行
     */
    @JSMethod(uiThread = false)
    public void startTransferToBank(final String params, final JSCallback jsCallback) {
        // Parsing is deferred into the UI runnable. A malformed params string is therefore caught
        // by the inner Throwable handler, and JS receives the failure payload.
        try {
            WeexUtil.log(params, "req");
            final String mParam = params;
            // The activity is looked up on the calling thread; the popup is then built and shown
            // on that activity's UI thread.
            final Activity activity =
                    MyApplication.instance.appController.getCurrentActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonObject param = BaseJsonArray.parseObject(mParam);
                        String opt_type = param.getString("opt_type");// 操作码
                        String amount = param.getString("amount");// 转账金额
                        String withdrawType = param.getString("withdrawType");// 取款方式
                        String bankCode = param.getString("bankCode");// 银行编码
                        String cardNo = param.getString("cardNo");// 提款卡号

                        // Only onClose and onWithdrawDataCallBack forward data to JS;
                        // onDataCallBack ignores its data, so that event never reaches the
                        // callback.
                        final PswPopWindow pswPopWindow = new PswPopWindow(activity,
                                new PswPopWindow.PayCallback() {
                                    @Override
                                    public void onDataCallBack(JsonObject data) {
                                    }

                                    @Override
                                    public void onClose(JsonObject data) {
                                        WeexUtil.log(data.toJSONString(), "res");
                                        jsCallback.invoke(data);
                                    }

                                    @Override
                                    public void onWithdrawDataCallBack(JsonObject data) {
                                        WeexUtil.log(data.toJSONString(), "res");
                                        jsCallback.invoke(data);
                                    }
                                }, true);
                        if (!pswPopWindow.isShowing()) {
                            // The transfer fields are assigned before showAtLocation, so they are
                            // already set when the popup is displayed.
                            pswPopWindow.optType = opt_type;
                            pswPopWindow.amount = amount;
                            pswPopWindow.withdrawType = withdrawType;
                            pswPopWindow.bankCode = bankCode;
                            pswPopWindow.cardNo = cardNo;

                            pswPopWindow.showAtLocation(mWXSDKInstance.renderContainer,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } catch (Throwable e) {
                        // Any failure in parsing or building the popup is logged and answered with
                        // the status "0" payload, so JS still gets a reply.
                        Log.e(e);
                        WeexUtil.log(genFailRes().toJSONString(), "res");
                        jsCallback.invoke(genFailRes());
                    }

                }
            });
        } catch (PropertyException e) {
            // Unlike the inner handler, this one does not call jsCallback, so a PropertyException
            // thrown here leaves JS without a result.
            e.printStackTrace();
        }
    }
}

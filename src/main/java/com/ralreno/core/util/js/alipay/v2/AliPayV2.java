package com.ralreno.core.util.js.alipay.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝 v2 接口：payV2 支付、authV2 授权。SDK 调用在子线程执行，结果在主线程交给对应的监听。
 * context 须为 Activity。
 */
public class AliPayV2 {

    /**
     * 授权结果：resultCode 为 result 里的 result_code（成功为 "200"），resultStatus 成功为 "9000"。
     */
    public interface GetAuthResultListener {
        void getResult(String resultCode, String resultStatus, String authCode, String alipayOpenId);
    }

    /**
     * 支付结果：resultStatus 成功为 "9000"。
     */
    public interface GetPayResultListener {
        void getResult(String resultStatus, String result, String memo);
    }

    public Context context;
    public GetAuthResultListener authResultListener;
    public GetPayResultListener payResultListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AliPayV2(Context context) {
        this.context = context;
    }

    public void payV2(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payResultListener != null) {
                            payResultListener.getResult(result.get("resultStatus"), result.get("result"), result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    public void authV2(final String authInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask((Activity) context).authV2(authInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (authResultListener != null) {
                            String res = result.get("result");
                            authResultListener.getResult(field(res, "result_code"), result.get("resultStatus"),
                                    field(res, "auth_code"), field(res, "alipay_open_id"));
                        }
                    }
                });
            }
        }).start();
    }

    // result 形如 "success=true&result_code=200&auth_code=xxx&alipay_open_id=yyy"
    private static String field(String result, String key) {
        if (result != null) {
            for (String pair : result.split("&")) {
                if (pair.startsWith(key + "=")) {
                    String value = pair.substring(key.length() + 1);
                    return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return "";
    }
}

package com.ralreno.core.util.js.alipay;

import android.app.Activity;

import com.ralreno.core.util.js.alipay.v2.AliPayV2;

/**
 * 支付宝支付：把页面给的订单串交给支付宝 SDK（经 AliPayV2.payV2），结果在主线程交给监听。
 */
public class AliPay {

    /**
     * 支付结果：resultCode 为 SDK 返回的 result，resultStatus 成功为 "9000"。
     */
    public interface GetPayResultListener {
        void getResult(String resultCode, String resultStatus, String memo);
    }

    public static void alipay(Activity activity, String payInfo, final GetPayResultListener listener) {
        AliPayV2 payV2 = new AliPayV2(activity);
        payV2.payResultListener = new AliPayV2.GetPayResultListener() {
            @Override
            public void getResult(String resultStatus, String result, String memo) {
                if (listener != null) {
                    listener.getResult(result, resultStatus, memo);
                }
            }
        };
        payV2.payV2(payInfo);
    }
}

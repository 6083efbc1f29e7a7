package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObject;
import unnamed.OrderPaymentHelper;
import unnamed.PayFinishListener;
import unnamed.PayParams;

/**
 * 发起订单退款接口: refunds the order in params and answers the refund's status.
 */
public class StartOrderRefundJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        try {
            JSONObject params = req.optJSONObject("params");
            if (params == null) {
                returnFailRes("req params not exists");
                return;
            }
            PayParams payParams = new PayParams();
            payParams.parseFromJson(params);
            new OrderPaymentHelper(webView.getContext()).refund(payParams, new PayFinishListener() {
                @Override
                public void onFinishPayCallBack(JsonObject payRes) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", payRes.getString("status"));
                        returnRes(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            returnFailRes(e.getMessage());
        }
    }
}

/*
 * Pays an order from the account balance for a web page. params are parsed into TradeData and
 * passed to OrderPaymentHelper.payByBalance. When the payment finishes, the callback copies
 * "status" from the helper's result, adds "resData" converted to an org.json object when it is
 * present, and replies with returnRes. Throwables raised before the payment call returns become
 * failure replies with their message.
 */
package com.ralreno.core.util.js.handler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObject;
import unnamed.OrderPaymentHelper;
import unnamed.PayFinishListener;
import unnamed.TradeData;

/**
 * 发起订单支付接口
 */
public class StartOrderPaymentJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        try {
            JSONObject params = req.getJSONObject("params");
            if (params == null) {
                returnFailRes("req params not exists");
            }

            TradeData tradeData = new TradeData();
            tradeData.parseFromJson(params);
            OrderPaymentHelper helper = new OrderPaymentHelper(webView.getContext());
            helper.payByBalance(tradeData, new PayFinishListener() {
                @Override
                public void onFinishPayCallBack(JsonObject payRes) {
                    try {
                        // The status is copied as the string the helper reports, with no mapping.
                        String status = payRes.getString("status");
                        JSONObject result = new JSONObject();
                        result.put("status", status);
                        if (payRes.getJSONObject("resData") != null) {
                            // payRes is the helper's own JsonObject type, not org.json, so resData
                            // is carried across by turning it into a JSON string and parsing that
                            // string again.
                            String resDataJsonStr = payRes.getJSONObject("resData").toJSONString();
                            JSONObject resData = new JSONObject(resDataJsonStr);
                            result.put("resData", resData);
                            returnRes(result);
                        }else {
                            returnRes(result);
                        }

                    } catch (JSONException e) {
                        // A JSONException while building the result is only printed, and the page
                        // then gets no reply for this payment.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // Only errors thrown before payByBalance returns reach this catch; errors inside the
            // callback are handled there.
            returnFailRes(e.getMessage());
        }
    }
}

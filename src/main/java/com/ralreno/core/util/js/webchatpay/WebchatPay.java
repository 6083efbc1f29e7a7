/*
 * Starts a WeChat Pay request through the WeChat OpenSDK from JSON parameters and reports outcomes
 * to a listener as a JSON string. getInstance(context, listener) creates one shared instance,
 * which is kept until clear(). webchatpay() checks seven required fields, registers the app id
 * with the SDK and sends a PayReq. Validation failures and exceptions are reported at once through
 * returnResult.
 */
package com.ralreno.core.util.js.webchatpay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import unnamed.AppConstants;

/**
 *
 *  微信支付工具类
 */
public class WebchatPay {
    /**
     * Shared instance; set only by the first getInstance(context, listener) call after class load
     * or after clear().
     */
    public static WebchatPay instance;
    public Context context = null;
    public WebchatPayListener webchatPayListener;

    /**
     * 支付结果回调函数
     *
     */
    public interface WebchatPayListener {
        /**
         * 支付结果回调函数
         *
         */
        public void webchatPay(String result);
    }

    public WebchatPay(Context activity, WebchatPayListener webchatPayListener) {
        context = activity;
        this.webchatPayListener = webchatPayListener;
    }

    /**
     * Later calls return the existing instance and ignore the new context and listener, so clear()
     * must run first to bind new ones.
     */
    public synchronized static WebchatPay getInstance(Context activity, WebchatPayListener webchatPayListener) {
        if(instance == null){
            instance = new WebchatPay(activity, webchatPayListener);
        }
        return instance;
    }
    public synchronized static WebchatPay getInstance() {
        return instance;
    }

    /**
     * True from the first creating getInstance call until clear().
     */
    public static boolean isInit(){
        return instance != null ? true : false;
    }
    public static void clear(){
        instance = null;
    }

    /**
     * 直接返回支付结果
     *
     * @param statusCode
     */
    public void returnResult(int statusCode, String errorMsg) {
        try {
            JSONObject resData = new JSONObject();
            // Code 0 gives status 1 with resultStatus and result; code 1 gives only status 0 and
            // drops errorMsg; any other code gives status 0 with resultStatus and result. For
            // example, returnResult(-2, "cancel") yields status 0, resultStatus -2 and result
            // cancel.
            if (statusCode == 0) {
                resData.put("status", "1");
                resData.put("resultStatus", statusCode+"");
                resData.put("result", errorMsg);
            } else if (statusCode == 1) {
                resData.put("status", "0");
            }else {
                resData.put("status", "0");
                resData.put("resultStatus", statusCode+"");
                resData.put("result", errorMsg);
            }
            // With no listener the result is discarded, and any JSON error is swallowed by the
            // empty catch.
            if (webchatPayListener != null) {
                webchatPayListener.webchatPay(resData.toString());
            }
        } catch (Exception e) {
        }
    }


    public void webchatpay(JSONObject params) {
        try {
            //必选字段
            if (params.has("appid") && !params.isNull("appid") &&
                    !TextUtils.isEmpty(params.getString("appid"))) {
            } else {
                // Each required field must exist, be non-null and be non-empty text; the first one
                // that fails shows a toast naming it and reports code 1, so the listener sees only
                // status 0.
                Toast.makeText(context, "appid is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("partnerid") && !params.isNull("partnerid") &&
                    !TextUtils.isEmpty(params.getString("partnerid"))) {
            } else {
                Toast.makeText(context, "partnerid is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("prepayid") && !params.isNull("prepayid") &&
                    !TextUtils.isEmpty(params.getString("prepayid"))) {
            } else {
                Toast.makeText(context, "prepayid is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("noncestr") && !params.isNull("noncestr") &&
                    !TextUtils.isEmpty(params.getString("noncestr"))) {
            } else {
                Toast.makeText(context, "noncestr is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("timestamp") && !params.isNull("timestamp") &&
                    !TextUtils.isEmpty(params.getString("timestamp"))) {
            } else {
                Toast.makeText(context, "timestamp is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("package") && !params.isNull("package") &&
                    !TextUtils.isEmpty(params.getString("package"))) {
            } else {
                Toast.makeText(context, "package is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }
            //必选字段
            if (params.has("sign") && !params.isNull("sign") &&
                    !TextUtils.isEmpty(params.getString("sign"))) {
            } else {
                Toast.makeText(context, "sign is empty", Toast.LENGTH_SHORT).show();
                returnResult(1, "");
                return;
            }

            // 将该app注册到微信
            IWXAPI api = WXAPIFactory.createWXAPI(context, params.getString("appid"));
            // On every call the SDK API is created and registered with the request's own appid
            // before the request is built.
            api.registerApp(params.getString("appid"));

            PayReq request = new PayReq();
            request.appId = params.getString("appid");
            request.partnerId = params.getString("partnerid");
            request.prepayId = params.getString("prepayid");
            request.nonceStr = params.getString("noncestr");
            request.timeStamp = params.getString("timestamp");
            request.packageValue = params.getString("package");
            request.sign = params.getString("sign");
            // extData is optional; without it the fixed text app data is sent.
            request.extData = params.has("extData") ? params.getString("extData") : "app data"; // optional

            // Only hands the request to WeChat; nothing on this path reports an outcome, so
            // returnResult is not called here.
            api.sendReq(request);
        } catch (Exception e) {
            Log.d(AppConstants.defaultError, new StringBuilder()
                    .append("PAY_GET异常：").append(e.getMessage()).toString());
            // Exceptions map to code 1, whose output keeps only status 0, so the message reaches
            // the log but not the listener.
            returnResult(1, e.getMessage());
        }
    }
}

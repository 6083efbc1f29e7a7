package com.ralreno.core.util.js;

import android.content.Context;

import org.json.JSONObject;

/**
 * 支付（如运营商支付）。getInstance 按类名加载实现类（本类的子类）；没有实现类时用本类，deal 回 {"status":"0"}。
 */
public class PayDealer {

    public static PayDealer instance;
    public Context mContext;
    public JSApi.ResultListener mResultListener;

    public static synchronized PayDealer getInstance(String className) {
        if (instance == null) {
            try {
                instance = (PayDealer) Class.forName(className).newInstance();
            } catch (Throwable t) {
                instance = new PayDealer();
            }
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setResultListener(JSApi.ResultListener listener) {
        mResultListener = listener;
    }

    public void deal(JSONObject params) {
        if (mResultListener != null) {
            mResultListener.deal("{\"status\":\"0\"}");
        }
    }
}

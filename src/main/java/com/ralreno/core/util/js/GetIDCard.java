package com.ralreno.core.util.js;

import android.content.Context;

/**
 * 读身份证。需要外接的证件阅读器，本版本没有阅读器，getIdCardInfo 回 {"status":"0"}。
 */
public class GetIDCard {

    public static GetIDCard instance = null;
    public Context ctx;
    public GetIDCardListener mListener;

    public interface GetIDCardListener {
        void getIdCard(String result);
    }

    public static GetIDCard getInstance(Context ctx, GetIDCardListener listener) {
        if (instance == null)
            instance = new GetIDCard(ctx, listener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public GetIDCard(Context ctx, GetIDCardListener listener) {
        this.ctx = ctx;
        this.mListener = listener;
    }

    public void getIdCardInfo() {
        if (mListener != null) {
            mListener.getIdCard("{\"status\":\"0\"}");
        }
    }
}

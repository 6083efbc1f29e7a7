package com.ralreno.core.util.js;

import android.content.Context;

/**
 * 读 NFC 卡。本版本没有读卡页面，getNFCScan 回 {"status":"0"}。
 */
public class GetNFC {

    public static GetNFC instance = null;
    public Context ctx;
    public GetNFCListener mListener;

    public interface GetNFCListener {
        void getScan(String result);
    }

    public static GetNFC getInstance(Context ctx, GetNFCListener listener) {
        if (instance == null)
            instance = new GetNFC(ctx, listener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public GetNFC(Context ctx, GetNFCListener listener) {
        this.ctx = ctx;
        this.mListener = listener;
    }

    public void getNFCScan() {
        if (mListener != null) {
            mListener.getScan("{\"status\":\"0\"}");
        }
    }
}

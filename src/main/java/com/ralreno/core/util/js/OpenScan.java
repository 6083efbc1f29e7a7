/*
 * Opens the scanner for a JavaScript or Weex caller and turns a scan result into a JSON status
 * string for a listener. One static instance holds the context and the listener. isInit reports
 * whether that instance exists, and clear() resets it.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseStringUtils;

public class OpenScan implements Serializable {

    public static final long serialVersionUID = 1L;

    public Context ctx;
    public OpenScanListener mOpenScanListener;
    public static OpenScan instance;
    public static void clear(){
        instance =null;
    }

    /**
     * Reuses the stored instance when one exists, ignoring both arguments.
     */
    public static OpenScan getInstance(Context ctx, OpenScanListener mGetListener) {
        if (instance == null) {
            instance = new OpenScan(ctx, mGetListener);
        }

        return instance;
    }

    public OpenScan(Context ctx, OpenScanListener mGetListener) {
        this.ctx = ctx;
        this.mOpenScanListener = mGetListener;
    }


    /**
     * True from the first getInstance until clear(). It lets callers check for the instance
     * without creating one.
     */
    public static boolean isInit(){
        return instance!=null;
    }

    public void openScan() {
        Intent in = new Intent();
        in.putExtra("dealCode", false);
        BaseStringUtils.openScanner(ctx, in);
    }

    /**
     * True sends the isWeex and returnCode extras. False sends the same dealCode false extra that
     * openScan() uses.
     */
    public void openScanWeex(boolean paramsfunc) {
        Intent in = new Intent();
        if (paramsfunc) {
            in.putExtra("isWeex", true);
            in.putExtra("returnCode", true);
        } else {
            in.putExtra("dealCode", false);
        }
        BaseStringUtils.openScanner(ctx, in);
    }

    public interface OpenScanListener {
        /**
         * 如果status为1，成功
         * 0，失败
         * @param data
         */
        public void openScan(String data);
    }

    /**
     * Status is "1" only when both type and content are non-empty, for example type "QR" with
     * content "abc". If either is missing, the reply is status "0" with no other keys. Exceptions
     * are swallowed.
     */
    public void returnOpenScan(String type,String content) {

        try {
            JSONObject data = new JSONObject();
            if(TextUtils.isEmpty(type)||TextUtils.isEmpty(content)){
                data.put("status", "0");
            }else{
                data.put("status", "1");
                data.put("type", type);
                data.put("content", content);
            }
            if(null != mOpenScanListener){
                mOpenScanListener.openScan(data.toString());
            }
        } catch (Exception e) {

        }
    }

}

/*
 * Starts a video activity that is found by class name at run time. It hands over connection
 * settings, credentials, device details and three URLs as string extras. Every null argument
 * becomes an empty string, so a started activity always receives all thirteen keys. A single
 * static instance keeps the context and the listener. returnopenCwtXHVideo reports {"status":"1"}
 * to that listener.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONObject;

public class OpenCwtXHVideo implements Serializable {

    public static final long serialVersionUID = 1L;
    public Context ctx;

    public OpenCwtXHVideoListener mOpenCwtXHVideoListener;

    public static OpenCwtXHVideo instance;

    public static void clear(){
        instance =null;
    }


    /**
     * Only the first call after clear() constructs an object. Later calls return the stored one
     * and discard the new context and listener.
     */
    public static OpenCwtXHVideo getInstance(Context ctx,
                                         OpenCwtXHVideoListener mOpenCwtXHVideoListener) {

        if (instance == null) {
            instance = new OpenCwtXHVideo(ctx, mOpenCwtXHVideoListener);
        }

        return instance;

    }

    public OpenCwtXHVideo(Context ctx,
                         OpenCwtXHVideoListener mOpenCwtXHVideoListener) {
        this.ctx = ctx;
        this.mOpenCwtXHVideoListener = mOpenCwtXHVideoListener;

    }

    /**
     * Callers must follow the parameter order, with mobile before corpNo, even though the extras
     * are written in a different order. Ports stay strings and are not checked as numbers here.
     */
    public void openCwtXHVideo(String mobile,String corpNo,String ip,String regPort,
                               String transPort,String account,String password,
                               String linkType,String deviceID,String deviceName,
                               String vehicleSelectionUrl,String monitoringOptionUrl,String monitorHomeUrl) {
        // The class is resolved by name at run time. A failed lookup prints the stack trace
        // and returns without starting the activity.
        Class cls = null;
        try {
            cls =Class.forName("com.ralreno.cwtvideo.CwtXHVideoActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(ctx, cls);

        // Each value is passed as a String, never as null. The receiver can therefore read every
        // key as a string and get "" for anything the caller left out.
        intent.putExtra("corpNo",corpNo == null ? "" : corpNo);
        intent.putExtra("mobile",mobile == null ? "" : mobile);
        intent.putExtra("ip",ip == null ? "" : ip);
        intent.putExtra("regPort",regPort == null ? "" : regPort);
        intent.putExtra("transPort", transPort == null ? "" : transPort);
        intent.putExtra("account", account == null ? "" : account);
        intent.putExtra("password", password == null ? "" : password);
        intent.putExtra("linkType", linkType == null ? "" : linkType);
        intent.putExtra("deviceID", deviceID == null ? "" : deviceID);
        intent.putExtra("deviceName", deviceName == null ? "" : deviceName);
        intent.putExtra("vehicleSelectionUrl", vehicleSelectionUrl == null ? "" : vehicleSelectionUrl);
        intent.putExtra("monitoringOptionUrl", monitoringOptionUrl == null ? "" : monitoringOptionUrl);
        intent.putExtra("monitorHomeUrl", monitorHomeUrl == null ? "" : monitorHomeUrl);
        ctx.startActivity(intent);
    }
    //返回js
    public void returnopenCwtXHVideo() {
        // The listener is called only when the JSON builds without error. Any exception is
        // swallowed silently, and a null listener means no reply.
        try {
            JSONObject data = new JSONObject();
            data.put("status", "1");
            if(null != mOpenCwtXHVideoListener){
                mOpenCwtXHVideoListener.openCwtXHVideo(data.toString());
            }
        } catch (Exception e) {

        }
    }
    //返回h5通知
    public interface OpenCwtXHVideoListener {
        public void openCwtXHVideo(String data);
    }
}

/*
 * Opens ElectronicSealActivity and returns a seal bitmap to a listener as Base64 PNG inside a JSON
 * object. getInstance keeps one shared instance in a static field. getElectronicSeal starts the
 * activity, and returnElectronic converts the bitmap and hands the JSON to the stored listener.
 * clear() resets the static so the next getInstance uses a fresh context and listener.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.ElectronicSealActivity;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;

public class GetElectronicSeal implements Serializable {

    public interface GetElectronicSealListener {
        public void getSeal(JSONObject jSeal);
    }

    public GetElectronicSealListener mGetSealLisenter;

    public static GetElectronicSeal instance = null;
    public Context ctx;

    public GetElectronicSeal(Context ctx, GetElectronicSealListener listener) {
        this.ctx = ctx;
        mGetSealLisenter = listener;
    }

    /**
     * Once an instance exists, the ctx and listener passed here are ignored until clear() is
     * called.
     */
    public static GetElectronicSeal getInstance(Context ctx, GetElectronicSealListener listener) {
        if (instance == null) {
            instance = new GetElectronicSeal(ctx, listener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void getElectronicSeal(){
        // Outside an Activity context, Android requires FLAG_ACTIVITY_NEW_TASK for this call, and
        // the flag is not set here.
        Intent it = new Intent(ctx, ElectronicSealActivity.class);
        ctx.startActivity(it);
    }

    public void returnElectronic(Bitmap bitmap) {
        JSONObject jResult = new JSONObject();
        try {
            // The early return still runs the finally block, so the listener receives
            // {"image":""}.
            if(bitmap==null){
                jResult.put("image","");
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] thumbnailBuffer = baos.toByteArray();
           String result = new String(Base64.encode(thumbnailBuffer, Base64.NO_WRAP));
            jResult.put("image", result);
        } catch (Exception e) {
            try {
                jResult.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.error(AppConstants.defaultError, e.getMessage(), e);
        } catch (Error e) {
            try {
                jResult.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.error(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (mGetSealLisenter != null) {
                mGetSealLisenter.getSeal(jResult);
            }
        }

    }
}

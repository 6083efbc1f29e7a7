/*
 * Starts a video pick or recording screen for a JavaScript caller and later hands the result to a
 * listener as a string. A single instance is kept in a static field. getInstance builds it once
 * and clear() drops it, so the listener that returnVideo and returnVideoLocal reach is always the
 * one stored in that instance. The recording branches first ask for CAMERA and RECORD_AUDIO. A
 * denial is answered at once through returnVideo("") with a status "0" result.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.camera.AlbumAty;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

public class GetVideo implements Serializable {

    public static final long serialVersionUID = 1L;

    public Context ctx;

//type
    public static int CHOISE_LOCAL_FILE = 1;
    /**
     * getVideo(int) compares only against this value. Any other type, CHOISE_LOCAL_FILE included,
     * opens the album.
     */
    public static int RECORD_ONLY = 2;

    public GetVideoListener mGetVideoListener;

    /**
     * Null until getInstance runs, and null again after clear().
     */
    public static GetVideo instance;

    public static void clear(){
        instance =null;
    }

    /**
     * Only the first call after clear() builds an object. Later calls return the stored one and
     * ignore both arguments, so a new context or listener takes effect only after clear().
     */
    public static GetVideo getInstance(Context ctx, GetVideoListener mGetListener) {
        if (instance == null) {
            instance = new GetVideo(ctx, mGetListener);
        }
        return instance;
    }

    public GetVideo(Context ctx, GetVideoListener mGetListener) {
        this.ctx = ctx;
        this.mGetVideoListener = mGetListener;
    }

    /**
     * Opens the album screen in JS mode with type 258. These are the same extras that
     * getVideo(int) sends for any type other than RECORD_ONLY, and no permission is requested.
     */
    public void getVideo() {
        Intent intent = new Intent(ctx, AlbumAty.class);
        intent.putExtra("isJs", true);
        intent.putExtra("type", 258);
        ctx.startActivity(intent);
    }

    /**
     * Source "2" opens the camera screen once permissions are granted. Any other value, null
     * included, opens the album directly. Both branches send willUpload false.
     */
    public void getVideoLocal(String source) {
        if ("2".equals(source)) {
            BaseStringUtils.requestPermissions(new PermissionCallback() {
                @Override
                public void onDenied(String[] permissions) {
                    // An empty path makes returnVideo reply with status "0".
                    returnVideo("");
                }

                @Override
                public void onPermissionGranted(String[] permissions) {
                    Intent intent = new Intent(ctx, CameraIMActivity.class);
                    intent.putExtra("isJs", true);
                    intent.putExtra("willUpload", false);
                    ctx.startActivity(intent);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            Intent intent = new Intent(ctx, AlbumAty.class);
            intent.putExtra("isJs", true);
            intent.putExtra("willUpload", false);
            ctx.startActivity(intent);
        }
    }
    /**
     * Receives either the JSON string built by returnVideo or the bare path passed to
     * returnVideoLocal.
     */
    public interface GetVideoListener {
        /**
         * 如果status为1，成功
         * 0，失败
         * @param videoData
         */
        public void getVideo(String videoData);
    }
    /**
     * An empty or null path gives {"status":"0"}. Otherwise the reply has status "1", videoPath
     * and videoType "mp4". For example, "/a.mp4" yields status 1, videoPath /a.mp4 and videoType
     * mp4.
     */
    public void returnVideo(String path) {
        JSONObject data = new JSONObject();
        try {
            if (TextUtils.isEmpty(path)) {
                data.put("status", "0");
            } else {
                data.put("status", "1");
                data.put("videoPath", path);
                data.put("videoType", "mp4");
                Log.debug(AppConstants.defaultError, "videoPath --- "+path+" , videoType --- MP4");
            }
        } catch (Exception e) {
            try {
                data.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Error e) {
            try {
                data.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // This runs in finally, so the listener gets a reply even when a put fails. That reply
            // carries status "0" plus any keys set before the failure. A null listener means no
            // reply is sent.
            if(null != mGetVideoListener){
                mGetVideoListener.getVideo(data.toString());
            }
        }
    }

    /**
     * Passes the path to the listener unchanged, with no JSON wrapper and no status key.
     */
    public void returnVideoLocal(String path) {
        Log.debug(AppConstants.defaultError, "videoPath --- "+path+" , videoType --- MP4");
        if(null != mGetVideoListener){
            mGetVideoListener.getVideo(path);
        }

    }

    /**
     * Both branches send type 258, where getVideoLocal sends willUpload instead. RECORD_ONLY goes
     * through the permission request first.
     */
    public void getVideo(int type) {
        if (type == RECORD_ONLY) {
            BaseStringUtils.requestPermissions(new PermissionCallback() {

                @Override
                public void onDenied(String[] permissions) {
                    returnVideo("");
                }

                @Override
                public void onPermissionGranted(String[] permissions) {
                    Intent intent = new Intent(ctx, CameraIMActivity.class);
                    intent.putExtra("isJs", true);
                    intent.putExtra("type", 258);
                    ctx.startActivity(intent);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            Intent intent = new Intent(ctx, AlbumAty.class);
            intent.putExtra("isJs", true);
            intent.putExtra("type", 258);
            ctx.startActivity(intent);
        }
    }

    /**
     * Uses the same branches as getVideoLocal(String). Only the camera screen also receives
     * paramsfunc; the album branch does not send it.
     */
    public void getVideoLocal(String source, final String paramsfunc) {
        if ("2".equals(source)) {
            BaseStringUtils.requestPermissions(new PermissionCallback() {

                @Override
                public void onDenied(String[] permissions) {
                    returnVideo("");
                }

                @Override
                public void onPermissionGranted(String[] permissions) {
                    Intent intent3 = new Intent(ctx, CameraIMActivity.class);
                    intent3.putExtra("isJs", true);
                    intent3.putExtra("willUpload", false);
                    intent3.putExtra("paramsfunc", paramsfunc);
                    ctx.startActivity(intent3);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            Intent intent = new Intent(ctx, AlbumAty.class);
            intent.putExtra("isJs", true);
            intent.putExtra("willUpload", false);
            ctx.startActivity(intent);
        }
    }
}

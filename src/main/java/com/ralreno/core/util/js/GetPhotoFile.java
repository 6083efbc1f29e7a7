/*
 * Same permission-then-activity flow as the photo helper, but it opens GetPhotoFileActivity, and
 * returnPhoto only reports the path without reading the file. source "2" or "0" adds the camera
 * permission to storage. A denial or an empty path gives status "0"; a non-empty path gives status
 * "1", the path and a fixed type "png". A single static instance is kept until clear.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.getphoto.GetPhotoFileActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionCallback;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;

/**
 * JS调用，获取拍照或文件路径的工具类
 */
public class GetPhotoFile implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Static shared instance; its context and listener come from the first getInstance call after
     * the last clear.
     */
    public static GetPhotoFile instance;
    public GetPhotoListener mGetPhotoListener;
    public Context ctx;

    public GetPhotoFile(Context context, GetPhotoListener getPhotoListener) {
        ctx = context;
        mGetPhotoListener = getPhotoListener;
    }

    /**
     * Arguments are used only when no instance exists; otherwise the stored context and listener
     * are kept.
     */
    public static GetPhotoFile getInstance(Context context,
                                           GetPhotoListener getPhotoListener) {
        if (instance == null) {
            instance = new GetPhotoFile(context, getPhotoListener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void getPhoto(final String source, final String rate) {
        ArrayList<String> permissionList = new ArrayList<>();
        // Values other than "2" and "0", null included, lead to a storage-only request.
        if ("2".equals(source) || "0".equals(source)) {
            permissionList.add("android.permission.CAMERA");
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        String[] strings = new String[permissionList.size()];
        permissionList.toArray(strings);
        // Grant opens the picker activity with source and rate extras; denial answers at once
        // through returnPhoto("").
        BaseStringUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                Intent mIntent = new Intent(ctx, GetPhotoFileActivity.class);
                mIntent.putExtra("source", source);
                mIntent.putExtra("rate", rate);
                ctx.startActivity(mIntent);
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                returnPhoto("");
            }
        }, strings);

    }


    /**
     * The file is not opened or checked for existence here; the reply carries only the path and
     * fixed metadata.
     */
    public void returnPhoto(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            // On empty input only status "0" is set, so the JSON has no imagePath or imageType
            // keys.
            if (PinyinUtils.isEmpty(path)) {
                jsonObject.put("status", "0");
            } else {
                jsonObject.put("imagePath", path);
                // imageType is the literal "png" whatever the real file type is.
                jsonObject.put("imageType", "png");
                jsonObject.put("status", "1");
            }
        } catch (Exception e) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Error err) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // The finally block delivers the reply to the listener on success and failure alike,
            // with the path as given.
            if (null != mGetPhotoListener) {
                mGetPhotoListener.getPhoto(jsonObject.toString(), path);
            }
        }
    }

    public interface GetPhotoListener {
        void getPhoto(String result, String path);
    }
}

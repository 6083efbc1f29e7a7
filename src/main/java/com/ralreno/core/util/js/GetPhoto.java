/*
 * Turns a photo request into a permission prompt and then a JSON result for a GetPhotoListener.
 * getPhoto asks for runtime permissions: camera and storage when source is "2" or "0", storage
 * alone otherwise. On grant it opens GetPhotoActivity; on denial it calls returnPhoto with an
 * empty path. returnPhoto is the single exit: it compresses the chosen image into a timestamped
 * png, Base64-encodes the result and passes JSON plus the original path to the listener. One
 * static instance is shared, and getInstance ignores its arguments until clear resets it.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.getphoto.GetPhotoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

public class GetPhoto implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Shared static instance holding the context and listener given on the first getInstance call
     * after a clear.
     */
    public static GetPhoto instance;
    public GetPhotoListener mGetPhotoListener;
    public Context ctx;

    public GetPhoto(Context context, GetPhotoListener getPhotoListener) {
        ctx = context;
        mGetPhotoListener = getPhotoListener;
    }

    /**
     * Lazy creation with no locking; once instance exists, later context and listener arguments
     * are discarded, so clear must run before a new caller's listener can take effect.
     */
    public static GetPhoto getInstance(Context context,
                                       GetPhotoListener getPhotoListener) {
        if (instance == null) {
            instance = new GetPhoto(context, getPhotoListener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void getPhoto(final String source, final String rate) {
        ArrayList<String> permissionList = new ArrayList<>();
        // Only the source values "2" and "0" add CAMERA; any other value, null included, asks for
        // storage alone.
        if ("2".equals(source) || "0".equals(source)) {
            permissionList.add("android.permission.CAMERA");
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // toArray fills this presized array, giving the varargs form that requestPermissions
        // takes.
        String[] strings = new String[permissionList.size()];
        permissionList.toArray(strings);
        BaseStringUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                // source and rate are forwarded unchanged as string extras; no result comes back
                // from here, the listener fires only through returnPhoto.
                Intent mIntent = new Intent(ctx, GetPhotoActivity.class);
                mIntent.putExtra("source", source);
                mIntent.putExtra("rate", rate);
                ctx.startActivity(mIntent);

            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                // A denial still produces a reply: the empty path takes the status "0" branch of
                // returnPhoto.
                returnPhoto("");
            }
        }, strings);
    }


    /**
     * Builds the JSON reply for a picked image path, or a failure reply for an empty one, and
     * hands it to the listener in the finally block.
     */
    public void returnPhoto(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty is true for null and "", so both give status "0" with every other
            // field set to "".
            if (TextUtils.isEmpty(path)) {
                jsonObject.put("status", "0");
                jsonObject.put("image", "");
                jsonObject.put("imagePath", "");
                jsonObject.put("imageType", "");
            } else {
                // With inJustDecodeBounds set, decodeFile reads only the image header and
                // allocates no bitmap; opt.outMimeType is filled in and later becomes imageType.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);

                File srcFile = new File(path);
                // Target path is external storage, then the package name, then oncon, then temp,
                // then the current time in milliseconds plus ".png".
                String filepath = Environment.getExternalStorageDirectory() + File.separator
                        + ctx.getPackageName() + File.separator + "oncon" + File.separator + "temp"
                        + File.separator + System.currentTimeMillis() + ".png";
                File bitmapFile = new File(filepath);
                // The bytes encoded below are read from bitmapFile, so the "image" field carries
                // the output of this call, not the source file.
                ThumbnailUtils.createCompress(ctx, srcFile, bitmapFile);

                // If reading the compressed file fails, the inner catch leaves this as "" and the
                // reply still gets status "1" with imagePath and imageType set.
                String encodeResult = "";
                try {
                    InputStream inStream = new FileInputStream(bitmapFile);

                    // The buffer is sized to the whole file length so one read can take the file
                    // in one pass.
                    byte[] temp = new byte[(int) bitmapFile.length()];
                    inStream.read(temp);
                    inStream.close();
                    // NO_WRAP keeps the Base64 text on a single line with no newline characters,
                    // which suits a JSON string value.
                    encodeResult = new String(android.util.Base64.encode(temp,
                            android.util.Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                jsonObject.put("image", encodeResult);
                jsonObject.put("imagePath", path);
                jsonObject.put("imageType", opt.outMimeType);
                // status is written last, so any exception thrown earlier skips it and the catch
                // below sets "0" instead.
                jsonObject.put("status", "1");
            }
        } catch (Exception e) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        } catch (Error err) {
            try {
                jsonObject.put("status", "0");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.logError(AppConstants.defaultError, err.getMessage(), err);
        } finally {
            // Runs on success and on failure alike, so each returnPhoto call reaches the listener
            // once, with the path exactly as passed in.
            if (null != mGetPhotoListener) {
                mGetPhotoListener.getPhoto(jsonObject.toString(), path);
            }
        }
    }

    /**
     * result is the JSON text built by returnPhoto; path is the raw input path, which may be
     * empty.
     */
    public interface GetPhotoListener {
        void getPhoto(String result, String path);
    }
}

/*
 * Opens GetMultiplePhotosActivity to pick photos, then returns them to a listener as JSON. One
 * shared instance is held in a static field, like other bridges. returnPhoto compresses each
 * picked path to a temporary PNG with ThumbnailUtils.createCompress, Base64-encodes it, and takes
 * the image type from the original's decoded MIME type. With photos, the result is status "1" and
 * an "images" array with one entry per path. With none, the result is status "0" and a single
 * entry of empty strings.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.getphoto.GetMultiplePhotosActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;

public class GetMultiplePhotos implements Serializable {
    public static final long serialVersionUID = 1L;

    public interface GetMultiplePhotosListener {
        public void getPhoto(JSONObject jphoto);
    }

    public GetMultiplePhotosListener mGetPhotoListener;

    public static GetMultiplePhotos instance = null;
    public Context ctx;

    public GetMultiplePhotos(Context ctx, GetMultiplePhotosListener listener) {
        this.ctx = ctx;
        mGetPhotoListener = listener;
    }

    /**
     * Once an instance exists, the ctx and listener passed here are ignored until clear() is
     * called.
     */
    public static GetMultiplePhotos getInstance(Context ctx, GetMultiplePhotosListener listener) {
        if (instance == null) {
            instance = new GetMultiplePhotos(ctx, listener);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * Both values are passed on unparsed as the "maxNum" and "rate" extras of the activity intent.
     */
    public void getPhotos(String maxNumString,String rate) {
        Intent it = new Intent(ctx, GetMultiplePhotosActivity.class);
        it.putExtra("maxNum", maxNumString);
        it.putExtra("rate", rate);
        ctx.startActivity(it);
    }
    
    public void returnPhoto(List<String> imageList) {
        JSONObject jResult = new JSONObject();
        try {
            if(imageList!=null&&imageList.size()>0)
            {
                JSONArray jsonArr = new JSONArray();
                for (String imagePath: imageList) {
                    JSONObject res = new JSONObject();
                    BitmapFactory.Options options = new BitmapFactory.Options();  
                    // Only the image header is decoded, so outMimeType is filled without
                    // allocating the full bitmap.
                    options.inJustDecodeBounds = true;  
                    BitmapFactory.decodeFile(imagePath, options);
                    File orgFile = new File(imagePath);
                    // The temporary file name comes from the current time in milliseconds, and
                    // these files are not deleted in this class.
                    String tmpPath = Environment.getExternalStorageDirectory() + File.separator + ctx.getPackageName() + File.separator + "oncon" + File.separator + "temp" +File.separator + System.currentTimeMillis() + ".png";
                    File compressFile = new File(tmpPath);
                    ThumbnailUtils.createCompress(ctx, orgFile, compressFile);
                    String imageBase64 = "";
                    // If the compressed copy cannot be read, "image" stays "" but the entry is
                    // still added with its type and name.
                    try {
                        InputStream inStream = new FileInputStream(compressFile);
                        byte[] data = new byte[(int)compressFile.length()];
                        inStream.read(data);
                        inStream.close();
                        imageBase64 = new String(Base64.encode(data, Base64.NO_WRAP));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                       
                    }
                    res.put("image", imageBase64);
                    // Example: "image/jpeg" gives "jpeg"; a file the decoder cannot read leaves
                    // outMimeType null, which gives "".
                    String imageType = options.outMimeType == null ? "" : options.outMimeType.substring(options.outMimeType.indexOf("/")+1, options.outMimeType.length());
                    res.put("imageType", imageType);
                    // imageName holds the full original path, not just the file name.
                    res.put("imageName", imagePath);
                    jsonArr.put(res);
                }
                jResult.put("status", "1");
                jResult.put("images", jsonArr);
            }else{
                JSONArray jsonArr = new JSONArray();
                JSONObject res = new JSONObject();
                res.put("image", "");
                res.put("imageType", "");
                res.put("imageName", "");
                jsonArr.put(res);
                jResult.put("images", jsonArr);
                jResult.put("status", "0");
            }
            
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
            if (mGetPhotoListener != null) {
                mGetPhotoListener.getPhoto(jResult);
            }
        }

    }

    /**
     * Returns the text after the last dot, for example "a.png" gives "png". A null, empty or
     * dotless name, or one ending in a dot, is returned unchanged, so "a." gives "a.".
     */
    public static String getExtensionName(String filename) {    
        if ((filename != null) && (filename.length() > 0)) {    
            int dot = filename.lastIndexOf('.');    
            if ((dot >-1) && (dot < (filename.length() - 1))) {    
                return filename.substring(dot + 1);    
            }    
        }    
        return filename;    
    }   

}

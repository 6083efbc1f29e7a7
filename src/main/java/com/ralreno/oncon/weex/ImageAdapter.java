/*
 * Loads images for Weex image views. URIs that hold base64 JPG or PNG data are decoded in place,
 * and Glide fetches any other URL. The loading always runs on the main thread: it runs at once
 * when called there and is posted through the render manager otherwise. Views whose layout width
 * or height is not positive are left untouched. The private recorders find a WeexInstance by page
 * name and log load actions or results, but skip instances that are missing or destroyed.
 */
package com.ralreno.oncon.weex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.dom.WXImageQuality;

import unnamed.ThreadHelper;
import unnamed.WeexInstance;

public class ImageAdapter implements IWXImgLoaderAdapter {

    public static final String TAG = "ImageAdapter";

    /**
     * Decodes unwrapped base64; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    private Bitmap base64ToBitmap(String base64) {
        byte[] imageAsBytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    private void recordImgLoadAction(String pageName) {
        WeexInstance instance = ThreadHelper.getInstance().instanceMap.get(pageName);
        if (instance == null || instance.destroyed) {
            return;
        }
        instance.imgLoadRecorder.recordAction();
    }

    private void recordImgLoadResult(String pageName, boolean successed, String url) {
        WeexInstance instance = ThreadHelper.getInstance().instanceMap.get(pageName);
        if (instance == null || instance.destroyed) {
            return;
        }
        instance.imgLoadRecorder.recordResult(successed);
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(url))
                {
                    return;
                }
                // Only explicit positive sizes load; MATCH_PARENT (-1) or WRAP_CONTENT (-2) layout
                // values skip the image entirely.
                if(view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    if (url.startsWith("data:image/jpg;base64,")) {
                        // Strips the data-URI prefix so that only the base64 payload is decoded.
                        final String s = url.replace("data:image/jpg;base64,", "");
                        Bitmap bitmap = base64ToBitmap(s);
                        view.setImageBitmap(bitmap);
                    } else if (url.startsWith("data:image/png;base64,")) {
                        final String s = url.replace("data:image/png;base64,", "");
                        Bitmap bitmap = base64ToBitmap(s);
                        view.setImageBitmap(bitmap);
                    } else {
                        RequestOptions options = null;
                        // One specific host package gets no placeholder; every other package shows
                        // defaultpic while Glide loads.
                        if(view.getContext().getPackageName().equals("com.myyule.android")){
                            options = new RequestOptions();
                        }else{
                            options = new RequestOptions().placeholder(R.drawable.defaultpic);
                        }

                        Glide.with(view.getContext()).load(url).apply(options).into(view);
                    }
                }
            }
        };

        //判读当前线程是否主线程
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            runnable.run();
        }else {
            // Posted with a delay of 0, so it runs on the UI thread as soon as possible.
            ThreadHelper.getInstance().renderManager.postOnUiThread(WXThread.secure(runnable), 0);
        }

    }

}

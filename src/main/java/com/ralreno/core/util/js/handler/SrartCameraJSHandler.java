/*
 * Lets a page take a photo or record a video. It reads the optional string options type,
 * videoMaxTime, isImageEdit and isWatermark from params, with each missing option set to an empty
 * string, and passes all four to the shared WeexMediaBridge's openCameraView. The result arrives
 * through a callback that posts returnResNew to the web view's thread. The callback then clears
 * the static bridge instance, so the next request builds a new bridge with its own callback.
 */
package com.ralreno.core.util.js.handler;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObject;
import unnamed.StringBuildUtils;
import unnamed.WeexMediaBridge;

/**
 * 客户端拉起照相机拍照或者录视频接口
 */
public class SrartCameraJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        Log.debug(StringBuildUtils.newBuilder("js接口 上传文件SrartCameraJSHandler params：").append(req).toString());
        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        String type = "";
        // Values are read with getString and forwarded unchanged, and openCameraView receives ""
        // for any option the page left out.
        if (params.has("type")) {
            type = params.getString("type");
        }

        String videoMaxTime = "";
        if (params.has("videoMaxTime")) {
            videoMaxTime = params.getString("videoMaxTime");
        }

        String isImageEdit = "";
        if (params.has("isImageEdit")) {
            isImageEdit = params.getString("isImageEdit");
        }

        String isWatermark = "";
        if (params.has("isWatermark")) {
            isWatermark = params.getString("isWatermark");
        }

        Context context = webView.getmContext();
        WeexMediaBridge.Callback callback =
                new WeexMediaBridge.Callback() {
                    @Override
                    public void deal(final JsonObject res)
                            throws JSONException {
                        // Replying through webView.post keeps the reply on the view's thread,
                        // whichever thread the bridge calls back on.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    returnResNew(res);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The instance is cleared right after posting, not after the reply runs,
                        // so a new request may create a new bridge before the posted reply runs.
                        WeexMediaBridge.instance = null;
                    }
                };
        // An existing bridge is reused with the callback it was built with, so this request's
        // callback takes effect only when no bridge is left from an earlier call.
        if (WeexMediaBridge.instance == null) {
            WeexMediaBridge.instance = new WeexMediaBridge(context, callback);
        }

        WeexMediaBridge.instance.openCameraView(type, videoMaxTime, isImageEdit, isWatermark);
    }
}

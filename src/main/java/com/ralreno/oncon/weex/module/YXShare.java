/*
 * Lets JS open the native share menu. showShareMenu runs on the UI thread, reads title, desc,
 * source, web_url and img_url from a JSON string, and passes them to shareWithPopWindow, which
 * configures the ShareMenuController for the Weex instance's Activity and shows its popup.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.ShareMenuController;

public class YXShare extends WXModule {
    private void shareWithPopWindow(String title, String content, String source, String url,
            String imgUrl) {
        // This cast throws ClassCastException unless mWXSDKInstance.context is an Activity.
        Activity activity = (Activity) mWXSDKInstance.context;
        // The static instance is cleared first, and the three getInstance calls below all use the
        // same Activity.
        ShareMenuController.instance = null;
        ShareMenuController.getInstance(activity).showLastItem = false;
        ShareMenuController.getInstance(activity).showShareDialog(
                activity.findViewById(android.R.id.content), "", title, content, source, "",
                url, imgUrl, false, 0x12);
        ShareMenuController.getInstance(activity).showPopup();
    }

    @JSMethod(uiThread = true)
    public void showShareMenu(String params) {
        // params is parsed before the empty check below, so an empty string reaches parseObject
        // first.
        JsonObject mJso = BaseJsonArray.parseObject(params);
        if (!TextUtils.isEmpty(params)) {
            String title = mJso.getString("title"); // 分享标题
            String content = mJso.getString("desc"); // 分享内容
            String source = mJso.getString("source"); // 分享内容来源
            String web_url = mJso.getString("web_url"); // 分享内容的链接
            String img_url = mJso.getString("img_url"); // 分享内容的图片链接
            shareWithPopWindow(title, content, source, web_url, img_url);
        } else {
            Log.d("TAG", "showShareMenu：传入的参数为空");
        }
    }
}

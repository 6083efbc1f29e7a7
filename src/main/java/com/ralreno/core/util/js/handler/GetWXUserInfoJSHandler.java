/*
 * Fetches the WeChat user profile with the Umeng social SDK's getPlatformInfo and hands it back to
 * a web page. The SDK is obtained from the application instance but called with the web view's
 * context cast to Activity. The listener copies every key and value from the SDK's string map into
 * a JSON object and replies with returnRes. An error or a cancellation replies with
 * returnFailResNew, and onStart does nothing. Unlike the authorization handler, no existing
 * authorization is checked or deleted first.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Context;

import com.ralreno.oncon.application.MyApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信用户信息接口
 */
public class GetWXUserInfoJSHandler extends BaseJSHandler {

    public Context cxt;

    @Override
    public void deal() throws JSONException {
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                final JSONObject json = new JSONObject();

                //这里获取到用户信息之后对其进行拼装到json对象并返回给前端调用处
                for (String key : map.keySet()) {
                    // Values are copied as the strings the SDK gives; a failing put is only
                    // printed and the loop continues with the next key.
                    String value = map.get(key);
                    try {
                        json.put(key ,value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Success goes through returnRes, while both failure paths use
                    // returnFailResNew.
                    returnRes(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                try {
                    returnFailResNew();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                try {
                    returnFailResNew();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //获取微信用户信息
        UMShareAPI.get(MyApplication.instance).getPlatformInfo((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN, umAuthListener);

    }

    public void setContext(Context cxt) {
        this.cxt = cxt;
    }

}

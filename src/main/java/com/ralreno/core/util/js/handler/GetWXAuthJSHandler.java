/*
 * Runs WeChat authorization through the Umeng social SDK for a web page and returns the result to
 * it. One listener serves both paths: if the app is already authorized, the stored authorization
 * is deleted; otherwise a new authorization is requested. On completion every entry of the SDK's
 * string map is copied into a JSON object and sent with returnResNew, while errors and
 * cancellation both send returnFailResNew.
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
 * 微信授权接口
 */
public class GetWXAuthJSHandler extends BaseJSHandler {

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
                    // A key whose put fails is only logged, and the loop goes on to copy the
                    // remaining keys.
                    String value = map.get(key);
                    try {
                        json.put(key ,value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    returnResNew(json);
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
        // The web view's context is cast to Activity for the SDK calls; if it is not an Activity,
        // a ClassCastException leaves deal and no listener call happens.
        boolean isAuthorize =  UMShareAPI.get(MyApplication.instance).isAuthorize((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN);
        // When an authorization already exists, the same listener receives the outcome of the
        // delete call, so the page is answered from the deletion rather than from a new
        // authorization.
        if (isAuthorize) {
            //如果已经授权的话，需要删除微信授权的信息才能刷新授权
            UMShareAPI.get(webView.getmContext()).deleteOauth((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN, umAuthListener);
        } else {
            //获取微信授权信息
            UMShareAPI.get(webView.getmContext()).doOauthVerify((Activity) webView.getmContext(), SHARE_MEDIA.WEIXIN, umAuthListener);
        }


    }

    public void setContext(Context cxt) {
        this.cxt = cxt;
    }

}

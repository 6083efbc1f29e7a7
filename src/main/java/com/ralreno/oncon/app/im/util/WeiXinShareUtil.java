package com.ralreno.oncon.app.im.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppConstants;

/**
 * Shares text to WeChat with the app's WeChat id: which 0 to a chat, 1 to the moments.
 */
public class WeiXinShareUtil {

    /** false when WeChat did not take the request (not installed, no app id). */
    public static boolean wx_share_text(Context context, int which, String text) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WEIXIN_APP_ID);
        api.registerApp(AppConstants.WEIXIN_APP_ID);
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        req.scene = which == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}

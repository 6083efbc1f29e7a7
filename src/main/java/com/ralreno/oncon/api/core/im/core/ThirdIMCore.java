package com.ralreno.oncon.api.core.im.core;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.dealer.BaseMsgDealer;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

/**
 * The vendors' push channels (Xiaomi, vivo): a clicked push becomes the message it carries, and the
 * vendor's registration token is kept for the IM server.
 */
public class ThirdIMCore {

    public interface ThirdPushCoreListener {
        void onRegistered(boolean success, String code, String token);
    }

    /** Vendor app id and token of the last registration. */
    public static String appId = "";
    public static String token = "";

    /** Stores the message of a clicked push in its thread and tells the receive listeners. */
    public static void pushClicked(String content) {
        SIXmppMessage m = OnconIMMessage.createMsgByThridPush(content);
        if (m == null) {
            return;
        }
        if (IMDataDB.getInstance().insertMessage(m.from, m.from, m)) {
            BaseMsgDealer.notifyReceived(m.from, m);
        }
    }

    public static void reportToken(Context context, String appId, String token) {
        ThirdIMCore.appId = appId;
        ThirdIMCore.token = token;
        Log.debug(Constants.LOG_TAG, "push token " + appId + ": " + token);
    }
}

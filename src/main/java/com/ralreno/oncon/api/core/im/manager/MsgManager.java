package com.ralreno.oncon.api.core.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import unnamed.RequestCallback;

/**
 * Urges the receivers of a message that did not read it: each of them gets the message's text
 * again as a single-chat message, with the urge type in front.
 */
public class MsgManager {

    private static MsgManager instance;

    public static synchronized MsgManager getInstance() {
        if (instance == null) {
            instance = new MsgManager();
        }
        return instance;
    }

    /** receiverIds are comma-separated; the callback hears "0" when every one was sent, on the main thread (it shows the result). */
    public void urgent_notify(String packageName, final String msgId, final String text, final String urgeType,
            String sender, final String receiverIds, String appId, boolean isGroup, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = !TextUtils.isEmpty(receiverIds);
                if (ok) {
                    for (String receiver : receiverIds.split(",")) {
                        if (TextUtils.isEmpty(receiver.trim())) {
                            continue;
                        }
                        SIXmppMessage m = MsgSender.getInstance().sendTextMessage(receiver.trim(),
                                "[" + urgeType + "] " + text, null, SIXmppThreadInfo.Type.P2P, false);
                        ok &= m.status == SIXmppMessage.SendStatus.STATUS_SENT;
                    }
                }
                final boolean sent = ok;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (sent) {
                                callback.success("0");
                            } else {
                                callback.failed("1");
                            }
                        }
                    });
                }
            }
        }).start();
    }
}

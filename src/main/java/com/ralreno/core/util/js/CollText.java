package com.ralreno.core.util.js;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.util.UUID;

/**
 * 网页收藏文字：存为"我的收藏"里的一条文字消息（标题为 title），回 {"status":"1"}。
 */
public class CollText {

    public static CollText instance = null;
    public Context ctx;
    public CollTextListener mListener;

    public interface CollTextListener {
        void collText(String result);
    }

    public static CollText getInstance(Context ctx, CollTextListener listener) {
        if (instance == null)
            instance = new CollText(ctx, listener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public CollText(Context ctx, CollTextListener listener) {
        this.ctx = ctx;
        this.mListener = listener;
    }

    /**
     * @param type 页面给的收藏类型，只收藏文字
     */
    public void collText(String text, String title, String type) {
        SIXmppMessage message = new SIXmppMessage();
        message.id = UUID.randomUUID().toString();
        message.from = AccountData.getInstance().getBindphonenumber();
        message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
        message.time = System.currentTimeMillis();
        message.nickname = title;
        message.textContent = text;
        new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, message);
        if (mListener != null) {
            mListener.collText("{\"status\":\"1\"}");
        }
    }
}

package com.ralreno.oncon.api.core.im.core;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.application.MyApplication;

/**
 * Entry of the IM core: the application context it runs in, the resource of the login, the
 * senders of the batch screens and the store of messages fetched from the server's history.
 */
public class OnconIMCore {

    private static OnconIMCore instance;

    public Context context;

    public static synchronized OnconIMCore getInstance() {
        if (instance == null) {
            instance = new OnconIMCore();
        }
        return instance;
    }

    /** Sets the context of the core; the IM settings of the manifest are read the first time. */
    public synchronized void init(Context context) {
        boolean first = this.context == null;
        this.context = context.getApplicationContext();
        if (first) {
            IMConfig.getInstance().loadConfig(this.context);
        }
    }

    public Context getContext() {
        if (context == null) {
            init(MyApplication.getInstance());
        }
        return context;
    }

    /** The resource of the login ("android" until one logs in). */
    public String getResource() {
        ConnectionManager cm = ConnectionManager.getInstance();
        return cm.account == null || cm.account.resource == null ? "android" : cm.account.resource;
    }

    /**
     * Stores a message fetched from the server's history in its thread: the group for a group
     * message (its to), else the peer. Nobody is told; the syncing screen refreshes itself.
     */
    public void syncMsg(SIXmppMessage msg, SIXmppThreadInfo.Type type, boolean isGroup) {
        msg.chatType = type;
        String thread;
        if (isGroup || msg.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            thread = msg.to;
        } else {
            thread = msg.from;
        }
        IMDataDB.getInstance().insertMessage(thread, thread, msg);
    }

    public SIXmppMessage sendImageMessage(String to, String path, boolean isCompress, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendImageMessage(to, path, isCompress, type);
    }

    public SIXmppMessage sendFileMessage(String to, String path, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendFileMessage(to, path, type);
    }

    public SIXmppMessage sendVideoMessage(String to, String imagePath, String videoPath, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendVideoMessage(to, imagePath, videoPath, type);
    }

    public SIXmppMessage sendTalkPicMessage(String to, String imagePath, String audioPath, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendTalkPicMessage(to, imagePath, audioPath, type);
    }

    public SIXmppMessage sendSnapPicMessage(String to, String path, int snapTime, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendSnapPicMessage(to, path, snapTime, type);
    }

    public SIXmppMessage sendAudioMessage(String to, String path, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendAudioMessage(to, path, type);
    }

    public SIXmppMessage sendMusicMessage(String to, String songId, String name, String singer, String url, String pic,
            String picUrl, SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendMusicMessage(to, songId, name, singer, url, pic, picUrl, type);
    }

    public SIXmppMessage sendLocMessage(String to, String coor, String longitude, String latitude, String addr,
            SIXmppThreadInfo.Type type) {
        return MsgSender.getInstance().sendLocMessage(to, coor, longitude, latitude, addr, type);
    }
}

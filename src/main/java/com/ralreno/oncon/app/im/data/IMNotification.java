package com.ralreno.oncon.app.im.data;

import com.ralreno.oncon.api.SIXmppMessage;

import unnamed.MessageManager;

/**
 * The IM notifications of the conversation list (ImData): new messages per thread, system and app
 * notices, the unread badge. MessageManager posts them.
 */
public class IMNotification {

    private static IMNotification instance;

    public static synchronized IMNotification getInstance() {
        if (instance == null) {
            instance = new IMNotification();
        }
        return instance;
    }

    public void addNewMessageNotifaction(String onconid, SIXmppMessage message, boolean isGroup) {
        MessageManager.getInstance().notifyNewMessage(onconid, message, isGroup);
    }

    public void removeNewMessageNotication(String onconid) {
        MessageManager.getInstance().cancelThreadNotice(onconid);
    }

    public void addSystemNotification(String text) {
        MessageManager.getInstance().showSystemNotice(text);
    }

    public void addAppNotiNotivication(String text, String voice) {
        MessageManager.getInstance().showAppNotice(text, text, null, null, null);
    }

    /** The thread's unread count changed: the badge follows. */
    public void updNewMsgCount(String onconid, int count) {
        MessageManager.getInstance().updateBadge();
    }

    public void cancelNotification() {
        MessageManager.getInstance().notificationManager.cancel(MessageManager.ID_SYSTEM_NOTICE);
    }

    public void cancelNotification_AppNoti() {
        MessageManager.getInstance().notificationManager.cancel(MessageManager.ID_APP_NOTICE);
    }

    public void clear() {
        MessageManager.getInstance().reset();
    }
}

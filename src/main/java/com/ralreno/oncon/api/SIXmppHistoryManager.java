package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.util.ArrayList;

/**
 * The message history of one IM user, as the screens read it: threads, messages, groups and
 * single-chat settings, kept in that user's IMDataDB.
 */
public class SIXmppHistoryManager {

    public final IMDataDB db;

    public SIXmppHistoryManager(Context context, String username) {
        db = IMDataDB.init(context, username);
    }

    /** The password is not needed to read the local history. */
    public SIXmppHistoryManager(Context context, String username, String password) {
        this(context, username);
    }

    public ArrayList<SIXmppThreadInfo> getUsernames(int start, int count) {
        return db.getUsernames(start, count);
    }

    public ArrayList<SIXmppMessage> getMsgByLimit(String username, int start, int count, String order) {
        return db.getMsgByLimit(username, start, count, order);
    }

    public SIXmppMessage getLatestMsgById(String username) {
        return db.getLatestMsgById(username);
    }

    public SIXmppMessage getMessageById(String username, String msgId) {
        return db.getMessageById(username, msgId);
    }

    public int getMsgCount(String username) {
        return db.getMsgCount(username);
    }

    public int queryAllThreadsMessageCount() {
        return db.queryAllThreadsMessageCount();
    }

    public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String username) {
        return db.queryAllImageMsgOfThread(username);
    }

    public void deleteMessageById(String username, String msgId) {
        db.deleteMessageById(username, msgId);
    }

    public void deleteAllMessageByUsername(String username) {
        db.deleteAllMessageByUsername(username);
    }

    public void deleteAllMessage() {
        db.deleteAllMessage();
    }

    public void deleteAllThreadsExceptMsgs() {
        db.deleteAllThreadsExceptMsgs();
    }

    public ArrayList<String> deleteAllThreadsMessageByTime(String time) {
        return db.deleteAllThreadsMessageByTime(time);
    }

    public void updateMessageThumbnailPath(String username, String msgId, String path) {
        db.updateMessageThumbnailPath(username, msgId, path);
    }

    public void updateAtStatus(String username, int status) {
        db.updateAtStatus(username, status);
    }

    public SIXmppGroupInfo getGroupById(String groupId) {
        return db.getGroupById(groupId);
    }

    public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
        return db.group_queryAll();
    }

    public ArrayList<SIXmppGroupInfo> getContactGroup() {
        return db.getContactGroup();
    }

    public void insertGroupInfo(SIXmppGroupInfo groupInfo) {
        db.insertGroupInfo(groupInfo);
    }

    public boolean groupSetMoreAttributes(String groupId, String attribute, String value) {
        return db.groupSetMoreAttributes(groupId, attribute, value);
    }

    public SIXmppP2PInfo p2p_query(String onconid) {
        return db.p2p_query(onconid);
    }

    public boolean p2p_setAttributes(String onconid, String attribute, String value) {
        return db.p2p_setAttributes(onconid, attribute, value);
    }
}

package com.ralreno.oncon.api.core.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IM history of one user, in its own SQLite file (im_<user>.db): the threads (one row per peer
 * number or group id), their messages (body, parsed type, direction, send status, unread flag and
 * local file paths), the groups and the single-chat settings. getInstance gives the store of the
 * user last opened with init (SIXmppHistoryManager does that), or of the IM login user.
 */
public class IMDataDB {

    /** Folder of the files of messages (downloads, thumbnails, recordings). */
    public static final String FILE_TEMP_DIC = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/oncon/im/files/";

    private static final String DB_VERSION_NAME = "im_";
    private static final int DB_VERSION = 2;

    private static final String T_THREAD = "im_thread";
    private static final String T_MESSAGE = "im_message";
    private static final String T_GROUP = "im_group";
    private static final String T_P2P = "im_p2p";
    private static final String T_READ = "im_message_read";

    /** Settings callers may change by name (groupSetMoreAttributes, p2p_setAttributes). */
    private static final List<String> GROUP_ATTRIBUTES = Arrays.asList("name", "save", "push", "tone", "top",
            "thdappid", "thdroomid", "roomtype", "groupimage", "creator", "entercode");
    private static final List<String> P2P_ATTRIBUTES = Arrays.asList("nickname", "top", "confno");

    private static IMDataDB instance;

    public final String username;
    private final SQLiteDatabase db;

    private IMDataDB(Context context, String username) {
        this.username = username;
        db = new Helper(context, DB_VERSION_NAME + username + ".db").getWritableDatabase();
    }

    /** Opens the store of username, unless it is the one open already. */
    public static synchronized IMDataDB init(Context context, String username) {
        if (instance == null || !instance.username.equals(username)) {
            instance = new IMDataDB(context.getApplicationContext(), username == null ? "" : username);
        }
        return instance;
    }

    public static synchronized IMDataDB getInstance() {
        if (instance == null) {
            init(OnconIMCore.getInstance().getContext(), ConnectionManager.getInstance().getUsername());
        }
        return instance;
    }

    public static synchronized void close() {
        if (instance != null) {
            instance.db.close();
            instance = null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + T_THREAD + " (username text primary key, nickname text, type integer, "
                    + "atstatus integer default 0, lasttime integer default 0)");
            db.execSQL("create table if not exists " + T_MESSAGE + " (_id integer primary key autoincrement, onconid text, "
                    + "msgid text, msgfrom text, msgto text, time integer, body text, contenttype integer, sourcetype integer, "
                    + "status integer, urgestatus integer, chattype integer, nickname text, newflag integer default 0, "
                    + "imagepath text, thumbnailpath text, audiopath text, videopath text, device text, atlist text)");
            db.execSQL("create index if not exists im_message_thread on " + T_MESSAGE + " (onconid, msgid)");
            db.execSQL("create table if not exists " + T_GROUP + " (groupid text primary key, name text, owners text, "
                    + "members text, save text, push text, tone text, top text, thdappid text, thdroomid text, "
                    + "roomtype text, groupimage text, creator text, entercode text)");
            db.execSQL("create table if not exists " + T_P2P + " (onconid text primary key, nickname text, top text, confno text)");
            db.execSQL("create table if not exists " + T_READ + " (onconid text, msgid text, reader text, "
                    + "primary key (onconid, msgid, reader))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    // ---------------------------------------------------------------- messages

    /**
     * Stores a message under its thread and makes or updates the thread row. A message whose id
     * the thread holds already is not stored twice; false then.
     */
    public synchronized boolean insertMessage(String onconid, String nickname, SIXmppMessage m) {
        if (!TextUtils.isEmpty(m.id) && getMessageById(onconid, m.id) != null) {
            return false;
        }
        ContentValues v = messageValues(m);
        v.put("onconid", onconid);
        v.put("msgid", m.id);
        db.insert(T_MESSAGE, null, v);
        ContentValues t = new ContentValues();
        t.put("username", onconid);
        t.put("nickname", nickname);
        t.put("type", m.chatType.ordinal());
        t.put("lasttime", m.time);
        if (db.update(T_THREAD, t, "username=?", new String[]{onconid}) == 0) {
            db.insert(T_THREAD, null, t);
        }
        return true;
    }

    private static ContentValues messageValues(SIXmppMessage m) {
        ContentValues v = new ContentValues();
        v.put("msgfrom", m.from);
        v.put("msgto", m.to);
        v.put("time", m.time);
        v.put("body", m.textContent);
        v.put("contenttype", m.contentType.ordinal());
        v.put("sourcetype", m.sourceType.ordinal());
        v.put("status", m.status.ordinal());
        v.put("urgestatus", m.urgestatus.ordinal());
        v.put("chattype", m.chatType.ordinal());
        v.put("nickname", m.nickname);
        v.put("newflag", m.newMsgFlag ? 1 : 0);
        v.put("imagepath", m.imagePath);
        v.put("thumbnailpath", m.thumbnailPath);
        v.put("audiopath", m.audioPath);
        v.put("videopath", m.videoPath);
        v.put("device", m.device);
        v.put("atlist", TextUtils.join(",", m.atList));
        return v;
    }

    /** Rewrites the stored fields of the message with this id in the thread. */
    public synchronized void updateMessage(String onconid, SIXmppMessage m) {
        db.update(T_MESSAGE, messageValues(m), "onconid=? and msgid=?", new String[]{onconid, m.id});
    }

    public synchronized void updateMessageContent(String onconid, String msgId, String content) {
        ContentValues v = new ContentValues();
        v.put("body", content);
        db.update(T_MESSAGE, v, "onconid=? and msgid=?", new String[]{onconid, msgId});
    }

    public synchronized void updateMessageStatus(String onconid, String msgId, SIXmppMessage.SendStatus status) {
        ContentValues v = new ContentValues();
        v.put("status", status.ordinal());
        db.update(T_MESSAGE, v, "onconid=? and msgid=?", new String[]{onconid, msgId});
    }

    public void updateMessageStatusError(String onconid, String msgId) {
        updateMessageStatus(onconid, msgId, SIXmppMessage.SendStatus.STATUS_ERROR);
    }

    public synchronized void updateMessageThumbnailPath(String onconid, String msgId, String path) {
        ContentValues v = new ContentValues();
        v.put("thumbnailpath", path);
        db.update(T_MESSAGE, v, "onconid=? and msgid=?", new String[]{onconid, msgId});
    }

    /** Marks every message of the thread read; answers how many were unread. */
    public synchronized int clearNewMsgFlag(String onconid) {
        ContentValues v = new ContentValues();
        v.put("newflag", 0);
        return db.update(T_MESSAGE, v, "onconid=? and newflag=1", new String[]{onconid});
    }

    public synchronized int qryNewMsgCount(String onconid) {
        return count(T_MESSAGE, "onconid=? and newflag=1", new String[]{onconid});
    }

    public synchronized int getMsgCount(String onconid) {
        return count(T_MESSAGE, "onconid=?", new String[]{onconid});
    }

    public synchronized int queryAllThreadsMessageCount() {
        return count(T_MESSAGE, null, null);
    }

    private int count(String table, String where, String[] args) {
        Cursor c = db.query(table, new String[]{"count(*)"}, where, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Messages of a thread by time, from position start, at most count of them (count < 0: all);
     * order "desc" gives the newest first, anything else the oldest first.
     */
    public synchronized ArrayList<SIXmppMessage> getMsgByLimit(String onconid, int start, int count, String order) {
        String sort = "desc".equalsIgnoreCase(order) ? "time desc, _id desc" : "time asc, _id asc";
        String limit = count < 0 ? (start > 0 ? start + "," + Long.MAX_VALUE : null) : Math.max(start, 0) + "," + count;
        return queryMessages("onconid=?", new String[]{onconid}, sort, limit);
    }

    public synchronized SIXmppMessage getLatestMsgById(String onconid) {
        ArrayList<SIXmppMessage> list = queryMessages("onconid=?", new String[]{onconid}, "time desc, _id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized SIXmppMessage getMessageById(String onconid, String msgId) {
        ArrayList<SIXmppMessage> list = queryMessages("onconid=? and msgid=?", new String[]{onconid, msgId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String onconid) {
        return queryMessages("onconid=? and contenttype=?",
                new String[]{onconid, String.valueOf(SIXmppMessage.ContentType.TYPE_IMAGE.ordinal())}, "time asc, _id asc",
                null);
    }

    private ArrayList<SIXmppMessage> queryMessages(String where, String[] args, String order, String limit) {
        ArrayList<SIXmppMessage> list = new ArrayList<SIXmppMessage>();
        Cursor c = db.query(T_MESSAGE, null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                list.add(readMessage(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The body is parsed again for the file ids; the stored type and state win over it. */
    private static SIXmppMessage readMessage(Cursor c) {
        SIXmppMessage m = new SIXmppMessage();
        String body = c.getString(c.getColumnIndex("body"));
        if (body != null) {
            OnconIMMessage.parseMsgBody(m, body);
        }
        m.id = c.getString(c.getColumnIndex("msgid"));
        m.from = c.getString(c.getColumnIndex("msgfrom"));
        m.to = c.getString(c.getColumnIndex("msgto"));
        m.time = c.getLong(c.getColumnIndex("time"));
        m.textContent = body;
        m.contentType = SIXmppMessage.ContentType.values()[c.getInt(c.getColumnIndex("contenttype"))];
        m.sourceType = SIXmppMessage.SourceType.values()[c.getInt(c.getColumnIndex("sourcetype"))];
        m.status = SIXmppMessage.SendStatus.values()[c.getInt(c.getColumnIndex("status"))];
        m.oldStatus = m.status;
        m.urgestatus = SIXmppMessage.UrgeStatus.values()[c.getInt(c.getColumnIndex("urgestatus"))];
        m.chatType = SIXmppThreadInfo.Type.values()[c.getInt(c.getColumnIndex("chattype"))];
        m.nickname = c.getString(c.getColumnIndex("nickname"));
        m.newMsgFlag = c.getInt(c.getColumnIndex("newflag")) == 1;
        m.imagePath = c.getString(c.getColumnIndex("imagepath"));
        m.thumbnailPath = c.getString(c.getColumnIndex("thumbnailpath"));
        m.audioPath = c.getString(c.getColumnIndex("audiopath"));
        m.videoPath = c.getString(c.getColumnIndex("videopath"));
        m.device = c.getString(c.getColumnIndex("device"));
        String at = c.getString(c.getColumnIndex("atlist"));
        if (!TextUtils.isEmpty(at)) {
            m.atList.addAll(Arrays.asList(at.split(",")));
        }
        return m;
    }

    /** Records that reader read the own group message msgId (its read receipt). */
    public synchronized void addMessageReader(String onconid, String msgId, String reader) {
        ContentValues cv = new ContentValues();
        cv.put("onconid", onconid);
        cv.put("msgid", msgId);
        cv.put("reader", reader);
        db.insertWithOnConflict(T_READ, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The members whose read receipts of msgId came, in the order they came. */
    public synchronized ArrayList<String> getMessageReaders(String onconid, String msgId) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = db.query(T_READ, new String[]{"reader"}, "onconid=? and msgid=?", new String[]{onconid, msgId},
                null, null, "rowid asc");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteMessageById(String onconid, String msgId) {
        db.delete(T_MESSAGE, "onconid=? and msgid=?", new String[]{onconid, msgId});
    }

    /** Removes the thread and all its messages. */
    public synchronized void deleteAllMessageByUsername(String onconid) {
        db.delete(T_MESSAGE, "onconid=?", new String[]{onconid});
        db.delete(T_THREAD, "username=?", new String[]{onconid});
    }

    public synchronized void deleteAllMessage() {
        db.delete(T_MESSAGE, null, null);
        db.delete(T_THREAD, null, null);
    }

    /** Removes the thread rows only; the messages stay. */
    public synchronized void deleteAllThreadsExceptMsgs() {
        db.delete(T_THREAD, null, null);
    }

    /**
     * Removes the messages older than time (ms, as text) and the threads left without messages;
     * answers the ids of those threads.
     */
    public synchronized ArrayList<String> deleteAllThreadsMessageByTime(String time) {
        db.delete(T_MESSAGE, "time<?", new String[]{time});
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = db.query(T_THREAD, new String[]{"username"},
                "username not in (select distinct onconid from " + T_MESSAGE + ")", null, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String id : ids) {
            db.delete(T_THREAD, "username=?", new String[]{id});
        }
        return ids;
    }

    // ---------------------------------------------------------------- threads

    /** The threads, newest first, with their unread counts. */
    public synchronized ArrayList<SIXmppThreadInfo> queryAllThreads() {
        ArrayList<SIXmppThreadInfo> list = new ArrayList<SIXmppThreadInfo>();
        Cursor c = db.query(T_THREAD, null, null, null, null, null, "lasttime desc");
        try {
            while (c.moveToNext()) {
                SIXmppThreadInfo t = new SIXmppThreadInfo();
                t.username = c.getString(c.getColumnIndex("username"));
                t.nickname = c.getString(c.getColumnIndex("nickname"));
                t.type = SIXmppThreadInfo.Type.values()[c.getInt(c.getColumnIndex("type"))];
                t.atStatus = c.getInt(c.getColumnIndex("atstatus"));
                list.add(t);
            }
        } finally {
            c.close();
        }
        for (SIXmppThreadInfo t : list) {
            t.newmsgcount = qryNewMsgCount(t.username);
        }
        return list;
    }

    /** Threads from position start, at most count of them (count < 0: all). */
    public synchronized ArrayList<SIXmppThreadInfo> getUsernames(int start, int count) {
        ArrayList<SIXmppThreadInfo> all = queryAllThreads();
        int from = Math.min(Math.max(start, 0), all.size());
        int to = count < 0 ? all.size() : Math.min(all.size(), from + count);
        return new ArrayList<SIXmppThreadInfo>(all.subList(from, to));
    }

    public synchronized void updateAtStatus(String onconid, int status) {
        ContentValues v = new ContentValues();
        v.put("atstatus", status);
        db.update(T_THREAD, v, "username=?", new String[]{onconid});
    }

    // ---------------------------------------------------------------- groups

    public synchronized void insertGroupInfo(SIXmppGroupInfo g) {
        ContentValues v = new ContentValues();
        v.put("groupid", g.groupid);
        v.put("name", g.name);
        v.put("owners", g.parseOwner2Str());
        v.put("members", g.parseMember2Str());
        v.put("save", g.save);
        v.put("push", g.push);
        v.put("tone", g.tone);
        v.put("top", g.top);
        v.put("thdappid", g.thdappid);
        v.put("thdroomid", g.thdroomid);
        v.put("roomtype", g.roomtype);
        v.put("groupimage", g.groupImage);
        v.put("creator", g.creator);
        v.put("entercode", g.enterCode);
        db.insertWithOnConflict(T_GROUP, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized SIXmppGroupInfo getGroupById(String groupid) {
        ArrayList<SIXmppGroupInfo> list = queryGroups("groupid=?", new String[]{groupid});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized ArrayList<SIXmppGroupInfo> group_queryAll() {
        return queryGroups(null, null);
    }

    /** The groups saved to the contacts (save "1"). */
    public synchronized ArrayList<SIXmppGroupInfo> getContactGroup() {
        return queryGroups("save=?", new String[]{"1"});
    }

    public synchronized void deleteGroup(String groupid) {
        db.delete(T_GROUP, "groupid=?", new String[]{groupid});
    }

    private ArrayList<SIXmppGroupInfo> queryGroups(String where, String[] args) {
        ArrayList<SIXmppGroupInfo> list = new ArrayList<SIXmppGroupInfo>();
        Cursor c = db.query(T_GROUP, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                SIXmppGroupInfo g = new SIXmppGroupInfo();
                g.groupid = c.getString(c.getColumnIndex("groupid"));
                g.name = c.getString(c.getColumnIndex("name"));
                g.parseOwnerFromStr(c.getString(c.getColumnIndex("owners")));
                g.parseMemberFromStr(c.getString(c.getColumnIndex("members")));
                g.save = c.getString(c.getColumnIndex("save"));
                g.push = c.getString(c.getColumnIndex("push"));
                g.tone = c.getString(c.getColumnIndex("tone"));
                g.top = c.getString(c.getColumnIndex("top"));
                g.thdappid = c.getString(c.getColumnIndex("thdappid"));
                g.thdroomid = c.getString(c.getColumnIndex("thdroomid"));
                g.roomtype = c.getString(c.getColumnIndex("roomtype"));
                g.groupImage = c.getString(c.getColumnIndex("groupimage"));
                g.creator = c.getString(c.getColumnIndex("creator"));
                g.enterCode = c.getString(c.getColumnIndex("entercode"));
                list.add(g);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets one group setting by its name (save, push, tone, top, ...); false for other names. */
    public synchronized boolean groupSetMoreAttributes(String groupid, String attribute, String value) {
        if (!GROUP_ATTRIBUTES.contains(attribute)) {
            Log.debug(Constants.LOG_TAG, "groupSetMoreAttributes: unknown " + attribute);
            return false;
        }
        ContentValues v = new ContentValues();
        v.put(attribute, value);
        return db.update(T_GROUP, v, "groupid=?", new String[]{groupid}) > 0;
    }

    // ---------------------------------------------------------------- single chats

    public synchronized SIXmppP2PInfo p2p_query(String onconid) {
        ArrayList<SIXmppP2PInfo> list = queryP2P("onconid=?", new String[]{onconid});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized ArrayList<SIXmppP2PInfo> p2p_query_all() {
        return queryP2P(null, null);
    }

    private ArrayList<SIXmppP2PInfo> queryP2P(String where, String[] args) {
        ArrayList<SIXmppP2PInfo> list = new ArrayList<SIXmppP2PInfo>();
        Cursor c = db.query(T_P2P, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                SIXmppP2PInfo p = new SIXmppP2PInfo();
                p.onconid = c.getString(c.getColumnIndex("onconid"));
                p.username = p.onconid;
                p.nickname = c.getString(c.getColumnIndex("nickname"));
                p.top = c.getString(c.getColumnIndex("top"));
                p.confno = c.getString(c.getColumnIndex("confno"));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets one single-chat setting by its name (top, nickname, confno), making the row if needed. */
    public synchronized boolean p2p_setAttributes(String onconid, String attribute, String value) {
        if (!P2P_ATTRIBUTES.contains(attribute)) {
            Log.debug(Constants.LOG_TAG, "p2p_setAttributes: unknown " + attribute);
            return false;
        }
        ContentValues v = new ContentValues();
        v.put(attribute, value);
        if (db.update(T_P2P, v, "onconid=?", new String[]{onconid}) == 0) {
            v.put("onconid", onconid);
            return db.insert(T_P2P, null, v) != -1;
        }
        return true;
    }
}

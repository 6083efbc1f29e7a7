package com.ralreno.oncon.api.core.im.manager;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.dealer.BaseMsgDealer;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Sends the user's messages: builds the message (id, own number as sender, time, body in the
 * format of its type), keeps it in the history of its thread (the peer, the group or the batch of
 * peers) while it is being sent, sends it as a chat stanza (to each peer of a batch) or a groupchat
 * stanza to the group's room, and tells the send listeners each status: draft first, then sent or
 * error. Files are uploaded to the file server first, on a worker thread.
 */
public class MsgSender {

    public static final String EXTEND_HEADER = "m1_extend_msg@@@sitech-oncon@@@v1.0";

    private static MsgSender instance;

    public static synchronized MsgSender getInstance() {
        if (instance == null) {
            instance = new MsgSender();
        }
        return instance;
    }

    /** A new message of the user to `to`. */
    public SIXmppMessage newMessage(String to, SIXmppThreadInfo.Type type, SIXmppMessage.ContentType contentType) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = UUID.randomUUID().toString().replace("-", "");
        m.from = ConnectionManager.getInstance().getUsername();
        m.to = to;
        m.chatType = type;
        m.contentType = contentType;
        m.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        m.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
        m.oldStatus = m.status;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** An extend body: the header, type=N, then key=value pairs (null values as ""). */
    public static String extendBody(String type, String... keyValues) {
        StringBuilder b = new StringBuilder(EXTEND_HEADER).append("|||type=").append(type);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            b.append("|||").append(keyValues[i]).append('=').append(keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return b.toString();
    }

    /**
     * Sends a message that is ready (its body in textContent): storable keeps it in the history,
     * notify tells the send listeners, atUsers go with a group message (may be null).
     */
    public SIXmppMessage sendMessage(SIXmppMessage message, boolean storable, boolean notify, boolean resend) {
        return send(message, storable, notify, new ArrayList<String>(message.atList));
    }

    private SIXmppMessage send(SIXmppMessage m, boolean storable, boolean notify, ArrayList<String> atUsers) {
        if (TextUtils.isEmpty(m.id)) {
            m.id = UUID.randomUUID().toString().replace("-", "");
        }
        m.from = ConnectionManager.getInstance().getUsername();
        m.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
        m.needDB = storable;
        if (m.status != SIXmppMessage.SendStatus.STATUS_DRAFT) {
            m.setStatus(SIXmppMessage.SendStatus.STATUS_DRAFT);
        }
        if (storable) {
            store(m);
        }
        if (notify) {
            notifyStatus(m);
        }
        boolean ok = transmit(m, atUsers);
        finish(m, ok, storable, notify);
        return m;
    }

    private void store(SIXmppMessage m) {
        IMDataDB db = IMDataDB.getInstance();
        if (db.getMessageById(m.to, m.id) != null) {
            db.updateMessage(m.to, m);
            return;
        }
        String name = m.to;
        if (m.chatType == SIXmppThreadInfo.Type.GROUP) {
            SIXmppGroupInfo g = db.getGroupById(m.to);
            if (g != null && !TextUtils.isEmpty(g.name)) {
                name = g.name;
            }
        }
        db.insertMessage(m.to, name, m);
    }

    private void finish(SIXmppMessage m, boolean ok, boolean storable, boolean notify) {
        m.setStatus(ok ? SIXmppMessage.SendStatus.STATUS_SENT : SIXmppMessage.SendStatus.STATUS_ERROR);
        if (storable) {
            IMDataDB.getInstance().updateMessageStatus(m.to, m.id, m.status);
        }
        if (notify) {
            notifyStatus(m);
        }
    }

    /** The stanza(s) of the message: to the group's room, or to each peer (a batch names several). */
    private boolean transmit(SIXmppMessage m, ArrayList<String> atUsers) {
        try {
            String body = OnconIMMessage.genMsgBody(m);
            m.textContent = body;
            if (m.chatType == SIXmppThreadInfo.Type.GROUP) {
                Message stanza = new Message(JidCreate.entityBareFrom(m.to + "@" + SIXmppAccout.conferenceDomain),
                        Message.Type.groupchat);
                stanza.setStanzaId(m.id);
                stanza.setBody(body);
                stanza.addExtension(new DevicePacket(OnconIMCore.getInstance().getResource()));
                if (atUsers != null && atUsers.size() > 0) {
                    stanza.addExtension(new AtPacket(atUsers));
                }
                return ConnectionManager.getInstance().sendPacket(stanza);
            }
            boolean ok = true;
            for (String peer : m.to.split(",")) {
                if (TextUtils.isEmpty(peer.trim())) {
                    continue;
                }
                Message stanza = new Message(JidCreate.entityBareFrom(peer.trim() + "@" + SIXmppAccout.domain),
                        Message.Type.chat);
                stanza.setStanzaId(m.id);
                stanza.setBody(body);
                stanza.addExtension(new DevicePacket(OnconIMCore.getInstance().getResource()));
                ok &= ConnectionManager.getInstance().sendPacket(stanza);
            }
            return ok;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return false;
        }
    }

    public void notifyStatus(SIXmppMessage m) {
        ArrayList<SIXmppSendMessageListener> listeners = new ArrayList<SIXmppSendMessageListener>(ListenerManager
                .getInstance().getmSendMessageListeners());
        for (SIXmppSendMessageListener l : listeners) {
            if (l != null) {
                l.statusChanged(m);
            }
        }
    }

    /** A member's read receipt of an own group message: the member joins its read list. */
    public void addGroupReader(String groupId, String msgId, String reader) {
        SIXmppMessage m = IMDataDB.getInstance().getMessageById(groupId, msgId);
        if (m == null) {
            return;
        }
        IMDataDB.getInstance().addMessageReader(groupId, msgId, reader);
        m.readlist.clear();
        m.readlist.addAll(IMDataDB.getInstance().getMessageReaders(groupId, msgId));
        notifyStatus(m);
    }

    /** A peer's receipt of an own message: arrived or read. */
    public void updateStatusByReceipt(String peer, String msgId, SIXmppMessage.SendStatus status) {
        SIXmppMessage m = IMDataDB.getInstance().getMessageById(peer, msgId);
        if (m == null || m.status == SIXmppMessage.SendStatus.STATUS_READED) {
            return;
        }
        m.setStatus(status);
        IMDataDB.getInstance().updateMessageStatus(peer, msgId, status);
        notifyStatus(m);
    }

    // ------------------------------------------------------------ text and extend messages

    public SIXmppMessage sendTextMessage(String to, String body, ArrayList<String> atUsers, SIXmppThreadInfo.Type type,
            boolean storable) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_TEXT);
        m.textContent = body;
        if (atUsers != null) {
            m.atList.addAll(atUsers);
        }
        return send(m, storable, true, atUsers);
    }

    private SIXmppMessage sendExtend(String to, SIXmppThreadInfo.Type type, String body) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_TEXT);
        OnconIMMessage.parseMsgBody(m, body);
        return send(m, true, true, null);
    }

    /** Sends body as it is, with the content type it stands for (a forward). */
    public SIXmppMessage forwardMessage(String body, String to, SIXmppThreadInfo.Type type,
            SIXmppMessage.ContentType contentType) {
        SIXmppMessage m = newMessage(to, type, contentType);
        OnconIMMessage.parseMsgBody(m, body);
        m.contentType = contentType;
        return send(m, true, true, null);
    }

    public SIXmppMessage sendLocMessage(String to, String coor, String longitude, String latitude, String addr,
            SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("2", "coor", coor, "long", longitude, "lat", latitude, "loc", addr));
    }

    public SIXmppMessage sendDynExpMessage(String to, String data, SIXmppThreadInfo.Type type, String description) {
        return sendExtend(to, type, extendBody("3", "data", data, "desc", description));
    }

    public SIXmppMessage sendMusicMessage(String to, String songId, String name, String singer, String url, String pic,
            String picUrl, SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("11", "id", songId, "name", name, "singer", singer, "url", url, "pic", pic,
                "picurl", picUrl));
    }

    public SIXmppMessage sendPublicAccountNameCardMessage(String to, String id, String name, SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("19", "pubaccount_id", id, "pubaccount_name", name));
    }

    public SIXmppMessage sendImageTextMessage(String to, String title, String brief, String imageUrl, String detailUrl,
            String pubAccount, String author, SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("20", "title", title, "brief", brief, "image_url", imageUrl, "detail_url",
                detailUrl, "pub_account", pubAccount, "author", author));
    }

    public SIXmppMessage sendLinkMessage(String to, SIXmppMessage.LinkMsgType linkMsgType, String title, String desc,
            String link, String imgUrl, String logoUrl, String source, String data, SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("27", "subtype", String.valueOf(linkMsgType.ordinal()), "title", title,
                "desc", desc, "link", link, "img_url", imgUrl, "logo_url", logoUrl, "source", source, "data", data));
    }

    public SIXmppMessage sendMessageRecordMsg(String to, String title, String desc, String data,
            SIXmppThreadInfo.Type type) {
        return sendExtend(to, type, extendBody("63", "title", title, "desc", desc, "data", data));
    }

    public SIXmppMessage sendLiveShareMessage(String to, String data, SIXmppThreadInfo.Type type, boolean storable) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_TEXT);
        OnconIMMessage.parseMsgBody(m, extendBody("60", "data", data));
        return send(m, storable, true, null);
    }

    /**
     * Tells the peer that its message msgId was read. For a group message (to is the group) the
     * receipt goes to the message's sender with the group as its thread; own messages get none.
     */
    public void sendReadMessage(String to, String msgId, boolean isGroup) {
        try {
            String peer = to;
            if (isGroup) {
                SIXmppMessage m = IMDataDB.getInstance().getMessageById(to, msgId);
                if (m == null || m.from == null || m.from.equals(ConnectionManager.getInstance().getUsername())) {
                    return;
                }
                peer = m.from;
            }
            Message receipt = new Message(JidCreate.entityBareFrom(peer + "@" + SIXmppAccout.domain), Message.Type.chat);
            receipt.setStanzaId(msgId);
            if (isGroup) {
                receipt.setThread(to);
            }
            receipt.addExtension(new ArrivedPacket("2"));
            ConnectionManager.getInstance().sendPacket(receipt);
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------ file messages

    private interface Upload {
        /** Uploads the files of m, filling its file ids; false when one failed. */
        boolean run(SIXmppMessage m);
    }

    /** Stores and shows the message at once, uploads and sends it on a worker thread. */
    private SIXmppMessage sendFile(final SIXmppMessage m, final Upload upload) {
        m.needDB = true;
        store(m);
        notifyStatus(m);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = upload.run(m);
                if (ok) {
                    IMDataDB.getInstance().updateMessage(m.to, m);
                    ok = transmit(m, null);
                    IMDataDB.getInstance().updateMessage(m.to, m);
                }
                finish(m, ok, true, true);
            }
        }).start();
        return m;
    }

    /** The file id on the file server, or null. */
    private static String upload(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        String id = FastdfsFactory.create(OnconIMCore.getInstance().getContext(), FastdfsFactory.NetworkType.HTTP)
                .uploadFile(path);
        return TextUtils.isEmpty(id) ? null : id;
    }

    public SIXmppMessage sendImageMessage(String to, String path, boolean isCompress, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_IMAGE);
        m.imagePath = path;
        m.thumbnailPath = path;
        m.imageName = new File(path).getName();
        m.imageFileSize = new File(path).length();
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.imageFileId = upload(m.imagePath);
                m.thumbnailFileId = m.imageFileId;
                return m.imageFileId != null;
            }
        });
    }

    public SIXmppMessage sendFileMessage(String to, String path, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_FILE);
        m.imagePath = path;
        m.imageName = new File(path).getName();
        m.imageFileSize = new File(path).length();
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.imageFileId = upload(m.imagePath);
                return m.imageFileId != null;
            }
        });
    }

    public SIXmppMessage sendSnapPicMessage(String to, String path, int snapTime, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_SNAP_PIC);
        m.imagePath = path;
        m.snapTime = snapTime;
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.imageFileId = upload(m.imagePath);
                return m.imageFileId != null;
            }
        });
    }

    public SIXmppMessage sendTalkPicMessage(String to, String imagePath, String audioPath, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_TALK_PIC);
        m.imagePath = imagePath;
        m.thumbnailPath = imagePath;
        m.audioPath = audioPath;
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.imageFileId = upload(m.imagePath);
                m.thumbnailFileId = m.imageFileId;
                m.audioFileId = upload(m.audioPath);
                return m.imageFileId != null && m.audioFileId != null;
            }
        });
    }

    public SIXmppMessage sendAudioMessage(String to, String path, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_AUDIO);
        m.audioPath = path;
        m.audioName = new File(path).getName();
        m.audioFileSize = new File(path).length();
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.audioFileId = upload(m.audioPath);
                return m.audioFileId != null;
            }
        });
    }

    /** imagePath is the video's first-frame picture, videoPath the video. */
    public SIXmppMessage sendVideoMessage(String to, String imagePath, String videoPath, SIXmppThreadInfo.Type type) {
        SIXmppMessage m = newMessage(to, type, SIXmppMessage.ContentType.TYPE_VIDEO);
        m.videoPath = videoPath;
        m.videoName = new File(videoPath).getName();
        m.videoFileSize = new File(videoPath).length();
        m.thumbnailPath = imagePath;
        return sendFile(m, new Upload() {
            @Override
            public boolean run(SIXmppMessage m) {
                m.videoFileId = upload(m.videoPath);
                m.thumbnailFileId = upload(m.thumbnailPath);
                return m.videoFileId != null;
            }
        });
    }

    // ------------------------------------------------------------ recall

    /**
     * Recalls the user's message msgId: tells the peer or group (extend type 42 naming msgid),
     * marks it recalled in the history and tells the send listeners.
     */
    public void repealMessage(String to, String msgId, boolean isGroup) {
        SIXmppThreadInfo.Type type = isGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
        SIXmppMessage notice = newMessage(to, type, SIXmppMessage.ContentType.TYPE_REPEAL);
        notice.textContent = extendBody("42", "msgid", msgId);
        boolean ok = transmit(notice, null);
        SIXmppMessage m = markRepealed(to, msgId);
        if (m == null) {
            m = notice;
            m.id = msgId;
        }
        m.setStatus(ok ? SIXmppMessage.SendStatus.STATUS_SENT : SIXmppMessage.SendStatus.STATUS_ERROR);
        notifyStatus(m);
    }

    /** A peer recalled its message: marked recalled in the history, told to the receive listeners. */
    public void handleRepeal(String peerId, Message message) {
        HashMap<String, String> map = OnconIMMessage.parseExtMsg(OnconIMMessage.getMsgBody(message));
        String msgId = map.get("msgid");
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        SIXmppMessage m = markRepealed(peerId, msgId);
        if (m != null) {
            BaseMsgDealer.notifyReceived(peerId, m);
        }
    }

    /** The same for a recall fetched from the server's history; answers the recalled message, or null. */
    public SIXmppMessage handleRepeal4SynMsg(String peerId, SIXmppMessage repeal) {
        String msgId = OnconIMMessage.parseExtMsg(repeal.textContent).get("msgid");
        return TextUtils.isEmpty(msgId) ? null : markRepealed(peerId, msgId);
    }

    private SIXmppMessage markRepealed(String thread, String msgId) {
        SIXmppMessage m = IMDataDB.getInstance().getMessageById(thread, msgId);
        if (m != null) {
            m.contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
            IMDataDB.getInstance().updateMessage(thread, m);
        }
        return m;
    }
}

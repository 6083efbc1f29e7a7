package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.MsgSender;

/**
 * Single chat facade: the senders of MsgSender with this peer and the P2P chat type.
 */
public class SIXmppChat {
    public String onconid;

    public SIXmppChat(String onconid) {
        this.onconid = onconid;
    }

    /** Sends (again) a message that names its peer, keeping it in the history. */
    public SIXmppMessage sendMessage(SIXmppMessage message) {
        message.chatType = SIXmppThreadInfo.Type.P2P;
        return MsgSender.getInstance().sendMessage(message, true, true, false);
    }

    public SIXmppMessage sendTextMessage(String body) {
        return MsgSender.getInstance().sendTextMessage(onconid, body, null, SIXmppThreadInfo.Type.P2P, true);
    }

    /** Sends without keeping the message in the history. */
    public SIXmppMessage sendTextMessageNoDB(String body) {
        return MsgSender.getInstance().sendTextMessage(onconid, body, null, SIXmppThreadInfo.Type.P2P, false);
    }

    public SIXmppMessage sendImageMessage(String imgPath, boolean isCompress) {
        return MsgSender.getInstance().sendImageMessage(onconid, imgPath, isCompress, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendFileMessage(String path) {
        return MsgSender.getInstance().sendFileMessage(onconid, path, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendSnapPicMessage(String path, int snapTime) {
        return MsgSender.getInstance().sendSnapPicMessage(onconid, path, snapTime, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendTalkPicMessage(String imagePath, String audioPath) {
        return MsgSender.getInstance().sendTalkPicMessage(onconid, imagePath, audioPath, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendAudioMessage(String path) {
        return MsgSender.getInstance().sendAudioMessage(onconid, path, SIXmppThreadInfo.Type.P2P);
    }

    /** imagePath is the video's first-frame picture, videoPath the video. */
    public SIXmppMessage sendVideoMessage(String imagePath, String videoPath) {
        return MsgSender.getInstance().sendVideoMessage(onconid, imagePath, videoPath, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendLocMessage(String coor, String longitude, String latitude, String addr) {
        return MsgSender.getInstance().sendLocMessage(onconid, coor, longitude, latitude, addr, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendDynExpMessage(String data, String description) {
        return MsgSender.getInstance().sendDynExpMessage(onconid, data, SIXmppThreadInfo.Type.P2P, description);
    }

    public SIXmppMessage sendMusicMessage(String songId, String name, String singer, String url, String pic, String picUrl) {
        return MsgSender.getInstance().sendMusicMessage(onconid, songId, name, singer, url, pic, picUrl,
                SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendImageTextMessage(String title, String brief, String imageUrl, String detailUrl,
            String pubAccount, String author) {
        return MsgSender.getInstance().sendImageTextMessage(onconid, title, brief, imageUrl, detailUrl, pubAccount, author,
                SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage sendPublicAccountNameCardMessage(String id, String name) {
        return MsgSender.getInstance().sendPublicAccountNameCardMessage(onconid, id, name, SIXmppThreadInfo.Type.P2P);
    }

    public SIXmppMessage forwardMessage(String body, SIXmppMessage.ContentType contentType) {
        return MsgSender.getInstance().forwardMessage(body, onconid, SIXmppThreadInfo.Type.P2P, contentType);
    }

    public void sendReadMessage(String msgId) {
        MsgSender.getInstance().sendReadMessage(onconid, msgId, false);
    }
}

package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One IM message as the app keeps it: who sent it to whom, when, its body (textContent) with the
 * content type parsed from it, the file ids and local paths of its media, and its send, read and
 * urge state. Received messages are built from the stanza by OnconIMMessage, sent ones by
 * MsgSender; IMDataDB stores them per thread.
 */
public class SIXmppMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Local folder of downloaded message files; a file is saved under its file id. */
    public static final String FILE_TEMP_DIC = IMDataDB.FILE_TEMP_DIC;

    /**
     * Content types. The order is the one ChatMsgDealer, the click handlers (MessageClickHandler,
     * ChatMessageClickListener) and PushHelper.parseMessageCard switch on by ordinal and the one
     * stored by ordinal (MyCollHelper, IMDataDB): call record 26, cards 42-44, live share 48, sent
     * lucky packet 50, group task 54, chat record 56.
     */
    public enum ContentType {
        TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_NEWS, TYPE_LOC, TYPE_DYN_EXP, TYPE_TALK_PIC, TYPE_SNAP_PIC,
        TYPE_INTERCOM, TYPE_APP_MSG, TYPE_FILE, TYPE_GROUP_SYS_NOTI, TYPE_PUBLICACCOUNT_SYS_NOTI, TYPE_APP_NOTI,
        TYPE_MUSIC, TYPE_SYSTEM, TYPE_HTML_TEXT, TYPE_HTML_TEXT_2, TYPE_PUBLICACCOUNT_NAMECARD, TYPE_IMAGE_TEXT,
        TYPE_VIDEO_CONF, TYPE_FRIENDCIRCLE_NOTI, TYPE_HTML_TEXT_GENERAL, TYPE_ORDER_APP, TYPE_LINK_MSG, TYPE_VIDEO,
        TYPE_SIP_CALL, TYPE_TEAM, TYPE_CHANGE_SKIN, TYPE_CHANGE_WEBAPP, TYPE_CHANGE_IMMOREFUNC,
        TYPE_CONF_PHONE_NOTI_RES, TYPE_CONFMNG, TYPE_LOGOUT, TYPE_CHANGE_ENTER_CONTACT, TYPE_REPEAL, TYPE_LIVE_OP,
        TYPE_CONF_LIVE, TYPE_LUCKY_PACKET_PAYMENT_RESULT, TYPE_INVOKE_OFFLINE_WEBAPP, TYPE_CONFERENCE, TYPE_UNKNOWN,
        TYPE_WEBPAGE2, TYPE_POPUP, TYPE_WEBPAGE, TYPE_GROUP_TASK_OTHER, TYPE_LIVE_START_AND_END,
        TYPE_LUCKY_PACKET_RECEIVE, TYPE_LIVE_OP_61, TYPE_LUCKY_PACKET_ENTRY_RESULT, TYPE_LUCKY_PACKET_SEND,
        TYPE_LUCKY_PACKET_REFUND, TYPE_LOGIN, TYPE_LUCKY_PACKET_EXPIRE, TYPE_GROUP_TASK, TYPE_CARD, TYPE_MESSAGE_RECORD
    }

    public enum SourceType {
        SEND_MESSAGE, RECEIVE_MESSAGE
    }

    /**
     * DRAFT while being sent, SENT once the server took it, ERROR when sending failed, ARRIVED and
     * READED from the receiver's receipts; the other names are the forms the bubble views use.
     * ChatMessageRenderer switches on the ordinal: 1 (DRAFT) shows the sending wheel, 3 (ERROR) the
     * error mark.
     */
    public enum SendStatus {
        STATUS_SENT, STATUS_DRAFT, STATUS_ARRIVED, STATUS_ERROR, STATUS_READED, STATUS_SEND, STATUS_SENDTING,
        STATUS_SEND_ERROR, RECALL
    }

    /** READED: the urged member has read the message since. */
    public enum UrgeStatus {
        UNURGE, URGED, READED
    }

    public enum DownloadType {
        TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_THUMBNAIL
    }

    public enum LinkMsgType {
        NORMAL, FRIEND
    }

    public interface OnDownloadFileFinishListener {
        void onDownloadFinish(SIXmppMessage sixmppMessage, boolean isSuccess);
    }

    public String id;
    public String from;
    public String to;
    public long time;
    public long time4show;
    public String nickname;
    public String textContent;
    public String textTranslation;
    public ContentType contentType = ContentType.TYPE_TEXT;
    public SourceType sourceType = SourceType.RECEIVE_MESSAGE;
    public SendStatus status = SendStatus.STATUS_SENT;
    public SendStatus oldStatus = SendStatus.STATUS_SENT;
    public UrgeStatus urgestatus = UrgeStatus.UNURGE;
    public SIXmppThreadInfo.Type chatType = SIXmppThreadInfo.Type.P2P;
    /** Whether the sender keeps it in the history (false for the NoDB sends). */
    public boolean needDB = true;
    /** Unread until the thread is viewed. */
    public boolean newMsgFlag = false;

    public String imageFileId;
    public String imageName;
    public long imageFileSize;
    public String imagePath;
    public String thumbnailFileId;
    public String thumbnailPath;
    public String audioFileId;
    public String audioName;
    public long audioFileSize;
    public String audioPath;
    public String videoFileId;
    public String videoName;
    public long videoFileSize;
    public String videoPath;
    public int snapTime = 5;

    /** Sender's device (DevicePacket), the ids the message mentions (AtPacket). */
    public String device;
    public ArrayList<String> atList = new ArrayList<String>();
    public String onconActive = "1";
    public String onconArrived = "0";
    /** "1" once a received message was opened. */
    public String clicked;

    /** Read receipts of a group message: who read it, who did not, who was urged, who got it. */
    public String noread_count;
    public ArrayList<String> readlist = new ArrayList<String>();
    public ArrayList<String> noreadlist = new ArrayList<String>();
    public ArrayList<String> urgentlist = new ArrayList<String>();
    public ArrayList<String> sendlist = new ArrayList<String>();

    public HashMap<String, String> extras = new HashMap<String, String>();

    public SIXmppMessage() {
    }

    /**
     * Downloads the image, thumbnail, audio or video file of the message into FILE_TEMP_DIC on a
     * new thread and sets its local path first; the listener hears the result on that thread.
     */
    public void downloadFile(Context context, DownloadType type, final OnDownloadFileFinishListener listener) {
        String fileId;
        String path;
        switch (type) {
            case TYPE_AUDIO:
                fileId = audioFileId;
                if (audioPath == null || audioPath.length() == 0) {
                    audioPath = FILE_TEMP_DIC + audioFileId;
                }
                path = audioPath;
                break;
            case TYPE_VIDEO:
                fileId = videoFileId;
                if (videoPath == null || videoPath.length() == 0) {
                    videoPath = FILE_TEMP_DIC + videoFileId;
                }
                path = videoPath;
                break;
            case TYPE_THUMBNAIL:
                fileId = thumbnailFileId;
                if (thumbnailPath == null || thumbnailPath.length() == 0) {
                    thumbnailPath = FILE_TEMP_DIC + thumbnailFileId;
                }
                path = thumbnailPath;
                break;
            default:
                fileId = imageFileId;
                if (imagePath == null || imagePath.length() == 0) {
                    imagePath = FILE_TEMP_DIC + imageFileId;
                }
                path = imagePath;
                break;
        }
        new File(path).getParentFile().mkdirs();
        FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).download(fileId, path,
                new Fastdfs.OnDownloadFinishLisener() {
                    @Override
                    public void onDownloadFinish(boolean isSuccess) {
                        if (listener != null) {
                            listener.onDownloadFinish(SIXmppMessage.this, isSuccess);
                        }
                    }
                });
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getTime() {
        return time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public SendStatus getStatus() {
        return status;
    }

    /** Keeps the status it replaces as oldStatus. */
    public void setStatus(SendStatus status) {
        this.oldStatus = this.status;
        this.status = status;
    }

    public SendStatus getOldStatus() {
        return oldStatus;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getSnapTime() {
        return snapTime;
    }

    public ArrayList<String> getReadlist() {
        return readlist;
    }

    public ArrayList<String> getNoreadlist() {
        return noreadlist;
    }

    public ArrayList<String> getUrgentlist() {
        return urgentlist;
    }

    public ArrayList<String> getSendlist() {
        return sendlist;
    }
}

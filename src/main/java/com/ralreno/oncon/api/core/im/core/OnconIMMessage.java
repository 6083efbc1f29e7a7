/*
 * Converts between Smack XMPP messages and the SDK's SIXmppMessage model, in both directions.
 * Incoming stanzas, and third-party push payloads rebuilt into stanzas, go through
 * createSIXmppMessageBySmackMessage. That method trims the addresses, reads the delay, device, @,
 * active and arrived extensions, and hands the body to parseMsgBody. parseMsgBody recognises the
 * pipe-delimited file and extend formats through parseExtMsg and parseContentType; any other body
 * is treated as text, or as a web page message when it is a JSON object with alert and extra.
 * genMsgBody and the get...MsgBody builders go the other way, producing bodies with the keys
 * parseMsgBody reads back, and the only shared state is the static APPLANG read when audio bodies
 * are built.
 */
package com.ralreno.oncon.api.core.im.core;

import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.packet.ActivePacket;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.core.im.packet.PushPacket;
import com.ralreno.oncon.api.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class OnconIMMessage {
    /**
     * Mutable, process-wide value appended as the lang key of every audio body. It starts empty,
     * so until a caller assigns it the key goes out with no value, and parseMsgBody does not read
     * it back.
     */
    public static String APPLANG = "";

    /**
     * Builds a received message from a push JSON. extra.onconParams is Base64 text whose decoded
     * bytes form another JSON object holding msgFrom, msgTo, msgId, msgContent, msgType and delay.
     * Those fields are copied into a fresh Smack Message so the normal conversion path applies,
     * and then the push delay overrides the time. Returns null for empty input, for JSON without
     * extra or onconParams, and when any step before the conversion throws, since the catch only
     * logs.
     */
    public static SIXmppMessage createMsgByThridPush(String pushJson) {
        if (TextUtils.isEmpty(pushJson)) {
            return null;
        }
        SIXmppMessage imMessage = null;
        try {
            JSONObject o = new JSONObject(pushJson);
            if (o.has("extra")) {
                JSONObject extra = o.getJSONObject("extra");
                if (extra.has("onconParams")) {
                    byte[] a = Base64.decode(extra.getString("onconParams"), Base64.NO_WRAP);
                    String mess = BaseStringUtils.decodeBytes(a);
                    JSONObject params = new JSONObject(mess);
                    Message message = new Message();
                    // getString throws JSONException when a key is absent, which lands in the
                    // catch, so all six keys read below are required even when their value may be
                    // empty.
                    String msgFrom = params.getString("msgFrom");
                    String msgTo = params.getString("msgTo");
                    String msgId = params.getString("msgId");
                    message.setFrom(msgFrom);
                    // A push without a recipient is addressed back to the sender, so getTo() is
                    // non-null when the conversion calls toString on it.
                    if (!TextUtils.isEmpty(msgTo)) {
                        message.setTo(msgTo);
                    } else {
                        message.setTo(msgFrom);
                    }
                    // An empty msgId gets a random UUID so the built message still has an id.
                    if (TextUtils.isEmpty(msgId)) {
                        msgId = UUID.randomUUID().toString();
                    }
                    message.setStanzaId(msgId);
                    message.setBody(params.getString("msgContent"));
                    // Any msgType other than groupchat, in any letter case, becomes a one-to-one
                    // chat.
                    boolean isPublic = params.getString("msgType").equalsIgnoreCase("groupchat");
                    message.setType(isPublic ? Message.Type.groupchat : Message.Type.chat);
                    // For a group push the conversion returns null when msgFrom has no "/". The
                    // time assignment below then throws, the catch logs it, and the method returns
                    // null.
                    imMessage = createSIXmppMessageBySmackMessage(message, SIXmppMessage.SourceType.RECEIVE_MESSAGE, isPublic);
                    // If this read or the date parsing throws, the message already converted is
                    // returned with the time taken from the stanza's delay extensions and without
                    // the raw JSON in textContent.
                    String delay = params.getString("delay");
                    // A "T" anywhere in the stamp, in either case, selects DateUtils. Any other
                    // stamp must match the pattern below, which SimpleDateFormat reads in the
                    // device's default time zone.
                    if (delay.toUpperCase().contains("T")) {
                        imMessage.time = DateUtils.parse(delay).getTime();
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        imMessage.time = format.parse(delay).getTime();
                    }
                    // Replaces the text that parseMsgBody set with the whole push JSON, so the
                    // payload stays with the message, while contentType keeps the value parsed
                    // from msgContent.
                    imMessage.textContent = pushJson;
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
        }
        return imMessage;
    }

    /**
     * Overload for one-to-one messages. Group messages need the three-argument form, which trims
     * the from and to addresses differently.
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(Message msg, SIXmppMessage.SourceType type) {
        return createSIXmppMessageBySmackMessage(msg, type, false);
    }

    /**
     * Inverse of parseMsgBody for outgoing messages: picks the body builder by contentType. Text,
     * and every type without a builder, sends textContent unchanged, so those types must already
     * hold their wire text there.
     */
    public static String genMsgBody(SIXmppMessage msg) {
        String content = msg.textContent;
        switch (msg.contentType) {
            case TYPE_TEXT://文本
                content = msg.textContent;
                break;
            case TYPE_IMAGE://图片
                content = getImageMsgBody(msg);
                break;
            case TYPE_AUDIO://语音
                content = getAudioMsgBody(msg);
                break;
            case TYPE_VIDEO://视频
                content = getVideoMsgBody(msg);
                break;
            case TYPE_FILE:
                content = getFileMsgBody(msg);
                break;
            case TYPE_SNAP_PIC:
                content = getSnapPicMsgBody(msg);
                break;
            case TYPE_TALK_PIC:
                content = getTalkPicMsgBody(msg);
                break;
            default:
                content = msg.textContent;
                break;
        }
        return content;
    }

    /**
     * Audio goes out in the same file-message format as images and video, told apart only by
     * filetype=call. The fileid, filename and filesize keys are the ones parseMsgBody maps back to
     * the audio fields.
     */
    public static String getAudioMsgBody(SIXmppMessage msg) {
        StringBuffer buffer = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");

        buffer.append(StringBuildUtils.createPrefixBuffer("|||fileid=").append(msg.audioFileId).toString());
        buffer.append("|||filename=" + msg.audioName);
        buffer.append("|||filesize=" + msg.audioFileSize);
        buffer.append("|||filetype=call");
        buffer.append("|||lang=" + APPLANG);
        return buffer.toString();
    }

    /**
     * Files use the extend format with type=8, which parseContentType maps to TYPE_FILE. The
     * file's id, name and size travel in the image fields, and parseMsgBody reads url, name and
     * size back into those same fields.
     */
    public static String getFileMsgBody(SIXmppMessage msg) {
        String str = StringBuildUtils.createBuffer("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=8")
                .append(StringBuildUtils.createPrefixBuffer("|||url=").append(msg.imageFileId).toString())
                .append("|||name=" + msg.imageName).append("|||size=" + msg.imageFileSize).toString();
        return str;
    }

    /**
     * Image body in the file-message format. smallfileid carries the thumbnail id, and
     * filetype=pic makes parseMsgBody choose TYPE_IMAGE.
     */
    public static String getImageMsgBody(SIXmppMessage msg) {
        StringBuffer buffer = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");
        buffer.append(StringBuildUtils.createPrefixBuffer("|||fileid=").append(msg.imageFileId).toString());
        buffer.append("|||smallfileid=" + msg.thumbnailFileId);
        buffer.append("|||filename=" + msg.imageName);
        buffer.append("|||filesize=" + msg.imageFileSize);
        buffer.append("|||filetype=pic");
        return buffer.toString();
    }

    /**
     * Returns the sender's timestamp from a delay extension. It tries the urn:xmpp:delay element
     * first and falls back to the jabber:x:delay element only when the first gives nothing.
     * Without either the result is 0 and TimeUtils is not called; a non-zero stamp is passed
     * through TimeUtils.getStringByTime before it is returned.
     */
    public static long getMessageSendTime(Message m) {
        DelayInformation delay = (DelayInformation) m.getExtension("delay", "urn:xmpp:delay");
        long time = 0;
        if (delay != null) {
            time = delay.getStamp().getTime();
        }
        if (time == 0) {
            delay = (DelayInformation) m.getExtension("x", "jabber:x:delay");
            if (delay != null) {
                time = delay.getStamp().getTime();
            }
        }
        if (time != 0) {
            time = TimeUtils.getStringByTime(time);
        }
        return time;
    }

    /**
     * Reads the body of the first listed body language, or passes null when the list is empty.
     * When a push extension declares base64 encoding, the body is decoded and rebuilt with the
     * platform default charset, and malformed Base64 leaves the encoded text in place.
     */
    public static String getMsgBody(Message m) {
        List<String> languages = m.getBodyLanguages();
        String language = null;
        for (String l : languages) {
            language = l;
            break;
        }
        String content = m.getBody(language);
        PushPacket push = (PushPacket) m.getExtension("push", "urn:xmpp:push");

        if (push != null && !TextUtils.isEmpty(content) && "base64".equalsIgnoreCase(push.encode)) {
            try {
                content = new String(Base64.decode(content, Base64.NO_WRAP));
            } catch (Throwable ignored) {
                // keep the undecoded body
            }
        }

        return content;
    }


    /**
     * Returns the string of the jabber:x:oncon_active extension as it stands, without checking it.
     * The fallback value applies only when the extension is absent.
     */
    public static String getOnconActive(Message m) {
        String active = "1";//默认为1
        ActivePacket activePacket = (ActivePacket) m.getExtension("x", "jabber:x:oncon_active");
        if (activePacket != null) {
            active = activePacket.active;
        }
        return active;
    }


    /**
     * Same lookup for the jabber:x:oncon_arrived extension, giving "0" when the extension is
     * absent.
     */
    public static String getOnconArrived(Message m) {
        String arrived = "0";
        ArrivedPacket arrivedPacket = (ArrivedPacket) m.getExtension("x", "jabber:x:oncon_arrived");
        if (arrivedPacket != null) {
            arrived = arrivedPacket.arrived;
        }
        return arrived;
    }

    /**
     * Extend body with type=5, read back as TYPE_SNAP_PIC; i_url carries the image id and time
     * carries the snapTime integer.
     */
    public static String getSnapPicMsgBody(SIXmppMessage msg) {
        StringBuffer buffer = new StringBuffer("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=5");
        buffer.append(StringBuildUtils.createPrefixBuffer("|||i_url=").append(msg.imageFileId).toString());
        buffer.append("|||time=" + msg.snapTime);
        return buffer.toString();
    }

    /**
     * Extend body with type=4 for TYPE_TALK_PIC. The header already ends in the separator, so an
     * empty segment comes before b_url, and parseExtMsg skips it because it has no "=". The image,
     * thumbnail and audio ids go under b_url, m_url and v_url.
     */
    public static String getTalkPicMsgBody(SIXmppMessage msg) {
        StringBuffer buffer = new StringBuffer("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=4|||");
        buffer.append(StringBuildUtils.createPrefixBuffer("|||b_url=").append(msg.imageFileId).toString());
        buffer.append("|||m_url=" + msg.thumbnailFileId);
        buffer.append("|||v_url=" + msg.audioFileId);
        return buffer.toString();
    }

    /**
     * Video body in the file-message format; filetype=video selects TYPE_VIDEO when it is parsed
     * back.
     */
    public static String getVideoMsgBody(SIXmppMessage msg) {
        StringBuffer buffer = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");
        buffer.append(StringBuildUtils.createPrefixBuffer("|||fileid=").append(msg.videoFileId).toString());
        buffer.append("|||smallfileid=" + msg.thumbnailFileId);
        buffer.append("|||filename=" + msg.videoName);
        buffer.append("|||filesize=" + msg.videoFileSize);
        buffer.append("|||filetype=video");
        return buffer.toString();
    }

    /**
     * Maps the numeric type key of an extend body to a content type and stores the whole body as
     * textContent. Matching is exact string equality, so " 8" or "08" fall through to
     * TYPE_UNKNOWN. A null type, from a body with no type key, also gives TYPE_UNKNOWN, as do
     * codes not listed, such as 12 or 17.
     */
    public static void parseContentType(SIXmppMessage message, String body, String type) {
        if ("1".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_NEWS;
            message.textContent = body;

        } else if ("2".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_LOC;
            message.textContent = body;

        } else if ("3".equals(type)) {//动态新闻
            message.contentType = SIXmppMessage.ContentType.TYPE_DYN_EXP;
            message.textContent = body;

        } else if ("4".equals(type)) {//对讲图片
            message.contentType = SIXmppMessage.ContentType.TYPE_TALK_PIC;
            message.textContent = body;
        } else if ("5".equals(type)) {//文件截屏图片
            message.contentType = SIXmppMessage.ContentType.TYPE_SNAP_PIC;
            message.textContent = body;

        } else if ("6".equals(type)) {//网络对讲
            message.contentType = SIXmppMessage.ContentType.TYPE_INTERCOM;
            message.textContent = body;

        } else if ("7".equals(type)) {//APP消息
            message.contentType = SIXmppMessage.ContentType.TYPE_APP_MSG;
            message.textContent = body;
        } else if ("8".equals(type)) {//文件消息
            message.contentType = SIXmppMessage.ContentType.TYPE_FILE;
            message.textContent = body;
        } else if ("9".equals(type)) {//群系统通知
            message.contentType = SIXmppMessage.ContentType.TYPE_GROUP_SYS_NOTI;
            message.textContent = body;
        } else if ("10".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI;
            message.textContent = body;
        } else if ("11".equals(type)) {//音乐消息
            message.contentType = SIXmppMessage.ContentType.TYPE_MUSIC;
            message.textContent = body;
        } else if ("13".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_APP_NOTI;
            message.textContent = body;
        } else if ("14".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_HTML_TEXT;
            message.textContent = body;
        } else if ("15".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_SYSTEM;
            message.textContent = body;
        } else if ("16".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_HTML_TEXT_2;
            message.textContent = body;
        } else if ("19".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD;
            message.textContent = body;
        } else if ("20".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_IMAGE_TEXT;
            message.textContent = body;
        } else if ("21".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI;
            message.textContent = body;
        } else if ("22".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_VIDEO_CONF;
            message.textContent = body;
        } else if ("26".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL;
            message.textContent = body;
        } else if ("27".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_LINK_MSG;
            message.textContent = body;
        } else if ("32".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_TEAM;
            message.textContent = body;
        } else if ("34".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_ORDER_APP;
            message.textContent = body;
        } else if ("35".equals(type)) {//推荐企业联系人通知
            message.contentType = SIXmppMessage.ContentType.TYPE_CHANGE_ENTER_CONTACT;
            message.textContent = body;

        } else if ("36".equals(type)) {//修改皮肤通知
            message.contentType = SIXmppMessage.ContentType.TYPE_CHANGE_SKIN;
            message.textContent = body;

        } else if ("38".equals(type)) {//修改web特色应用
            message.contentType = SIXmppMessage.ContentType.TYPE_CHANGE_WEBAPP;
            message.textContent = body;

        } else if ("39".equals(type)) {//修改通信录更多功能
            message.contentType = SIXmppMessage.ContentType.TYPE_CHANGE_IMMOREFUNC;
            message.textContent = body;

        } else if ("40".equals(type)) {//群会议
            message.contentType = SIXmppMessage.ContentType.TYPE_CONFERENCE;
            message.textContent = body;

        } else if ("42".equals(type)) {//撤消消息
            message.contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
            message.textContent = body;

        } else if ("43".equals(type)) {//群语音会议电话通知响应
            message.contentType = SIXmppMessage.ContentType.TYPE_CONF_PHONE_NOTI_RES;
            message.textContent = body;

        } else if ("44".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_CONFMNG;
            message.textContent = body;
        } else if ("55".equals(type)) {//视频会议
            message.contentType = SIXmppMessage.ContentType.TYPE_CONF_LIVE;
            message.textContent = body;
        } else if ("46".equals(type)) {//推送离线通知
            message.contentType = SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP;
            message.textContent = body;
        } else if ("47".equals(type)) {//聊天红包退款通知
            message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_REFUND;
            message.textContent = body;
        } else if ("48".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_LOGIN;
            message.textContent = body;
        } else if ("49".equals(type)) {//网页详情
            message.contentType = SIXmppMessage.ContentType.TYPE_WEBPAGE;
            message.textContent = body;
        } else if ("50".equals(type)) {//网页详情2
            message.contentType = SIXmppMessage.ContentType.TYPE_WEBPAGE2;
            message.textContent = body;
        } else if ("51".equals(type)) {//提示框
            message.contentType = SIXmppMessage.ContentType.TYPE_POPUP;
            message.textContent = body;
        } else if ("56".equals(type)) {//退出登录
            message.contentType = SIXmppMessage.ContentType.TYPE_LOGOUT;
            message.textContent = body;
        } else if ("59".equals(type)) {//直播的开始和结束
            message.contentType = SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END;
            message.textContent = body;
        } else if ("60".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_LIVE_OP;
            message.textContent = body;
        } else if ("61".equals(type)) {
            message.contentType = SIXmppMessage.ContentType.TYPE_LIVE_OP_61;
            message.textContent = body;
        } else if ("62".equals(type)) {//群任务
            // Exact test on the parsed subtype field.
            if ("1".equals(parseExtMsg(body).get("subtype"))) {
                message.contentType = SIXmppMessage.ContentType.TYPE_GROUP_TASK;
            } else {
                // Reached for a missing subtype key as well as for any value other than 1, for
                // example subtype=2.
                message.contentType = SIXmppMessage.ContentType.TYPE_GROUP_TASK_OTHER;
            }
            message.textContent = body;
        } else if ("63".equals(type)) {//会话记录
            message.contentType = SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD;
            message.textContent = body;
        }
        //红包
        else if ("1001".equals(type)) {
            // Code 1001 picks its type by substring search in the raw body, not through
            // parseExtMsg. subtype=8 and subtype=9 are not substrings of subtype=10, 11 or 12, so
            // the earlier tests cannot capture those. A body matching none of the five leaves
            // contentType as it was, while textContent is still replaced.
            if (body.contains("subtype=8")) {
                message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_PAYMENT_RESULT;
            } else if (body.contains("subtype=9")) {
                message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND;
            } else if (body.contains("subtype=10")) {
                message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE;
            } else if (body.contains("subtype=11")) {
                message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT;
            } else if (body.contains("subtype=12")) {
                message.contentType = SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE;
            }
            message.textContent = body;
        } else {
            message.contentType = SIXmppMessage.ContentType.TYPE_UNKNOWN;
            message.textContent = body;
        }

    }

    /**
     * Splits a body on the literal "|||", escaped because split takes a regex. Every segment after
     * the first, the format header, becomes a key and value cut at the first "=". Segments with no
     * "=", or with "=" at position 0, are skipped. Keys and values are trimmed, a trailing "="
     * gives an empty value, and a later duplicate key overwrites an earlier one. Example:
     * "hdr|||type=8|||name= a=b |||x" yields type→8 and name→a=b. Null, empty, or separator-free
     * input returns an empty map.
     */
    public static HashMap<String, String> parseExtMsg(String textContent) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(textContent)) {
            return map;
        }
        String[] array = textContent.split("\\|\\|\\|");
        if (array != null && array.length > 1) {
            for (int i = 1; i < array.length; i++) {
                String s = array[i];
                if (s.indexOf("=") > 0) {
                    map.put(s.substring(0, s.indexOf("=")).trim(),
                            s.indexOf("=") < s.length() - 1 ? s.substring(s.indexOf("=") + 1).trim() : "");
                }
            }
        }
        return map;
    }


    /**
     * Sets contentType, textContent and the fields specific to each type from a raw body. The
     * branch is chosen by format: file-message prefix, extend prefix, chatroom prefix, a
     * brace-wrapped JSON object, or plain text. body must not be null, since startsWith is called
     * on it. A file body without a known filetype leaves contentType as it was on entry.
     */
    public static void parseMsgBody(SIXmppMessage message, String body) {
        if (body.startsWith("m1_file_msg@@@ralreno-oncon@@@v1.0")) {
            //文件消息
            message.textContent = body;
            // filetype is searched in its own pass because HashMap order is unspecified. The
            // second pass needs contentType settled before it can route fileid, filename and
            // filesize to the image, video or audio fields. If filetype is absent or unknown,
            // those keys follow the entry contentType or are dropped, and smallfileid is stored
            // whatever the type.
            HashMap<String, String> map = parseExtMsg(body);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("filetype")) {
                    String value = entry.getValue();
                    if (value.equals("pic")) {
                        message.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
                    } else if (value.equals("call")) {
                        message.contentType = SIXmppMessage.ContentType.TYPE_AUDIO;// 语音
                    } else if (value.equals("video")) {
                        message.contentType = SIXmppMessage.ContentType.TYPE_VIDEO;
                    }
                }
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals("fileid")) {
                    switch (message.contentType) {
                        case TYPE_IMAGE:
                            message.imageFileId = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            message.videoFileId = entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            message.audioFileId = entry.getValue();
                            break;
                    }
                }
                if (entry.getKey().equals("filename")) {
                    switch (message.contentType) {
                        case TYPE_IMAGE:
                            message.imageName = entry.getValue();
                            break;
                        case TYPE_VIDEO:
                            message.videoName = entry.getValue();
                            break;
                        case TYPE_AUDIO:
                            message.audioName = entry.getValue();
                            break;
                    }
                }
                if (entry.getKey().equals("smallfileid")) {
                    message.thumbnailFileId = entry.getValue();
                }


                if (entry.getKey().equals("filesize")) {
                    try {
                        String fileSize = entry.getValue();
                        // A size containing "Sorry" is skipped. Any other non-numeric size makes
                        // parseLong throw, which is logged and leaves the size field unchanged.
                        if (!fileSize.contains("Sorry")) {
                            switch (message.contentType) {
                                case TYPE_IMAGE:
                                    message.imageFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_VIDEO:
                                    message.videoFileSize = Long.parseLong(entry.getValue());
                                    break;
                                case TYPE_AUDIO:
                                    message.audioFileSize = Long.parseLong(entry.getValue());
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(Constants.LOG_TAG, e.getMessage(), e);
                    }
                }
            }
        } else if (body.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0")) {
            HashMap<String, String> map = parseExtMsg(body);
            // A missing type key passes null, which parseContentType turns into TYPE_UNKNOWN. The
            // switch then copies the keys each type carries into the model fields, and types not
            // listed keep only textContent.
            parseContentType(message, body, map.get("type"));
            switch (message.contentType) {
                case TYPE_SNAP_PIC://截屏内容&图片
                    message.imageFileId = map.get("i_url");
                    try {
                        message.snapTime = Integer.parseInt(map.get("time"));
                    } catch (Exception e) {
                        // keep the default snap time
                    }
                    break;
                case TYPE_CARD://名片
                    message.nickname = map.get("name");
                    break;
                case TYPE_TALK_PIC://对讲支持图片
                    // imageFileId ends up holding b_url because that assignment comes last. When
                    // b_url is absent it is null even if i_url was present.
                    message.imageFileId = map.get("i_url");
                    message.thumbnailFileId = map.get("m_url");
                    message.imageFileId = map.get("b_url");
                    message.audioFileId = map.get("v_url");
                    break;
                case TYPE_FILE:
                    message.imageName = map.get("name");
                    message.imageFileId = map.get("url");
                    try {
                        message.imageFileSize = Long.parseLong(map.get("size"));
                    } catch (Exception e) {
                        // keep the default file size
                    }
                    break;
                case TYPE_CONFERENCE:
                    message.nickname = map.get("pubaccname");
                    break;
            }
        } else if (body.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {

            // Chatroom bodies are kept whole as a system message; their keys are not parsed.
            message.contentType = SIXmppMessage.ContentType.TYPE_SYSTEM;
            message.textContent = body;
        } else if ((body.startsWith("{") && body.endsWith("}"))) {
            //可能是第三方推送的消息
            try {
                // A body wrapped in braces is tried as JSON. An object with both alert and extra
                // becomes TYPE_WEBPAGE; any other object, or text that fails to parse such as
                // "{oops}", becomes plain text.
                JSONObject j = new JSONObject(body);
                if (j.has("alert") && j.has("extra")) {
                    message.contentType = SIXmppMessage.ContentType.TYPE_WEBPAGE;
                } else {
                    message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
                }
            } catch (Throwable e) {
                message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
            }
            message.textContent = body;
        } else {
            message.contentType = SIXmppMessage.ContentType.TYPE_TEXT;
            message.textContent = body;
        }
        if (message.contentType == SIXmppMessage.ContentType.TYPE_TEXT) {
            message.textContent = body;
        }
    }

    /**
     * Converts a Smack stanza into the model. For a received group message the sender is the part
     * after "/", cut at the first "_": room@host/alice_2 becomes alice, and a sender without "/"
     * makes the method return null. Every other case keeps the part before "@", so
     * alice@host/phone becomes alice. The stanza needs non-null from and to addresses.
     */
    public static SIXmppMessage createSIXmppMessageBySmackMessage(Message message, SIXmppMessage.SourceType sourceType, boolean isGroup) {

        SIXmppMessage m = new SIXmppMessage();
        m.chatType = isGroup ? SIXmppThreadInfo.Type.GROUP : SIXmppThreadInfo.Type.P2P;
        m.id = message.getStanzaId();
        String f = message.getFrom().toString();
        String t = message.getTo().toString();
        if (isGroup && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            String[] ds = f.split("/");
            if (ds.length <= 1) {
                return null;
            }
            f = f.split("/")[1];
            // Only the text before the first "_" is kept, so a resource without "_" is used whole.
            if (f.indexOf("_") > -1) {
                f = f.split("_")[0];
            }
        } else {
            f = f.split("@")[0];
        }
        m.from = f;
        // Same split for the recipient. A received group message whose to has no "/" keeps the
        // part before "@", as do all other cases.
        if (isGroup && sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            String[] dt = t.split("/");
            t = dt.length > 1 ? dt[1] : t.split("@")[0];
        } else {
            t = t.split("@")[0];
        }
        m.to = t;
        m.device = DevicePacket.getDeviceIdByMessage(message);
        m.atList = AtPacket.getAtIdByMessage(message);
        m.time = getMessageSendTime(message);
        m.onconActive = getOnconActive(message);
        m.onconArrived = getOnconArrived(message);
        String body = getMsgBody(message);
        // new String(body) throws NullPointerException when the stanza has no body. The exception
        // propagates to the caller; createMsgByThridPush catches it and logs it.
        parseMsgBody(m, new String(body));
        m.sourceType = sourceType;
        return m;
    }


}

package com.ralreno.oncon.app.im.util;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.controller.ContactController;

import unnamed.ContactNameManager;
import unnamed.MessageUtils;

/**
 * Helpers of the conversation list and the bubbles (ImData family): message times, masked and
 * plain numbers, the IM resource, and the texts of group notices. The message rules are
 * MessageUtils'.
 */
public class IMUtil {

    /** The time a bubble shows; "" when the message has none. */
    public static String getStringByTime(long time) {
        return MessageUtils.getShowTime(time);
    }

    /** The resource the servers are told, e.g. "android_2.1.0". */
    public static String genIMResource() {
        return MessageUtils.getResource();
    }

    /** "13812345678" as "138****5678". */
    public static String getHideMobile(String mobile) {
        return MessageUtils.maskPhoneNumber(mobile);
    }

    /** The number without the China country code. */
    public static String removeCCode(String mobile) {
        return MessageUtils.stripChinaCountryCode(mobile);
    }

    /** The local file name of a news picture: the last part of its URL. */
    public static String getNewsPicName(String url) {
        return MessageUtils.getLastPathSegment(url);
    }

    /** A group notice that removes this user. */
    public static boolean isKickMe(SIXmppMessage message) {
        return MessageUtils.isChatroomNotice(message);
    }

    /** The system notice of a group management message, e.g. "Tom removed you from the group Team". */
    public static String parseChatroomMngMsg(SIXmppMessage message, ContactController controller) {
        return MessageUtils.buildChatroomNotice(message, ContactNameManager.getInstance(MyApplication.getInstance()));
    }

    /** The system notice of a type-15 extend message: its content (or text). */
    public static String parseExtendMsg(SIXmppMessage message, ContactController controller) {
        return MessageUtils.getGroupNoticeText(message, ContactNameManager.getInstance(MyApplication.getInstance()));
    }
}

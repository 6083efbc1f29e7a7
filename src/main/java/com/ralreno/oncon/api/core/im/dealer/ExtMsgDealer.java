package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * Extend messages of the system sender 900: notices shown in its thread ("900") and control
 * messages (skin, web apps, more functions, contacts, app orders, team, live, conference, login
 * and logout) that only reach the receive listeners, which act on them.
 */
public class ExtMsgDealer extends BaseMsgDealer {

    public void handleMsg(Message message) {
        deal(message, true);
    }

    /** For messages fetched from the server's history: no acknowledgement. */
    public void handleMsgNoFeedback(Message message) {
        deal(message, false);
    }

    private void deal(Message message, boolean needFeedback) {
        SIXmppMessage m = OnconIMMessage.createSIXmppMessageBySmackMessage(message,
                SIXmppMessage.SourceType.RECEIVE_MESSAGE, false);
        m.chatType = SIXmppThreadInfo.Type.P2P;
        if (m.time == 0) {
            m.time = System.currentTimeMillis();
        }
        if (isControl(m.contentType)) {
            if (needFeedback) {
                sendFeedbackMessage(message);
            }
            notifyReceived(m.from, m);
        } else {
            setNewMsgFlag(m);
            handleReceivedMessage(m.from, m.from, m, message, needFeedback, SIXmppThreadInfo.Type.P2P, true);
        }
    }

    @Override
    public void handleMessage(Message message, SIXmppMessage sixmppMessage, boolean isGroup, boolean isNeedNotice) {
        deal(message, true);
    }

    private static boolean isControl(SIXmppMessage.ContentType type) {
        switch (type) {
            case TYPE_CHANGE_SKIN:
            case TYPE_CHANGE_WEBAPP:
            case TYPE_CHANGE_IMMOREFUNC:
            case TYPE_CHANGE_ENTER_CONTACT:
            case TYPE_ORDER_APP:
            case TYPE_TEAM:
            case TYPE_LIVE_OP:
            case TYPE_LIVE_OP_61:
            case TYPE_CONFERENCE:
            case TYPE_CONFMNG:
            case TYPE_CONF_LIVE:
            case TYPE_LOGIN:
            case TYPE_LOGOUT:
            case TYPE_REPEAL:
            case TYPE_APP_MSG:
            case TYPE_FRIENDCIRCLE_NOTI:
            case TYPE_PUBLICACCOUNT_SYS_NOTI:
                return true;
            default:
                return false;
        }
    }
}

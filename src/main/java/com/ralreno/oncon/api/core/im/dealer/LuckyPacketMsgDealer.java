package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads lucky packet messages (extend type 1001) into their fields and tells the lucky packet
 * listeners of a received one.
 */
public class LuckyPacketMsgDealer {

    public LuckyPackeSendMessage parseSendMessage(String body) {
        return parseSendMessage(OnconIMMessage.parseExtMsg(body));
    }

    public LuckyPackeSendMessage parseSendMessage(HashMap<String, String> map) {
        return fill(new LuckyPackeSendMessage(), map);
    }

    public LuckyPackeDisburseMessage parseDisburseMessage(String body) {
        return fill(new LuckyPackeDisburseMessage(), OnconIMMessage.parseExtMsg(body));
    }

    public LuckyPackeOvertimeMessage parseOvertimeMessage(String body) {
        return fill(new LuckyPackeOvertimeMessage(), OnconIMMessage.parseExtMsg(body));
    }

    public LuckyPackeEnterAccountMessage parseEnterAccountMessage(String body) {
        return fill(new LuckyPackeEnterAccountMessage(), OnconIMMessage.parseExtMsg(body));
    }

    private static <T extends LuckyPackeMessage> T fill(T m, HashMap<String, String> map) {
        m.couponid = map.get("couponid");
        m.coupon_type = map.get("coupon_type");
        m.coupon_sender = map.get("coupon_sender");
        if (map.get("coupon_recv") != null && map.get("coupon_recv").length() > 0) {
            m.coupon_recv.addAll(java.util.Arrays.asList(map.get("coupon_recv").split(",")));
        }
        m.coupon_payto = map.get("coupon_payto");
        m.coupon_amount = map.get("coupon_amount");
        m.coupon_status = map.get("coupon_status");
        m.expire_time = map.get("expire_time");
        m.plat_code = map.get("plat_code");
        m.order_no = map.get("order_no");
        m.wishing = map.get("wishing");
        m.title = map.get("title");
        m.alert_msg = map.get("alert_msg");
        m.ntfy_sender = map.get("ntfy_sender");
        m.ntfy_sender_type = map.get("ntfy_sender_type");
        m.ntfy_recv = map.get("ntfy_recv");
        m.ntfy_recv_type = map.get("ntfy_recv_type");
        return m;
    }

    /** Tells the lucky packet listeners of a received lucky packet message; other messages are left. */
    public static void notifyLuckyPacket(SIXmppMessage message) {
        LuckyPacketMsgDealer dealer = new LuckyPacketMsgDealer();
        ArrayList<SIXmppLuckyPacketListener> listeners = new ArrayList<SIXmppLuckyPacketListener>(ListenerManager
                .getInstance().getLuckyPacketListener());
        for (SIXmppLuckyPacketListener l : listeners) {
            switch (message.contentType) {
                case TYPE_LUCKY_PACKET_SEND:
                    l.luckyPacketMessageSend(dealer.parseSendMessage(message.textContent));
                    break;
                case TYPE_LUCKY_PACKET_RECEIVE:
                    l.luckyPacketMessageDisburse(dealer.parseDisburseMessage(message.textContent));
                    break;
                case TYPE_LUCKY_PACKET_EXPIRE:
                    l.luckyPacketMessageOvertime(dealer.parseOvertimeMessage(message.textContent));
                    break;
                case TYPE_LUCKY_PACKET_ENTRY_RESULT:
                    l.luckyPacketMessageEnterAccount(dealer.parseEnterAccountMessage(message.textContent));
                    break;
                default:
                    return;
            }
        }
    }
}

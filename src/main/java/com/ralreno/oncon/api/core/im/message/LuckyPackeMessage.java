package com.ralreno.oncon.api.core.im.message;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;

/**
 * The fields of a lucky packet message (extend type 1001), as the packet's body carries them.
 */
public abstract class LuckyPackeMessage extends SIXmppMessage {

    public String couponid;
    public String coupon_type;
    public String coupon_sender;
    /** The chosen receivers (special packet, transfer), from the comma list of the body. */
    public ArrayList<String> coupon_recv = new ArrayList<String>();
    public String coupon_payto;
    public String coupon_amount;
    public String coupon_status;
    public String expire_time;
    public String plat_code;
    public String order_no;
    public String wishing;
    public String title;
    public String alert_msg;
    public String ntfy_sender;
    public String ntfy_sender_type;
    public String ntfy_recv;
    public String ntfy_recv_type;
}

/*
 * Renders one lucky-packet notification row in a chat for three kinds of message, chosen by
 * content type: a receipt notice, an expiry notice and an account-entry result. Every constructor
 * calls initView, which inflates the layout and creates the parser, coupon helper and contact
 * resolver that setMessage relies on. For each kind, setMessage parses the text content and fills
 * the message line. It then picks the icon and label from coupon_type and isGroup, and binds a
 * click on the label that opens a coupon derived from the message. isGroup is only read here, so
 * it stays false unless a caller assigns it before setMessage.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.data.AccountData;

import unnamed.ChatManager;
import unnamed.CouponData;
import unnamed.CouponManager;
import unnamed.ContactNameManager;
import unnamed.MessageView;

public class MsgLuckyPacketNotiView extends LinearLayout implements
        MessageView {

    public TextView msgText;
    public TextView packetText;
    public ImageView iconImage;

    /**
     * Created in initView; turns each parsed message into the CouponData captured by the label's
     * click listener, and opens it on click.
     */
    public CouponManager packetHelper;
    public LuckyPacketMsgDealer msgDealer;
    public ContactNameManager contactResolver;

    /**
     * Selects which icon and label rules apply below; the default false takes the non-group rules.
     */
    public boolean isGroup;

    public MsgLuckyPacketNotiView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setMessage(final SIXmppMessage message) {
        // A null bound number becomes "" so the equals checks below simply fail instead of
        // throwing.
        String phoneNum = AccountData.getInstance().getBindphonenumber();
        if (phoneNum == null) {
            phoneNum = "";
        }
        // 用户彼此之间的领取红包通知
        if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == message.contentType
                .ordinal()) {
            // Both names start as contact display names and are then swapped for the localized
            // "you" or "self" words when the current user is a party.
            final LuckyPackeDisburseMessage disburseMessage = msgDealer.parseDisburseMessage(message.textContent);
            String payto_phoneNum = contactResolver.getDisplayName(disburseMessage.coupon_payto); //被领红包号码
            String sendphoneNum = contactResolver.getDisplayName(disburseMessage.coupon_sender);
            // There are three cases. If the user sent the packet to themselves, the text is
            // formatted as (you, self). If the user sent it to someone else, only the sender
            // becomes "you". If the user only received it, only the receiver becomes "you".
            if (phoneNum.equals(disburseMessage.coupon_sender)) {
                if (disburseMessage.coupon_sender.equals(disburseMessage.coupon_payto)) {
                    payto_phoneNum = getResources().getString(
                            R.string.you);
                    sendphoneNum = getResources().getString(
                            R.string.self);

                } else {
                    sendphoneNum = getResources().getString(
                            R.string.you);
                }
            } else {
                if (phoneNum.equals(disburseMessage.coupon_payto)) {
                    payto_phoneNum = getResources().getString(
                            R.string.you);
                }
            }
            // Format arguments go receiver first, sender second.
            msgText.setText(getResources().getString(R.string.luckypacket_received_msg,
                    payto_phoneNum, sendphoneNum));

            // Non-group rows always use the group icon and switch only the label, "transfer" for
            // type "4". Group rows switch both icon and label, but only for type "2".
            if (!isGroup) {
                iconImage.setImageResource(R.drawable.app_luckypacket_group);
                if ("4".equals(disburseMessage.coupon_type)) {
                    packetText.setText(R.string.transfer);
                } else {
                    packetText.setText(R.string.luckypacket);
                }
            } else {
                if ("2".equals(disburseMessage.coupon_type)) {
                    iconImage.setImageResource(R.drawable.app_luckypacket_special);
                    packetText.setText(R.string.luckypacket_special);
                } else {
                    iconImage.setImageResource(R.drawable.app_luckypacket_group);
                    packetText.setText(R.string.luckypacket);
                }
            }

            // If the content type matches none of the three kinds, nothing here runs, so the views
            // keep the text, icon and listener from whatever message was bound before.
            final CouponData coupon = packetHelper.couponFromDisburse(disburseMessage);
            packetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packetHelper.openCoupon(coupon);
                }
            });
        }
        // 红包超时通知
        else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == message.contentType.ordinal()) {
            // Expiry notices put the packet title into the message text; for type "4" in a
            // non-group row the label is transfer_detail rather than transfer.
            LuckyPackeOvertimeMessage overtimeMessage = msgDealer.parseOvertimeMessage(message.textContent);

            msgText.setText(getResources().getString(R.string.luckypacket_overtime_msg, overtimeMessage.title));
            if (!isGroup) {
                iconImage.setImageResource(R.drawable.app_luckypacket_group);
                if ("4".equals(overtimeMessage.coupon_type)) {
                    packetText.setText(R.string.transfer_detail);
                } else {
                    packetText.setText(R.string.luckypacket);
                }
            } else {
                if ("2".equals(overtimeMessage.coupon_type)) {
                    iconImage.setImageResource(R.drawable.app_luckypacket_special);
                    packetText.setText(R.string.luckypacket_special);
                } else {
                    iconImage.setImageResource(R.drawable.app_luckypacket_group);
                    packetText.setText(R.string.luckypacket);
                }
            }

            final CouponData coupon = packetHelper.couponFromOvertime(overtimeMessage);
            packetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packetHelper.openCoupon(coupon);
                }
            });
        }
        // 入账结果通知
        else if (SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == message.contentType.ordinal()) {
            // Entry results put alert_msg into the message text; the icon and label rules match
            // the expiry branch.
            LuckyPackeEnterAccountMessage enterAccountMessage = msgDealer.parseEnterAccountMessage(message.textContent);

            msgText.setText(getResources().getString(R.string.luckypacket_enteraccount_msg, enterAccountMessage.alert_msg));
            if (!isGroup) {
                iconImage.setImageResource(R.drawable.app_luckypacket_group);
                if ("4".equals(enterAccountMessage.coupon_type)) {
                    packetText.setText(R.string.transfer_detail);
                } else {
                    packetText.setText(R.string.luckypacket);
                }
            } else {
                if ("2".equals(enterAccountMessage.coupon_type)) {
                    iconImage.setImageResource(R.drawable.app_luckypacket_special);
                    packetText.setText(R.string.luckypacket_special);
                } else {
                    iconImage.setImageResource(R.drawable.app_luckypacket_group);
                    packetText.setText(R.string.luckypacket);
                }
            }

            // Only a coupon id comes from this message, so the coupon is created from the id
            // rather than from the parsed message.
            final CouponData coupon = packetHelper.createCoupon(enterAccountMessage.couponid);
            packetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packetHelper.openCoupon(coupon);
                }
            });
        }
    }

    public MsgLuckyPacketNotiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgLuckyPacketNotiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLuckyPacketNotiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflating with this as the parent attaches the layout's children here, which lets the
     * findViewById calls below find them; the three ids must exist in message_luckypacket_noti or
     * later setText calls fail.
     */
    public final void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.message_luckypacket_noti, this);

        iconImage = (ImageView) findViewById(R.id.icon);
        msgText = (TextView) findViewById(R.id.msg);
        packetText = (TextView) findViewById(R.id.packet);

        packetHelper = new CouponManager(getContext());
        msgDealer = new LuckyPacketMsgDealer();
        contactResolver = ChatManager.getInstance().getContactDao();
    }
}

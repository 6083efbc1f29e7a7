/*
 * Renders the bubble for a sent lucky packet by parsing the message into a LuckyPackeSendMessage
 * and laying out one of three paths. ntfy_recv_type "0" takes the single-chat path. Otherwise,
 * coupon_type "2" shows up to three recipient avatars plus a comma-joined name list, and every
 * other type takes the group path. The cover starts hidden on each setMessage and is shown only
 * when the coupon is already held or, on some paths, when isBound holds, so a reused view never
 * keeps a stale cover. initView, run by every constructor, inflates the layout, sizes the content
 * area to the screen and creates the helpers.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.data.AccountData;

import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.CouponManager;
import unnamed.MessageView;
import unnamed.StringBuildUtils;

public class MsgLuckyPacketView extends LinearLayout implements MessageView {

    public LinearLayout contentLayout;
    public LinearLayout specialInfoLayout;

    public HeadRoundImageView specialHead1;
    public HeadRoundImageView specialHead2;
    public HeadRoundImageView specialHead3;

    public TextView specialMsgText;

    public ImageView pocketHeadImage;
    public TextView pocketMsgText;
    public TextView pocketMoneyText;
    public TextView pocketTypeText;

    public View cover;
    public View divider;

    public LuckyPacketMsgDealer msgDealer;
    public ContactNameManager contactResolver;
    public CouponManager packetHelper;

    public MsgLuckyPacketView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setMessage(final SIXmppMessage message) {
        // Reset first; each branch below only ever turns the cover on.
        cover.setVisibility(View.GONE);
        String phoneNum = AccountData.getInstance().getBindphonenumber();
        if(phoneNum == null) {
            phoneNum = "";
        }
        final LuckyPackeSendMessage sendMessage = msgDealer.parseSendMessage(message.textContent);
        // Single-chat path. The divider is set INVISIBLE rather than GONE, so it still takes up
        // its space.
        if ("0".equals(sendMessage.ntfy_recv_type)) {
            specialInfoLayout.setVisibility(GONE);
            divider.setVisibility(INVISIBLE);
            pocketHeadImage.setImageResource(R.drawable.app_luckypacket_msg_icon);
            // For transfers, the money field shows the amount and the type field shows the status.
            // hasCoupon is checked before isBound, so an already-held coupon shows as received
            // even if isBound is also true.
            if ("4".equals(sendMessage.coupon_type)) {
                pocketMoneyText.setText(getResources().getString(R.string.transfer_unit, sendMessage.coupon_amount));
                if (packetHelper.hasCoupon(sendMessage.couponid)) {
                    pocketTypeText.setText(getContext().getString(R.string.transfer_please_op_view2) + "-" + getContext().getString(R.string.transfer_has_received2));
                    cover.setVisibility(VISIBLE);
                } else if (packetHelper.isBound(sendMessage)) {
                    pocketTypeText.setText(getContext().getString(R.string.transfer_overtime));
                    cover.setVisibility(VISIBLE);
                } else {
                    pocketTypeText.setText(R.string.transfer_please_op_view2);
                }
            } else {
                // For other packets, the status text goes into the money field and the fixed
                // "luckypacket" label into the type field, the reverse of the transfer layout.
                if (packetHelper.hasCoupon(sendMessage.couponid)) {
                    pocketMoneyText.setText(getContext().getString(R.string.luckypacket_please_op_view2) + "-" + getContext().getString(R.string.luckypacket_has_received2));
                    cover.setVisibility(VISIBLE);
                } else if (packetHelper.isBound(sendMessage)) {
                    pocketMoneyText.setText(getContext().getString(R.string.luckypacket_overtime));
                    cover.setVisibility(VISIBLE);
                } else {
                    pocketMoneyText.setText(R.string.luckypacket_please_op_view2);
                }
                pocketTypeText.setText(R.string.luckypacket);
            }
        } else {
            //专属红包，先判断当前用户是否是接收者
            if (sendMessage.coupon_type.equals("2")) {
                // The exclusive-packet path requires coupon_type to be non-null and coupon_recv to
                // hold at least one entry, since get(0) runs unconditionally.
                specialInfoLayout.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                // Heads 2 and 3 are hidden first and then shown by count. For example, 2
                // recipients show heads 1 and 2, while 5 recipients show heads 1 to 3 but list all
                // five names.
                specialHead2.setVisibility(GONE);
                specialHead3.setVisibility(GONE);
                specialHead1.setMobile(sendMessage.coupon_recv.get(0));
                if (sendMessage.coupon_recv.size() > 1) {
                    specialHead2.setMobile(sendMessage.coupon_recv.get(1));
                    specialHead2.setVisibility(VISIBLE);
                }
                if (sendMessage.coupon_recv.size() > 2) {
                    specialHead3.setMobile(sendMessage.coupon_recv.get(2));
                    specialHead3.setVisibility(VISIBLE);
                }
                // Display names are joined with a comma between each pair and none at the end, so
                // ["a","b","c"] gives "A,B,C".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < sendMessage.coupon_recv.size(); i++) {
                    String mobile = sendMessage.coupon_recv.get(i);
                    buffer.append(contactResolver.getDisplayName(mobile));
                    if (i != sendMessage.coupon_recv.size() - 1) {
                        buffer.append(",");
                    }
                }

                specialMsgText.setText(getResources().getString(R.string.luckypacket_special_title, buffer.toString()));
                pocketHeadImage.setImageResource(R.drawable.app_luckypacket_special2);
                // Received or overtime status is shown only to recipients; anyone else sees the
                // plain exclusive label and no cover.
                if (packetHelper.isRecipient(sendMessage, phoneNum)) {
                    if (packetHelper.hasCoupon(sendMessage.couponid)) {
                        pocketTypeText.setText(getContext().getString(R.string.luckypacket_special) + "-" + getContext().getString(R.string.luckypacket_has_received2));
                        cover.setVisibility(VISIBLE);
                    } else if (packetHelper.isBound(sendMessage)) {
                        pocketTypeText.setText(getContext().getString(R.string.luckypacket_special) + "-" + getContext().getString(R.string.luckypacket_overtime));
                        cover.setVisibility(VISIBLE);
                    } else {
                        pocketTypeText.setText(R.string.luckypacket_special);
                    }
                } else {
                    pocketTypeText.setText(R.string.luckypacket_special);
                }
                // A single recipient gets the luckypacket_yuan suffix; several recipients get
                // luckypacket_yuan_person.
                pocketMoneyText.setText(sendMessage.coupon_amount + (sendMessage.coupon_recv.size() == 1 ? getResources().getString(R.string.luckypacket_yuan) : getResources().getString(R.string.luckypacket_yuan_person)));

            } else {
                // Group path. isBound is not consulted here; only hasCoupon adds the received
                // suffix and the cover.
                specialInfoLayout.setVisibility(GONE);
                divider.setVisibility(INVISIBLE);
                pocketHeadImage.setImageResource(R.drawable.app_luckypacket_msg_icon);
                pocketTypeText.setText(R.string.luckypacket_lucky);
                if ("4".equals(sendMessage.coupon_type)) {
                    String text = getContext().getString(R.string.transfer_please_op_view2);
                    if (packetHelper.hasCoupon(sendMessage.couponid)) {
                        text = StringBuildUtils.newBuilder(text, "-").append(getContext().getString(R.string.transfer_has_received2)).toString();
                        cover.setVisibility(VISIBLE);
                    }
                    pocketMoneyText.setText(text);
                } else {
                    String text = getContext().getString(R.string.luckypacket_please_op_view2);
                    if (packetHelper.hasCoupon(sendMessage.couponid)) {
                        text = StringBuildUtils.newBuilder(text, "-").append(getContext().getString(R.string.luckypacket_has_received2)).toString();
                        cover.setVisibility(VISIBLE);
                    }

                    pocketMoneyText.setText(text);
                }
            }
        }
        // The wishing text is set on every path.
        pocketMsgText.setText(sendMessage.wishing);

    }

    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLuckyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.message_luckypacket, this);

        contentLayout = (LinearLayout) findViewById(R.id.content);
        specialInfoLayout = (LinearLayout) findViewById(R.id.special_info);
        specialHead1 = (HeadRoundImageView) findViewById(R.id.special_head);
        specialHead2 = (HeadRoundImageView) findViewById(R.id.special_head2);
        specialHead3 = (HeadRoundImageView) findViewById(R.id.special_head3);

        specialMsgText = (TextView) findViewById(R.id.special_msg);

        cover = findViewById(R.id.cover);
        divider = findViewById(R.id.divider);

        LinearLayout pocketLayout = (LinearLayout) findViewById(R.id.pocket_info);
        pocketHeadImage = (ImageView) findViewById(R.id.pocket_head);

        pocketMsgText = (TextView) findViewById(R.id.pocket_msg);
        pocketMoneyText = (TextView) findViewById(R.id.pocket_money);
        pocketTypeText = (TextView) findViewById(R.id.pocket_type);

        // The cast needs the content layout's parent in message_luckypacket to be a
        // RelativeLayout. The width uses integer division of the screen width read at init time;
        // for example, a screenWidth of 1080 gives 5400 / 7 = 771.
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParam.width = BaseActivity.screenWidth * 5 / 7;

        msgDealer = new LuckyPacketMsgDealer();
        contactResolver = ChatManager.getInstance().getContactDao();
        packetHelper = new CouponManager(getContext());
    }
}

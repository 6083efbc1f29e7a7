/*
 * A banner that shows how many coupons are open in one chat and hides itself when there are none.
 * Every constructor creates the controller and then the view, and registers the view as a
 * lucky-packet listener. Only removeListener unregisters it, so the owner must call that.
 * loadPackets sets the chat and fills the shared packets list through the controller. Send and
 * disburse events posted to the handler then add or remove coupons in that list and refresh the
 * count. Tapping the banner opens the pool with the same list, and the close button only hides it.
 */
package com.ralreno.oncon.app.luckypacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponManager;
import unnamed.ChatTypes;
import unnamed.CouponData;

public class PacketPoolPopView extends LinearLayout implements SIXmppLuckyPacketListener {
    public TextView contentView;
    public View closeButton, poolPop;
    public String onconId;
    /**
     * Stays null until loadPackets runs, and is then read by the handler and the banner click.
     */
    public ChatTypes.ChatType chatType;
    /**
     * Created once in initView. loadPackets clears and refills it rather than replacing it, so the
     * handler and openPacketPool always see the same list object.
     */
    public List<CouponData> packets;
    public CouponManager controller;

    public PacketPoolPopView(Context context) {
        super(context);
        initController();
        initView();
    }

    public void initController() {
        controller = new CouponManager(getContext());
    }

    public void removeListener() {
        ListenerManager.getInstance().removeLuckyPacketListener(this);
    }

    @Override
    public void luckyPacketMessageSend(LuckyPackeSendMessage message) {
        handler.obtainMessage(1002, message).sendToTarget();
    }

    @Override
    public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage luckyPackeOvertimeMessage) {

    }

    @Override
    public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message) {
        handler.obtainMessage(1003, message).sendToTarget();
    }

    @Override
    public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage luckyPackeEnterAccountMessage) {

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reloads with the chat type and id stored by the last loadPackets call.
                case 1001:
                    // 重新load数据
                    loadPackets(chatType, onconId);
                    break;
                case 1002:
                    // The count shown is the list size after the controller's change, and it is
                    // updated only when a change is reported.
                    if (controller.addMatchingCoupon(chatType, onconId, packets, (LuckyPackeSendMessage) msg.obj)) {
                        setPacketCount(packets != null ? packets.size() : 0);
                    }
                    break;
                case 1003:
                    // Unlike the pool screen, a disburse event removes the coupon here, so the
                    // count drops.
                    if (controller.removeCoupon(packets, (LuckyPackeDisburseMessage) msg.obj)) {
                        setPacketCount(packets != null ? packets.size() : 0);
                    }
                    break;
            }
        }
    };

    /**
     * A size of zero or less hides the banner. Otherwise the size goes into the content text. If
     * setting the text throws, the banner is hidden and the error is logged.
     */
    private void setPacketCount(int size) {
        try {
            if (size <= 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                contentView.setText(getResources().getString(R.string.luckypacket_pool_pop_content, String.valueOf(size)));
            }
        } catch (Throwable t) {
            setVisibility(GONE);
            Log.exception(t);
        }
    }

    /**
     * Static helpers used by the load callback to reach this view.
     */
    public static void hide(PacketPoolPopView view) {
        view.setVisibility(GONE);
    }

    public static void updatePacketCount(PacketPoolPopView view, int size) {
        view.setPacketCount(size);
    }

    public void initView() {
        packets = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_pool_pop, this);
        contentView = (TextView) findViewById(R.id.content);
        closeButton = findViewById(R.id.close);
        poolPop = findViewById(R.id.pool_pop);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(PacketPoolPopView.this);
            }
        });
        poolPop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GROUP is encoded as "1" and anything else, including a chatType not yet set, as
                // "0".
                controller.openPacketPool(chatType == ChatTypes.ChatType.GROUP ? "1" : "0", onconId, packets);
            }
        });
        // Runs from every constructor, so each instance stays registered until removeListener is
        // called.
        ListenerManager.getInstance().addLuckyPacketListener(this);
    }

    public PacketPoolPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initController();
        initView();
    }

    public PacketPoolPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
        initView();
    }

    public void loadPackets(ChatTypes.ChatType chatType, String onconId) {
        // The chat is stored before loading so that later events and taps refer to it.
        this.onconId = onconId;
        this.chatType = chatType;
        controller.loadCoupons(
                this.chatType == ChatTypes.ChatType.GROUP ? "1" : "0",
                onconId,
                new CouponManager.LoadCallback() {
                    @Override
                    public void onResult(boolean ok, List<CouponData> couponData) {
                        // On success the contents are replaced and a null result counts as empty,
                        // so the count becomes 0 and the banner hides. On failure the banner hides
                        // but the old list is kept.
                        if (ok) {
                            packets.clear();
                            if (couponData != null) {
                                packets.addAll(couponData);
                            }
                            updatePacketCount(PacketPoolPopView.this, couponData == null ? 0 : couponData.size());
                        } else {
                            hide(PacketPoolPopView.this);
                        }
                    }
                });
    }

    /**
     * This constructor exists only from API 21, which added the defStyleRes parameter.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PacketPoolPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initController();
        initView();
    }
}

/*
 * Lists the coupons of one chat, named by the intent extras "onconId" and "type", starting from
 * the list passed as "couponBaseInfos". Pull to refresh asks the controller to reload through a
 * PacketPoolCallback. The activity registers as a lucky-packet listener in onCreate and
 * unregisters in onDestroy. Listener callbacks post messages to the handler, so the shared packets
 * list and the adapter change on the handler's thread. Send events may add a coupon and disburse
 * events may mark one used. Overtime and enter-account events are ignored.
 */
package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.util.List;

import unnamed.CouponManager;
import unnamed.ChatTypes;
import unnamed.PacketPoolCallback;
import unnamed.PacketPoolAdapter;
import unnamed.CouponData;
import unnamed.ListDividerDecoration;

public class PacketPoolActivity extends BaseActivity implements SIXmppLuckyPacketListener {

    /**
     * Chat id from the intent. It is required, along with chatType.
     */
    public String onconId;
    /**
     * "1" means a group chat here, and any other value is treated as one-to-one.
     */
    public String chatType;
    public PacketListView packetListView;
    public CouponManager controller;
    /**
     * Shared with the adapter and changed in place by the controller from handler messages.
     */
    public List<CouponData> packets;
    public PacketPoolAdapter adapter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onconId = getIntent().getStringExtra("onconId");
        chatType = getIntent().getStringExtra("type");
        // Finishes early when either extra is missing. The return skips setContentView and the
        // listener registration, so no event reaches this instance.
        if (TextUtils.isEmpty(onconId) || TextUtils.isEmpty(chatType)) {
            finish();
            return;
        }
        // May be null if the extra is absent. It is passed as it is to the adapter and the
        // controller.
        packets = (List<CouponData>) getIntent().getSerializableExtra("couponBaseInfos");
        setContentView(R.layout.app_luckypacket_pool_activity);
        controller = new CouponManager(this);
        packetListView = findViewById(R.id.listV);
        // The cast holds because PacketListView installs a LinearLayoutManager, and the divider
        // follows its vertical orientation.
        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(this,
                ((LinearLayoutManager) packetListView.recyclerView.getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.app_luckypacket_pool_item_divider));
        packetListView.recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new PacketPoolAdapter(this, controller, packets);
        packetListView.recyclerView.setAdapter(adapter);
        packetListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes sure the spinner shows while the reload runs.
                if (!packetListView.isRefreshing()) {
                    packetListView.setRefreshing(true);
                }
                controller.loadCoupons(chatType, onconId, new PacketPoolCallback(PacketPoolActivity.this));
            }
        });
        ListenerManager.getInstance().addLuckyPacketListener(this);
    }

    /**
     * Created with no looper argument while the activity is built, so messages are handled on that
     * thread's looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // Maps chatType to the enum with the same rule as elsewhere: "1" is GROUP,
                    // anything else is P2P. The adapter is redrawn only when the controller
                    // reports a change.
                    if (controller.addMatchingCoupon(
                            "1".equals(chatType) ? ChatTypes.ChatType.GROUP : ChatTypes.ChatType.P2P,
                            onconId, packets, (LuckyPackeSendMessage) msg.obj)) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1003:
                    // A disburse event marks the matching coupon used in place rather than
                    // removing it.
                    if (controller.markCouponUsed(packets, (LuckyPackeDisburseMessage) msg.obj)) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the listener stops holding this activity.
        ListenerManager.getInstance().removeLuckyPacketListener(this);
    }

    @Override
    public void luckyPacketMessageSend(LuckyPackeSendMessage luckyPackeSendMessage) {
        // Codes 1002 and 1003 must match the cases in handler.
        handler.obtainMessage(1002, luckyPackeSendMessage).sendToTarget();
    }

    @Override
    public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message) {

    }

    @Override
    public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage luckyPackeDisburseMessage) {
        handler.obtainMessage(1003, luckyPackeDisburseMessage).sendToTarget();
    }

    @Override
    public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage message) {

    }
}

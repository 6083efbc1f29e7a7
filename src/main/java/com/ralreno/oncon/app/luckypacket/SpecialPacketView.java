/*
 * Group packet form for chosen receivers: the typed amount is per person and the number view holds
 * the receiver count, so the submit label shows amount times count. Tapping the receiver row opens
 * the member picker through packetSender, and setSelectedMembers takes the picker's result back,
 * refilling selectedMemberMap and updating the count.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialPacketView extends PacketView {

    /**
     * Assigned in initView, which runs from the superclass constructor; neither field has an
     * initializer, which would reset them afterwards.
     */
    public LinearLayout receiverLayout;
    public TextView numberView;

    public SpecialPacketView(Context context) {
        super(context);

    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_group_2, this);

        receiverLayout = (LinearLayout) findViewById(R.id.receiver_layout);
        numberView =  (TextView) findViewById(R.id.number);
        findMoneyInput();
        findMemoViews();
        setupSubmitButton();
        // summaryView must be found before bindCountView, which hands it to the watcher; if found
        // later, the watcher would keep null and never update the summary.
        summaryView = (TextView) findViewById(R.id.sumary);
        if (summaryView != null) {
            summaryView.setText(getResources().getString(R.string.luckypacket_special_sumary_money_persion, "", ""));
        }
        bindCountView(numberView);

        receiverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing opens until selectedMembers is supplied from outside; the picker
                // receives selectedMemberMap itself.
                ArrayList<GroupMemberData> members = selectedMembers;
                if (members == null) {
                    return;
                }

                packetSender.openMemberList(members, selectedMemberMap);
            }
        });
        sceneType = "1";
        packetType = "2";
    }

    public SpecialPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedMembers(Intent data) {

        // The map's contents are replaced in place rather than the map being swapped, so the same
        // instance stays shared with the picker call and the submit handler. Setting numberView's
        // text fires the watcher, which recomputes personCount and the total.
        HashMap<String, GroupMemberData> selectedMember = (HashMap<String, GroupMemberData>) data.getSerializableExtra("selected");
        selectedMemberMap.clear();
        selectedMemberMap.putAll(selectedMember);
        numberView.setText(getResources().getString(R.string.luckypacket_receiver_count, selectedMember.size()));
    }
}

/*
 * One-to-one lucky packet form: it inflates its own layout, wires PacketView's shared money, memo
 * and submit views, and binds no count view so the count stays "1". It marks the scene as person
 * ("0") and the type as lucky ("1").
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

public class PersonPacketView extends PacketView {

    public PersonPacketView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_person_1, this);
        findMoneyInput();
        findMemoViews();
        setupSubmitButton();

        bindCountView(null);
        // sceneType and packetType are assigned after setupSubmitButton. The click handler reads
        // them at click time, so these values apply to every send.
        sceneType = "0";
        packetType = "1";

    }

    public PersonPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonPacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

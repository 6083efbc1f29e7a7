/*
 * Group lucky packet page: a PacketView whose layout adds a number field next to the money and
 * memo inputs that the base class handles.
 */
package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

/**
 * 群发红包
 */
public class LuckyPacketView extends PacketView {

    public EditText numberEdit;

    public LuckyPacketView(Context context) {
        super(context);
    }

    public LuckyPacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates first, because the find helpers search this layout. The number field is then passed
     * to bindCountView, and the two type codes are fixed for this page.
     */
    @Override
    public void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.app_luckypacket_send_group_1, this);

        numberEdit = findViewById(R.id.number);

        findMoneyInput();

        findMemoViews();

        setupSubmitButton();

        bindCountView(numberEdit);

        sceneType = "1";
        packetType = "1";
    }

}

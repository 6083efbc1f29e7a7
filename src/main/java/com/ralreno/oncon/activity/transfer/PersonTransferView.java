/*
 * Transfer-to-a-person form built on PacketView: initView swaps in its own layout and transfer
 * codes, then reuses the parent's money, memo, submit and count setup.
 */
package com.ralreno.oncon.activity.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.PacketView;

public class PersonTransferView extends PacketView {
    public PersonTransferView(Context context) {
        super(context);
    }

    public PersonTransferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonTransferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonTransferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        // The layout is attached as children first, so the setup calls below run after its views
        // exist.
        LayoutInflater.from(getContext()).inflate(R.layout.app_transfer_send_person_1, this);

        // Both codes are set before the setup calls, so anything those calls read already holds
        // the transfer values.
        sceneType = "0";
        packetType = "4";

        findMoneyInput();
        findMemoViews();
        setupSubmitButton();
        bindCountView(null);
    }
}

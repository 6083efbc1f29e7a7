/*
 * Shows a centred confirm/cancel dialog whose message text comes from the "message" argument.
 * onViewCreated binds the three views and fills the message, then onActivityCreated attaches the
 * click handlers, which relies on the fragment lifecycle calling onViewCreated first so the
 * buttons are not null. Either button notifies the optional DialogActionListener and then
 * dismisses the dialog. onStart sizes the window each time the dialog becomes visible.
 */
package com.ralreno.myyule.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseDialogFragment;

import unnamed.DialogActionListener;

public class ChoiceDialogFragment extends BaseDialogFragment {

    public DialogActionListener listener;

    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional: with none set, the button still closes the dialog.
                if(listener != null)
                    listener.onConfirm();

                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onCancel();

                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_dialog_play_list_clear, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.gravity = Gravity.CENTER;

        // Width is three quarters of the screen, with the multiply done before the integer divide;
        // on a 1080 px wide screen this gives 1080 * 3 / 4 = 810 px.
        params.width = getResources().getDisplayMetrics().widthPixels * 3/4;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        params.windowAnimations = R.style.AlertDialogScaleStyle;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        messageView = v.findViewById(R.id.message_TextView);
        confirmButton = v.findViewById(R.id.confirm_Button);
        cancelButton = v.findViewById(R.id.cancel_Button);

        Bundle bundle = getArguments();
        if(bundle != null) {
            String message;
            // Without a "message" key the message view keeps whatever text the layout gives it.
            if(bundle.containsKey("message")) {
                message = bundle.getString("message");
                messageView.setText(message);
            }
        }
    }
}

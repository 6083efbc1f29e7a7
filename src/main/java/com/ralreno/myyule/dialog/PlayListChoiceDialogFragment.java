/*
 * Shows a centred yes/no dialog whose text comes from the "message" argument and reports the
 * tapped button to an ActionConfirmListener before closing. The caller supplies the arguments and
 * the listener; views are bound in onViewCreated and then filled and wired in onActivityCreated.
 */
package com.ralreno.myyule.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseDialogFragment;

import unnamed.ActionConfirmListener;

public class PlayListChoiceDialogFragment extends BaseDialogFragment {

    public TextView messageText;

    public TextView confirmButton;

    public TextView cancelButton;

    /**
     * Holds an empty string when the arguments carry no "message" key.
     */
    public String message;

    /**
     * Must be set before either button is tapped, because both click handlers call it without a
     * null check.
     */
    public ActionConfirmListener listener;

    public void setListener(ActionConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_dialog_play_list_clear, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Width is three quarters of the screen width in pixels, for example 810 px on a display
        // 1080 px wide.
        attributes.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageText = view.findViewById(R.id.message_TextView);
        confirmButton = view.findViewById(R.id.confirm_Button);
        cancelButton = view.findViewById(R.id.cancel_Button);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("message")) {
            message = bundle.getString("message");
        } else {
            message = "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageText.setText(message);
        // Each button first notifies the listener and then closes the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
    }
}

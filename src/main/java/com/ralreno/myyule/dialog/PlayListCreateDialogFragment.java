/*
 * Asks for a new playlist name in a centred dialog and passes the trimmed name to a
 * PlaylistCreateListener. Views are bound in onViewCreated and wired in onActivityCreated, and
 * cancel simply closes the dialog.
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

import unnamed.PlaylistCreateListener;
import unnamed.PushHelper;

public class PlayListCreateDialogFragment extends BaseDialogFragment {

    public TextView nameEditText, confirmButton, cancelButton;

    public PlaylistCreateListener listener;

    public void setListener(PlaylistCreateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_dialog_song_list_create, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Three quarters of the screen width, for example 810 px on a display 1080 px wide.
        attributes.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEditText = view.findViewById(R.id.add_SongList_EditText);
        confirmButton = view.findViewById(R.id.add_SongList_Confirm_Button);
        cancelButton = view.findViewById(R.id.add_SongList_Cancel_Button);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed first, so input made only of spaces is rejected with a
                // toast and the dialog stays open; "  Rock " is passed on as "Rock".
                String name = nameEditText.getText().toString().trim();
                if (name.length() == 0) {
                    PushHelper.showToast("歌单名称不能为空，请重新输入");
                    return;
                }
                // Without a listener a confirm tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onCreate(name);
                    dismiss();
                }

            }
        });
    }
}

/*
 * Shows a chat message that carries a file: it turns the byte count into a short size label, picks
 * an icon for the file's type, and fills in the name and size text. The icon goes on the
 * receive-side or the send-side image view, depending on the message's direction. Every
 * constructor calls initView first, so the child views exist before setMessage reads them. Any
 * exception in setMessage blanks the view rather than leaving partial content.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import java.text.DecimalFormat;

import unnamed.FileUtil;
import unnamed.MessageUtils;
import unnamed.MessageView;

public class MsgFileView extends LinearLayout implements MessageView {
    public ImageView sendImage , receiveImage;
    public TextView fileNameView;
    public TextView fileSizeView;
    public MsgFileView(Context context) {
        super(context);
        initView();
    }

    public MsgFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    /**
     * Inflates the layout into this view and caches its four children; setMessage assumes these
     * fields are non-null.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_file, this);
        sendImage = (ImageView) findViewById(R.id.message_file_image);
        fileNameView = (TextView) findViewById(R.id.message_file_name);
        fileSizeView = (TextView) findViewById(R.id.message_file_size);
        receiveImage = (ImageView) findViewById(R.id.message_file_image2);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        try {
            // The byte count is held as a float, so the KB and MB branches divide without integer
            // truncation.
            float fSize = message.imageFileSize;
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String fileSize;
            // Both checks are strictly greater than, so exactly 1024 stays in bytes: 1572864 gives
            // "1.5MB", 2048 gives "2KB", and 500 gives "500.0B", because a float concatenated to a
            // string keeps its ".0".
            if (fSize > 1024 * 1024) {
                fileSize = decimalFormat.format(fSize / 1024 / 1024) + "MB";
            } else if (fSize > 1024) {
                fileSize = decimalFormat.format(fSize / 1024) + "KB";
            } else {
                fileSize = fSize + "B";
            }
            String fileType = FileUtil.getFileType(message.imageName);
            // If getFileType returned null, toLowerCase would throw, and the catch below would
            // blank the view.
            int drawbleID = MessageUtils.getFileIconRes(fileType.toLowerCase());
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                receiveImage.setVisibility(VISIBLE);
                receiveImage.setImageResource(drawbleID);
                sendImage.setVisibility(GONE);
            } else if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                receiveImage.setVisibility(GONE);
                sendImage.setVisibility(VISIBLE);
                sendImage.setImageResource(drawbleID);
            } else {
                sendImage.setVisibility(GONE);
                receiveImage.setVisibility(GONE);
            }

            fileNameView.setText(message.imageName);
            fileSizeView.setText(fileSize);
        } catch (Exception e) {
            Log.e("MsgFileView", "setMessage failed", e);
            fileNameView.setText("");
            fileSizeView.setText("");
            sendImage.setVisibility(GONE);
            receiveImage.setVisibility(GONE);
        }
    }
}

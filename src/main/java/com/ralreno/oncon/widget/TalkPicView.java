package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.io.File;

/**
 * A talk-picture message bubble (a picture with a voice note): the picture, as an image bubble
 * shows it, and the voice fetched onto the device (audioPath), which a tap hands the viewer
 * (MessageClickHandler's "audioid") to play.
 */
public class TalkPicView extends MsgImageView {

    public TalkPicView(Context context) {
        super(context);
    }

    public TalkPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        super.setMessage(message);
        if (TextUtils.isEmpty(message.audioPath) && !TextUtils.isEmpty(message.audioFileId)) {
            if (new File(IMDataDB.FILE_TEMP_DIC + message.audioFileId).exists()) {
                message.audioPath = IMDataDB.FILE_TEMP_DIC + message.audioFileId;
            } else {
                message.downloadFile(getContext(), SIXmppMessage.DownloadType.TYPE_AUDIO, null);
            }
        }
    }
}

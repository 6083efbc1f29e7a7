/*
 * Renders a video-conference invitation as a card with an image, a title, content and an enter
 * link. setMessage extracts the room id from the message text, asks the invite provider for the
 * conference, and draws what is available right away. When the provider later delivers the data,
 * the callback stores it and sends what == 0 to the handler, which redraws through refreshView.
 * Results for any id other than the currently bound messageId are dropped. Long-click listeners
 * and tags are forwarded to the inner root layout.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.VideoConfData;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.BlockChecker;
import unnamed.MessageUtils;
import unnamed.MessageView;
import unnamed.StoragePaths;
import unnamed.VideoConfInviteProvider;

public class MsgVideoConfView extends LinearLayout implements MessageView {

    public TextView titleText, contentText, enterText;
    public ImageView imageView;
    public LinearLayout rootLayout;
    public VideoConfInviteProvider confLoader;
    public BlockChecker confHelper;
    public String roomId;
    public VideoConfData videoConf;
    public String messageId;

    /**
     * Created with the view, so redraw requests run on the looper of the thread that constructed
     * it.
     */
    public ConfHandler handler = new ConfHandler();

    /**
     * Invite callback that knows its view: the provider stores a loaded conference on owner and
     * redraws it through owner's handler.
     */
    public class InviteListener implements VideoConfInviteProvider.InviteCallback {
        /**
         * Holds the enclosing view. The base callbacks do nothing and are overridden where the
         * listener is created.
         */
        public final MsgVideoConfView owner = MsgVideoConfView.this;

        public void onsuccess(VideoConfData conf) {
        }

        public void onfailure(String msg) {
        }
    }

    @SuppressLint("HandlerLeak")
    public class ConfHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MsgVideoConfView.refreshView(MsgVideoConfView.this);
            }
        }
    }

    /**
     * Resolved once at class initialization, which requires MyApplication.instance to be set
     * before this class is first used.
     */
    private static final int containerMeasureOff = MyApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.dp3);

    private static final int imageMeasureOff = MyApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.dp8);

    private static final int textMeasureOff = MyApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.dp10);

    public MsgVideoConfView(Context context) {
        super(context);
        this.initView();
    }

    public MsgVideoConfView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public MsgVideoConfView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgVideoConfView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }

    public static void refreshView(MsgVideoConfView view) {
        view.updateView();
    }

    public final void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_videoconf, this);
        imageView = (ImageView) this.findViewById(R.id.image);
        titleText = (TextView) this.findViewById(R.id.title);
        contentText = (TextView) this.findViewById(R.id.content);
        enterText = (TextView) this.findViewById(R.id.enter);
        rootLayout = (LinearLayout) this.findViewById(R.id.rootLL);
        confLoader = new VideoConfInviteProvider(this.getContext());
    }

    @Override
    public void setMessage(SIXmppMessage msg) {
        // A new BlockChecker is made on each bind; the enter link calls it to offer call options
        // for the room.
        confHelper = new BlockChecker(this.getContext());
        try {
            messageId = msg.id;
            // Captured for the callback, which compares it with the latest messageId so that a
            // reply for a message this view no longer shows is ignored.
            final String boundId = msg.id;

            String url = msg.textContent;
            // Takes the text after the marker. If the marker is absent, indexOf returns -1 and the
            // substring starts at 23. A null or too-short text throws into the catch below,
            // leaving roomId, videoConf and the click listener from the previous bind.
            roomId = url.substring(url.indexOf("1b5764c3687efbdf?roomid=") + 24);
            // returns the cached conference, or null while it is loaded in the background
            videoConf = confLoader.loadVideoConf(msg.id, roomId, new InviteListener() {

                @Override
                public void onsuccess(VideoConfData conf) {
                    if (!TextUtils.equals(boundId, messageId)) {
                        return;
                    }
                    videoConf = conf;
                    // Redraws through the handler so the view changes happen on its looper thread.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onfailure(String msg) {

                }
            });
            // Draws immediately with whatever loadVideoConf returned, including null.
            updateView();
            enterText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confHelper.showCallOptions(roomId, roomId);
                }
            });
        } catch (Exception e) {

        }
    }

    public final void updateView() {
        // While videoConf is null, the title and content are cleared and the placeholder image is shown.
        if (videoConf != null) {
            titleText.setText(videoConf.title);
            contentText.setText(videoConf.content);

            // With no image URL, the image view keeps its current content.
            if (!TextUtils.isEmpty(videoConf.image)) {
                String imageUrl = videoConf.image;
                String imageName = "";
                if (TextUtils.isEmpty(imageUrl)) {
                    imageName = "";
                } else {
                    imageName = MessageUtils.getLastPathSegment(imageUrl);
                }
                // The cache path is StoragePaths.picNewsDir, then the message id, then the URL's
                // last path segment, with no separator. It is passed with ic_msg_videoconf to
                // FaceHelper.loadPicByGlide.
                String imagePath = StoragePaths.picNewsDir + messageId + imageName;
                FaceHelper.loadPicByGlide(getContext(), imageUrl, imagePath,
                        R.drawable.ic_msg_videoconf, imageView);
            }
        } else {
            titleText.setText("");
            contentText.setText("");
            imageView.setImageResource(R.drawable.ic_msg_videoconf);
        }
    }

    /**
     * 设置点击背景时，长安弹出的长安效果框
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Forwards to the root layout instead of this view, so long presses on the card reach the
        // listener.
        rootLayout.setOnLongClickListener(l);

    }

    /**
     * 设置存储值
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        // The tag goes on both this view and the root layout, so a listener that reads it from the
        // long-pressed root layout finds the same value.
        rootLayout.setTag(key, tag);
    }

}

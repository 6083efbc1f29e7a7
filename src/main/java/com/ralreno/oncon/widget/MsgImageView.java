/*
 * Shows an image message as a chat bubble sized to the picture. setMessage takes the bubble
 * direction from the message's source type, while bindMessage takes it from the caller. Both pick
 * a local path and, when the thumbnail id allows it, a download URL, then hand off to loadImage.
 * If the local file exists, displayImage sizes the bubble from the file's bounds via setWH and
 * loads it with Glide. Otherwise a placeholder is shown while Glide downloads the URL, and the
 * result is saved to the local path and a PendingImage is posted to the handler. loadImage and
 * displayImage read message.sourceType, so message must be assigned before either runs.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

import unnamed.ApiClient5;
import unnamed.ImageFileCheckTask;
import unnamed.ImageUtils;
import unnamed.MessageView;

public class MsgImageView extends LinearLayout implements MessageView {
    // 显示样式
    public BubbleImageView bubbleImage;
    /**
     * Computed once when the class loads, from the application's resources, so
     * MyApplication.instance must already be set by then; both values are in pixels.
     */
    public static final int minWidth = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.image_min_w);
    public static final int maxWidth = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.image_max_w);
    /**
     * The default and tall bubbles are minWidth wide and maxWidth high, and the wide bubble swaps
     * the two.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(minWidth, maxWidth);
    public static final LinearLayout.LayoutParams tallLayoutParams = new LinearLayout.LayoutParams(minWidth, maxWidth);
    public static final LinearLayout.LayoutParams wideLayoutParams = new LinearLayout.LayoutParams(maxWidth, minWidth);

    public Resources res = null;
    /**
     * Set in initView from the display metrics; setWH multiplies raw image pixels by it.
     */
    public float density = 0;
    public SIXmppMessage message;
    public Handler handler;

    /** An image being saved to imagePath, to be shown on this view once the file is there. */
    public class PendingImage {
        /**
         * Gives whoever holds a PendingImage both the path and the view the image belongs to.
         */
        public final MsgImageView outer = MsgImageView.this;
        public final String imagePath;

        public PendingImage(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * Static entry point that shows an existing image file on the given view, including resizing
     * its bubble.
     */
    public static void showImage(MsgImageView view, String imagePath) {
        view.displayImage(imagePath);
    }
    public MsgImageView(Context context) {
        super(context);
        initView();
    }

    public MsgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    @Override
    public void setMessage(SIXmppMessage message) {
        try {
            this.message = message;
            // Direction 0 is the default; only SEND_MESSAGE switches it to 1.
            bubbleImage.direction = 0;
            if (SIXmppMessage.SourceType.SEND_MESSAGE == message.sourceType) {
                bubbleImage.direction = 1;
            }
            String msgImagePath = "";
            String msgImageUrl = "";
            // A download URL is built only for an id longer than 11 characters; otherwise it stays
            // empty, and loadImage can only show a local file.
            if (!TextUtils.isEmpty(message.thumbnailFileId) && message.thumbnailFileId.length() > 11) {
                msgImageUrl = ApiClient5.getDownloadUrl(message.thumbnailFileId);
            }
            // The full image path wins over the thumbnail path when both are set.
            if (!TextUtils.isEmpty(message.imagePath)) {
                msgImagePath = message.imagePath;
            } else  if (!TextUtils.isEmpty(message.thumbnailPath)) {
                msgImagePath = message.thumbnailPath;
            }

            // When no usable local file exists, the path becomes FILE_TEMP_DIC plus the thumbnail
            // id. loadImage checks this path first and saves the downloaded image there, so a
            // later bind finds it locally.
            if ((TextUtils.isEmpty(msgImagePath) || !new File(msgImagePath).exists())
                    && !TextUtils.isEmpty(message.thumbnailFileId)) {
                msgImagePath = IMDataDB.FILE_TEMP_DIC + message.thumbnailFileId;
            }
            // Exceptions are swallowed, leaving the bubble with whatever it showed before.
            loadImage(msgImagePath, msgImageUrl);
        } catch (Exception e) {

        }
    }

    /**
     * Sizes the bubble from the image file's dimensions, keeping its aspect ratio and clamping its
     * longer side into [minWidth, maxWidth].
     */
    private void setWH(String msgImagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(msgImagePath, opts);

        int bubbleHeight = (int) (opts.outHeight * density);
        int bubbleWidth = (int) (opts.outWidth * density);
        // This is integer division, so it fires only when the height is at least four times the
        // width. For example, with density 2, a 100x500 file gives 200x1000, 1000/200 = 5, and the
        // tall layout is used.
        if (bubbleHeight / bubbleWidth > 3) {
            bubbleImage.setLayoutParams(tallLayoutParams);
            return;

        } else if (bubbleWidth / bubbleHeight > 3) {
            bubbleImage.setLayoutParams(wideLayoutParams);
            return;

        }
        // The longer side is clamped and the other side scaled by the same factor. Say maxWidth is
        // 400: a 600x300 bubble becomes 400 wide and 400/600*300 = 200 high. A square image takes
        // the width branch.
        if (bubbleHeight > bubbleWidth) {
            if (bubbleHeight > maxWidth) {
                bubbleWidth = (int) (maxWidth / (double) bubbleHeight * bubbleWidth);
                bubbleHeight = maxWidth;
            } else if (bubbleHeight < minWidth) {
                bubbleWidth = (int) (minWidth / (double) bubbleHeight * bubbleWidth);
                bubbleHeight = minWidth;
            }
        } else {
            if (bubbleWidth > maxWidth) {
                bubbleHeight = (int) (maxWidth / (double) bubbleWidth * bubbleHeight);
                bubbleWidth = maxWidth;
            } else if (bubbleWidth < minWidth) {
                bubbleHeight = (int) (minWidth / (double) bubbleWidth * bubbleHeight);
                bubbleWidth = minWidth;
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bubbleWidth, bubbleHeight);
        bubbleImage.setLayoutParams(params);
    }


    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_image, this);
        bubbleImage = (BubbleImageView) findViewById(R.id.message_image_image);
        TextView textView = (TextView) findViewById(R.id.message_image_text);
        res = MyApplication.instance.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        // A no-argument Handler binds to the looper of the thread that builds the view, so posts
        // from Glide callbacks run there.
        handler = new Handler();
    }

    /**
     * Same as setMessage, except that the bubble direction is the caller's type value instead of
     * being derived from the source type.
     */
    public void bindMessage(SIXmppMessage message, int type) {
        try {
            this.message = message;
            bubbleImage.direction = type;
            String msgImagePath = "";
            String msgImageUrl = "";
            if (!TextUtils.isEmpty(message.thumbnailFileId) && message.thumbnailFileId.length() > 11) {
                msgImageUrl = ApiClient5.getDownloadUrl(message.thumbnailFileId);
            }
            if (!TextUtils.isEmpty(message.imagePath)) {
                msgImagePath = message.imagePath;
            } else  if (!TextUtils.isEmpty(message.thumbnailPath)) {
                msgImagePath = message.thumbnailPath;
            }

            if ((TextUtils.isEmpty(msgImagePath) || !new File(msgImagePath).exists())
                    && !TextUtils.isEmpty(message.thumbnailFileId)) {
                msgImagePath = IMDataDB.FILE_TEMP_DIC + message.thumbnailFileId;
            }
            loadImage(msgImagePath, msgImageUrl);
        } catch (Exception e) {

        }
    }

    /**
     * A local file wins. A URL is only used when the file is missing, and with neither, the view
     * is left untouched.
     */
    public final void loadImage(String msgImagePath, String msgImageUrl) {
        File msgImageFile = null;
        if (!TextUtils.isEmpty(msgImagePath)) {
            msgImageFile = new File(msgImagePath);
        }
        if (msgImageFile != null && msgImageFile.exists()) {
            displayImage(msgImagePath);
        } else if (!TextUtils.isEmpty(msgImageUrl)) {
            // The image's real size is unknown before download, so the bubble gets fixed default
            // bounds, capped at maxWidth both ways, with a stock picture.
            bubbleImage.setLayoutParams(defaultLayoutParams);
            bubbleImage.setMaxWidth(maxWidth);
            bubbleImage.setMaxHeight(maxWidth);
            bubbleImage.setImageResource(R.drawable.defaultpic);
            bubbleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // A final copy, so the anonymous listener can capture it.
            final String finalMsgImagePath = msgImagePath;
            RequestOptions requestOptions = new RequestOptions().fitCenter()
                    .placeholder(message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ?
                            R.color.color_bg_msg_incoming : R.color.color_bg_msg_outgoing);

            // Using the application context means the request is not tied to an activity's
            // lifecycle.
            Glide.with(MyApplication.instance)
                    .load(msgImageUrl)
                    .apply(requestOptions)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // Glide loads Drawables unless told otherwise, so this cast matches
                            // the default load.
                            Drawable resource1 = (Drawable) resource;

                            // The download is saved only when there is a target path. The
                            // PendingImage is then posted rather than handled inline, so the check
                            // runs later on the handler's thread.
                            if (!TextUtils.isEmpty(finalMsgImagePath)) {
                                ImageUtils.saveDrawable(finalMsgImagePath, resource1);
                                handler.post(new ImageFileCheckTask(new PendingImage(finalMsgImagePath)));
                            }
                            // Returning false lets Glide still put the downloaded image into
                            // bubbleImage itself.
                            return false;
                        }
                    })
                    .into(bubbleImage);
        }
    }

    /**
     * The bubble is sized from the file's bounds before the load starts, so the layout is fixed
     * before the bitmap arrives.
     */
    public final void displayImage(String filePath) {
        setWH(filePath);

        RequestOptions requestOptions = new RequestOptions().fitCenter()
                .placeholder(message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE ?
                        R.color.color_bg_msg_incoming : R.color.color_bg_msg_outgoing);

        Glide.with(MyApplication.instance)
                .load(filePath)
                .apply(requestOptions)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable resource1 = (Drawable) resource;
                        // Replaces the FIT_CENTER that loadImage sets for its placeholder, once
                        // the real image is in place.
                        bubbleImage.setScaleType(ImageView.ScaleType.FIT_START);

                        return false;
                    }
                })
                .into(bubbleImage);
    }
}

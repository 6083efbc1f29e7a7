/*
 * Shows a chat message as a link card with title, description, optional source line and optional
 * image. Each constructor inflates the link layout through initViews. setMessage parses the
 * message text into a key-value map, fills the views, picks the bubble style by direction, and
 * loads the image only when a URL is present. Tapping the card opens the link in the in-app web
 * view. Long-click listeners and keyed tags are forwarded to the content bubble.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.HashMap;

import unnamed.MessageParser;
import unnamed.MessageUtils;
import unnamed.MessageView;
import unnamed.StoragePaths;

public class MsgLinkView extends LinearLayout implements MessageView {
    public TextView titleView, descView, sourceView;
    public ImageView imageView;
    /**
     * These string fields hold the latest bound values. The tap handler reads link when tapped.
     */
    public String msgId;
    public String link;
    public String title;
    public String sourceName;
    public String imageUrl;
    public String desc;
    public LinearLayout sourceLayout;
    public LinearLayout contentLayout;
    public LinearLayout rootLayout;

    public MsgLinkView(Context context) {
        super(context);
        initViews();
    }

    public MsgLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Must run before setMessage. The root width is three fifths of the screen width in integer
     * math, for example 1080 * 3 / 5 = 648, and height wraps the content.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_link, this);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        sourceView = findViewById(R.id.source);
        contentLayout = findViewById(R.id.content);
        sourceLayout = findViewById(R.id.sourceLL);
        rootLayout=findViewById(R.id.rootLL);
        LayoutParams layoutParams = new LayoutParams(BaseActivity.screenWidth * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
    }

    public void setMessage(final SIXmppMessage message) {
        // Parsing happens outside the try, so its failure reaches the caller. Later failures stop
        // the remaining steps without notice.
        HashMap<String, String> map = MessageParser.parseTextContent(message.textContent);

        try {
            msgId = message.id;
            // Missing keys become empty strings, so setText and the intent extra never get null
            // from an absent entry.
            title = map.containsKey("title") ? map.get("title") : "";
            titleView.setText(title);
            desc = map.containsKey("desc") ? map.get("desc") : "";
            descView.setText(desc);
            sourceName = map.containsKey("source") ? map.get("source") : "";
            // The source row is hidden when the source is empty and made visible otherwise. Its
            // text is set before the row is shown.
            if (TextUtils.isEmpty(sourceName)) {
                sourceLayout.setVisibility(GONE);
            } else {
                sourceView.setText(sourceName);
                sourceLayout.setVisibility(VISIBLE);
            }
            link = map.containsKey("link") ? map.get("link") : "";
            // This card reads its image from the key img_url and its target from link.
            imageUrl = map.containsKey("img_url") ? map.get("img_url") : "";


            // Sent messages use the outgoing bubble with the source row aligned right. All others
            // use the incoming bubble aligned left.
            if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
                sourceLayout.setGravity(Gravity.RIGHT);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
                sourceLayout.setGravity(Gravity.LEFT);
            }
            // When img_url is absent or empty, no image load is started and the image view is left
            // as it was.
            if (!TextUtils.isEmpty(imageUrl)) {
                String newsImgFileName = "";
                if (!TextUtils.isEmpty(imageUrl)) {
                    newsImgFileName = MessageUtils.getLastPathSegment(imageUrl);
                }
                // The cache file is picNewsDir + msgId + last path segment with no separator. For
                // id "7" and segment "a.png" that is picNewsDir + "7a.png".
                String newsImgPath = StoragePaths.picNewsDir + msgId + newsImgFileName;

                FaceHelper.loadPicByGlide(getContext(), imageUrl, newsImgPath, R.drawable.file_post, imageView);
            }
            // The web view receives only the link, under the extra "url", and gets an empty string
            // when the message had none.
            contentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", link);
                    getContext().startActivity(intent);
                }
            });
        } catch(Exception ex) {
        }
    }

    /**
     * Long presses are routed to the content bubble, which also carries the tap handler.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        contentLayout.setOnLongClickListener(listener);
    }

    /**
     * The tag is mirrored onto the content bubble so listeners given that view can look up the
     * same key.
     */
    @Override
    public void setTag(final int key, final Object tag) {
        super.setTag(key, tag);
        contentLayout.setTag(key, tag);
    }
}

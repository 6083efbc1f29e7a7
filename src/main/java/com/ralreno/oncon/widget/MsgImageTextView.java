/*
 * Shows a chat message as a news card with title, brief, author, image and a detail link. Each
 * constructor inflates the card layout and caches its child views through initViews. setMessage
 * parses the message text into a key-value map, fills the views and fields, picks the bubble style
 * by message direction, loads the image, and installs tap handlers. Tapping the card opens the
 * news detail screen with the card's fields as extras. Tapping the author row opens the public
 * account. Long-click listeners and keyed tags go to the content bubble.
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
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.HashMap;

import unnamed.MessageParser;
import unnamed.MessageUtils;
import unnamed.MessageView;
import unnamed.PublicAccountManager;
import unnamed.StoragePaths;

public class MsgImageTextView extends LinearLayout implements MessageView {
    public TextView titleView, briefView, authorView;
    public ImageView imageView;
    /**
     * Fields from msgId to imageUrl keep the values of the latest setMessage call. The click
     * listeners read them at tap time, so a tap always sends what was bound last.
     */
    public String msgId;
    public String detailUrl;
    public String pubAccount;
    public String newsTitle;
    public String brief;
    public String authorName;
    public LinearLayout authorLayout;
    public String imageUrl;
    public PublicAccountManager pubAccountHelper;
    public LinearLayout contentLayout;
    public LinearLayout rootLayout;

    public MsgImageTextView(Context context) {
        super(context);
        initViews();
    }

    public MsgImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Must run before setMessage, which dereferences every cached view. The root width is three
     * fifths of the screen width, computed in integers with the multiply first, so a 1080-pixel
     * screen gives 1080 * 3 / 5 = 648. Height wraps the content. One PublicAccountManager is
     * created per view and reused by every author tap.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_imagetext, this);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        briefView = findViewById(R.id.brief);
        authorView = findViewById(R.id.author);
        contentLayout = findViewById(R.id.content);
        authorLayout = findViewById(R.id.authorLL);
        rootLayout=findViewById(R.id.rootLL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        pubAccountHelper = new PublicAccountManager(getContext());
    }

    public void setMessage(final SIXmppMessage message) {
        // Parsing sits outside the try, so a failure here reaches the caller. An exception inside
        // the try stops the remaining steps, and the view keeps whatever was already set.
        HashMap<String, String> map = MessageParser.parseTextContent(message.textContent);
        try {
            msgId = message.id;

            // Each missing key becomes an empty string rather than null, so the views and intent
            // extras never receive null from the map's absent entries.
            newsTitle = map.containsKey("title") ? map.get("title") : "";
            titleView.setText(newsTitle);
            brief = map.containsKey("brief") ? map.get("brief") : "";
            briefView.setText(brief);
            pubAccount = map.containsKey("pub_account") ? map.get("pub_account") : "";
            authorName = map.containsKey("author") ? map.get("author") : "";
            // The author row is hidden when the author is missing or empty, and shown again when a
            // later message has one, so recycled views stay correct.
            if(TextUtils.isEmpty(authorName)) {
                authorLayout.setVisibility(GONE);
            } else {
                authorLayout.setVisibility(VISIBLE);
                authorView.setText(authorName);
            }
            detailUrl = map.containsKey("detail_url") ? map.get("detail_url") : "";
            imageUrl=map.containsKey("image_url") ? map.get("image_url") : "";

            // Sent messages get the outgoing bubble with the author row aligned right. Every other
            // source type is treated as incoming and aligned left.
            if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
                authorLayout.setGravity(Gravity.RIGHT);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
                authorLayout.setGravity(Gravity.LEFT);
            }
            // The cache path is picNewsDir followed by msgId and the URL's last path segment, with
            // no separator between them. For id "m42" and segment "p1.jpg" it becomes picNewsDir +
            // "m42p1.jpg". With no image URL, the file name is empty and the path is picNewsDir +
            // msgId.
            String newsImgFileName = "";
            if (!TextUtils.isEmpty(imageUrl)) {
                newsImgFileName = MessageUtils.getLastPathSegment(imageUrl);
            }
            String newsImgPath = StoragePaths.picNewsDir + msgId + newsImgFileName;
            // The loader is called even when imageUrl is empty. R.drawable.file_post is passed as
            // its fallback image.
            FaceHelper.loadPicByGlide(getContext(), imageUrl, newsImgPath, R.drawable.file_post, imageView);
            // The extras carry every parsed field. isSend is worked out from the message captured
            // at bind time, not from a field.
            contentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
                    intent.putExtra("key_news_url", detailUrl);
                    intent.putExtra("key_news_title", newsTitle);
                    intent.putExtra("msgIdStr", msgId);
                    intent.putExtra("brief",brief);
                    intent.putExtra("pub_account",pubAccount);
                    intent.putExtra("author",authorName);
                    intent.putExtra("image_url",imageUrl);
                    intent.putExtra("isSend",message.sourceType==SIXmppMessage.SourceType.SEND_MESSAGE);
                    getContext().startActivity(intent);
                }
            });
            // Opens the public account named by the card's pub_account value, which may be an
            // empty string.
            authorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pubAccountHelper.openPublicAccount(pubAccount);
                }
            });
        } catch(Exception e) {
        }
    }

    /**
     * Long-click listeners are attached to the content bubble, the same view that holds the tap
     * handler, rather than to this outer layout.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        contentLayout.setOnLongClickListener(listener);
    }

    /**
     * The tag is stored on both this view and the content bubble. A listener that receives the
     * bubble as its view can then read the same keyed tag.
     */
    @Override
    public void setTag(final int key, final Object tag) {
        super.setTag(key, tag);
        contentLayout.setTag(key, tag);
    }
}

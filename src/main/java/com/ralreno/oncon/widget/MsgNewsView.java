/*
 * Renders a news message either as one article card or as a stacked card of several articles, and
 * opens the detail screen for whichever block is tapped. setMessage parses the message text into
 * newsData, adds the message id, sender, sender display name and time, and then rebuilds all
 * children based on the count field. Every clickable block is recorded in itemViews, so long-click
 * listeners and tags set on this view are passed on to those blocks. onClick reads newsData, so it
 * depends on setMessage having run.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ChatManager;
import unnamed.ChildNewsLayout;
import unnamed.ContactNameManager;
import unnamed.GeneralUtils;
import unnamed.MessageUtils;
import unnamed.MessageView;
import unnamed.NewsInfo;
import unnamed.StoragePaths;
import unnamed.StringBuildUtils;

public class MsgNewsView extends LinearLayout implements MessageView, View.OnClickListener {
    /**
     * Holds the clickable blocks of the current layout. setMessage clears and refills it, and
     * setOnLongClickListener and setTag forward to each entry. A listener set before setMessage
     * reaches only the blocks that existed at that time.
     */
    public List<ViewGroup> itemViews = new ArrayList<>();
    /**
     * Taken from ChatManager and used to turn the sender account into the author display name.
     */
    public ContactNameManager nameResolver;
    public NewsInfo newsData;

    /**
     * Every constructor runs this, so nameResolver is ready before setMessage uses it.
     */
    public final void initManager() {
        nameResolver = ChatManager.getInstance().getContactDao();
    }

    public MsgNewsView(Context context) {
        super(context);
        initManager();
    }

    public MsgNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initManager();
    }

    public MsgNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initManager();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initManager();
    }

    @Override
    public void onClick(View v) {
        // The message time goes into a Calendar so it can be formatted and appended on a new line
        // after the brief sent to the detail screen.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(newsData.time);

        int id = v.getId();
        // The single card and the top card both send the main article's url, title, brief and
        // image with identical extras. All three branches pass isSend as false.
        if (id == R.id.singleLayout) {
                Intent singleIntent = new Intent(getContext(), IMNewsDetailActivity.class);
                singleIntent.putExtra("key_news_url", newsData.newsUrl);
                singleIntent.putExtra("key_news_title", newsData.title);
                singleIntent.putExtra("msgIdStr", newsData.msgId);
                singleIntent.putExtra("brief", newsData.brief + "\n"
                        + GeneralUtils.formatDate(c.getTime(), "-"));
                singleIntent.putExtra("pub_account", newsData.pubAccount);
                singleIntent.putExtra("author", newsData.author);
                singleIntent.putExtra("image_url", newsData.imageUrl);
                singleIntent.putExtra("isSend", false);
                getContext().startActivity(singleIntent);
        } else if (id == R.id.topLayoutRe) {
                Intent topIntent = new Intent(getContext(), IMNewsDetailActivity.class);
                topIntent.putExtra("key_news_url", newsData.newsUrl);
                topIntent.putExtra("key_news_title", newsData.title);
                topIntent.putExtra("msgIdStr", newsData.msgId);
                topIntent.putExtra("brief", newsData.brief + "\n"
                        + GeneralUtils.formatDate(c.getTime(), "-"));
                topIntent.putExtra("pub_account", newsData.pubAccount);
                topIntent.putExtra("author", newsData.author);
                topIntent.putExtra("image_url", newsData.imageUrl);
                topIntent.putExtra("isSend", false);
                getContext().startActivity(topIntent);
        } else if (id == R.id.bottomLayout) {
                Intent bottomIntent = new Intent(getContext(), IMNewsDetailActivity.class);
                // The bottom card opens extraNews[count - 1], the same entry setMessage displays.
                int bottomIndex = Integer.parseInt(newsData.count) - 1;
                bottomIntent.putExtra("key_news_url",
                        newsData.extraNews.get(bottomIndex).extraUrl);
                // The entry's brief serves as both the title and the brief text.
                bottomIntent.putExtra("key_news_title",
                        newsData.extraNews.get(bottomIndex).extraBrief);
                bottomIntent.putExtra("msgIdStr", newsData.msgId);
                bottomIntent.putExtra(
                        "brief",
                        newsData.extraNews.get(bottomIndex).extraBrief + "\n"
                                + GeneralUtils.formatDate(c.getTime(), "-"));
                bottomIntent.putExtra("pub_account", newsData.pubAccount);
                bottomIntent.putExtra("author", newsData.author);
                // The bottom block sends its own entry's image, not the main article image.
                bottomIntent.putExtra("image_url", newsData.extraNews.get(bottomIndex).extraImageUrl);
                bottomIntent.putExtra("isSend", false);
                getContext().startActivity(bottomIntent);
        }
    }

    public void setMessage(SIXmppMessage message) {
        // Clearing the children and itemViews first lets a reused view be bound again without
        // stacking old layouts or forwarding to stale blocks.
        removeAllViews();
        itemViews.clear();
        this.newsData = MessageUtils.parseNewsMessage(message.textContent);
        // Id, sender and time are taken from the message itself, overwriting the parsed data. The
        // author is then resolved from the sender.
        newsData.msgId = message.id;
        newsData.pubAccount = message.from;
        newsData.author = nameResolver.getDisplayName(newsData.pubAccount);
        newsData.time = message.time;
        // count is a string, and a non-numeric value makes parseInt throw. 0 selects the single
        // layout; any other value selects the multi layout.
        int newsType = Integer.parseInt(newsData.count);
        String picUrl = newsData.imageUrl;
        // An empty picUrl gives an empty file name, and loadNewsImage then hides the picture. The
        // cache path is built from picNewsDir, the message id and the file name.
        String picName = TextUtils.isEmpty(picUrl) ? "" : MessageUtils.getLastPathSegment(picUrl);
        String destPicPath = StringBuildUtils.appendTwo(new StringBuilder().append(StoragePaths.picNewsDir), message.id, picName);
        if (newsType == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_single, this);
            RelativeLayout singleLayout = (RelativeLayout) findViewById(R.id.singleLayout);
            singleLayout.setOnClickListener(this);
            itemViews.add(singleLayout);
            TextView singleTitle = (TextView) findViewById(R.id.singleTitle);
            TextView singleWhen = (TextView) findViewById(R.id.singleWhen);
            ImageView singlePic = (ImageView) findViewById(R.id.singlePic);
            TextView singleBrief = (TextView) findViewById(R.id.singleBrief);
            String title = newsData.title;
            // A null title is shown as empty text.
            singleTitle.setText(title != null ? title : "");
            singleWhen.setText(MessageUtils.formatMessageTime(message.time));
            loadNewsImage(getContext(), picName, picUrl, destPicPath, singlePic);
            // An empty brief hides its row rather than leaving a blank gap.
            if (TextUtils.isEmpty(newsData.brief)) {
                singleBrief.setVisibility(GONE);
            } else {
                singleBrief.setVisibility(VISIBLE);
                singleBrief.setText(newsData.brief);
            }
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_multi, this);
            LinearLayout multiLayout = (LinearLayout) findViewById(R.id.multiLayout);
            // top
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_top, multiLayout);
            // The top block is inflated into multiLayout and looked up there. It shows the main
            // brief in large text above the main picture.
            RelativeLayout topLayout = (RelativeLayout) multiLayout.findViewById(R.id.topLayoutRe);
            topLayout.setOnClickListener(this);
            itemViews.add(topLayout);
            TextView bigTV = (TextView) topLayout.findViewById(R.id.bigTv);
            ImageView bigImageView = (ImageView) topLayout.findViewById(R.id.bigLayoutImage);
            bigTV.setText(newsData.brief);
            loadNewsImage(getContext(), picName, picUrl, destPicPath, bigImageView);
            // middle
            if (newsType > 1) {
                for (int i = 0; i < newsType - 1; i++) {
                    final ChildNewsLayout childNewLayout = new ChildNewsLayout(getContext());
                    childNewLayout.bind(newsData, i, message.id);
                    multiLayout.addView(childNewLayout);
                    itemViews.add(childNewLayout);
                }
            }
            // bottom
            LayoutInflater.from(getContext()).inflate(R.layout.message_news_bottom, multiLayout);
            // The bottom block shows extraNews[count-1], the same entry that onClick opens for it.
            RelativeLayout bottomLayout = (RelativeLayout) multiLayout
                    .findViewById(R.id.bottomLayout);
            bottomLayout.setOnClickListener(this);
            itemViews.add(bottomLayout);
            TextView tvBottomBrief = (TextView) bottomLayout.findViewById(R.id.brief);
            ImageView bottomImageView = (ImageView) bottomLayout.findViewById(R.id.pic);
            tvBottomBrief.setText(newsData.extraNews.get(newsType - 1).extraBrief);
            String bottomPicUrl = newsData.extraNews.get(newsType - 1).extraImageUrl;
            // The cache path for the bottom picture is built the same way as the main one, from
            // the message id and the file name.
            String bottomPicName = MessageUtils
                    .getLastPathSegment(newsData.extraNews.get(newsType - 1).extraImageUrl);
            String bottomDestPicPath = StringBuildUtils.appendTwo(new StringBuilder().append(
                    StoragePaths.picNewsDir), message.id, bottomPicName);
            loadNewsImage(getContext(), bottomPicName, bottomPicUrl, bottomDestPicPath, bottomImageView);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        for (ViewGroup child : itemViews) {
            child.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setTag(int key, Object value) {
        super.setTag(key, value);
        for (ViewGroup child : itemViews) {
            child.setTag(key, value);
        }
    }

    /**
     * The choice depends on the file name, not the URL. A non-empty name shows the ImageView and
     * loads the picture through FaceHelper with the default image as placeholder; an empty name
     * hides it.
     */
    public static void loadNewsImage(Context context, String picName, String picUrl, String destPicPath, ImageView imageView) {
        if (!TextUtils.isEmpty(picName)) {
            imageView.setVisibility(VISIBLE);
            FaceHelper.loadPicByGlide(context, picUrl, destPicPath, R.drawable.default_image, imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }
}

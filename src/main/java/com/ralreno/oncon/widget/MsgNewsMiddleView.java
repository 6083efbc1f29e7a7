/*
 * Shows one child entry of a multi-entry subscription news message as a tappable row: setMessage
 * stores the bean and indexes, inflates the row into this view, fills the brief text and loads the
 * picture. A tap opens IMNewsDetailActivity with that entry's URL, title, author and date, and a
 * long-press listener is forwarded to the inner row. setMessage must run first, because both
 * onClick and setOnLongClickListener read the bean and row it sets.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.DateUtil;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;
import com.ralreno.oncon.app.im.ui.news.ExtraNews;
import com.ralreno.oncon.app.im.ui.news.NewsBean;
import com.ralreno.oncon.app.im.util.IMConstants;
import com.ralreno.oncon.app.im.util.IMUtil;

import java.util.Calendar;

/**
 * 消息--订阅号--多条
 *
 */
public class MsgNewsMiddleView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    private NewsBean bean;
    int position; // 消息的位置，在adapter中，也就是第几条消息
    /**
     * Index into bean.getExtraList() that selects which entry this row shows; every lookup in this
     * class uses it.
     */
    int child_position;
    RelativeLayout middleLayout;

    public MsgNewsMiddleView(Context context) {
        super(context);
        mContext = context;
    }

    public void setMessage(NewsBean bean, int position, int child_position,
            String msgIdStr, ImageLoader imageLoader, DisplayImageOptions options) {
        this.bean = bean;
        this.position = position;
        this.child_position = child_position;
        // Inflation attaches the layout to this view on every call, so middleLayout and the child
        // views exist only after this line.
        LayoutInflater.from(mContext).inflate(R.layout.message_news_middle,
                this);
        middleLayout = (RelativeLayout) this
                .findViewById(R.id.middleLayout);
        middleLayout.setOnClickListener(this);
        TextView brief = (TextView)middleLayout.findViewById(R.id.brief);
        ImageView pic = (ImageView)middleLayout.findViewById(R.id.pic);
        brief.setText(bean.getExtraList().get(child_position).getExtraBrief());
        String netUrlStr =bean.getExtraList().get(child_position).getExtraImageUrl();
        String fileName = IMUtil.getNewsPicName(bean.getExtraList().get(child_position).getExtraImageUrl());
        // The local path joins the picture folder, the message id and the file name with no
        // separator, e.g. msgIdStr "m1" and fileName "a.jpg" give PATH_NEWS_PICTURE + "m1a.jpg".
        String localUrlStr = IMConstants.PATH_NEWS_PICTURE + msgIdStr + fileName;
        // Both the network URL and the local path go to the shared loader, which fills the pic
        // view.
        MsgNewsView.loadNewsImage(mContext, fileName, netUrlStr, localUrlStr, pic);
    }

    @Override
    public void onClick(View v) {
        // Builds the detail screen's extras from the same child entry that setMessage displayed,
        // so both must use the same child_position.
        Intent intent = new Intent(mContext, IMNewsDetailActivity.class);
        intent.putExtra("key_news_url", bean.getExtraList().get(child_position).getExtraUrl());
        intent.putExtra("key_news_title", bean.getExtraList().get(child_position).getExtraBrief());
        intent.putExtra("msgIdStr", bean.getMsgId());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bean.time);
        // The brief extra is the entry brief, a newline, then the message time from bean.time
        // formatted by DateUtil with "-" as the separator.
        intent.putExtra("brief", bean.getExtraList().get(child_position).getExtraBrief()+"\n"+DateUtil.getDateString(cal.getTime(), "-"));
        intent.putExtra("pub_account", bean.onconId);
        intent.putExtra("author", bean.nickname);
        intent.putExtra("image_url", bean.getExtraList().get(child_position).getExtraImageUrl());
        // Marks the detail screen as opened for a received news item, not one being sent.
        intent.putExtra("isSend", false);
        mContext.startActivity(intent);
    }

    /**
     * 设置长按监听
     * @param longClickListener
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        // Before setMessage runs middleLayout is null and the listener is dropped. After it runs,
        // the listener goes on the inner row, not on this view, and the row is tagged with the
        // adapter position so the listener can tell which message was pressed.
        if(middleLayout!=null){
            middleLayout.setTag(R.id.tag_position, position);
            middleLayout.setOnLongClickListener(longClickListener);
        }
    }
}

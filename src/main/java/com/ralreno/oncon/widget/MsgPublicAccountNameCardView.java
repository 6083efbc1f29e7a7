/*
 * Shows a shared public-account card with a round head image and a name. initViews creates the
 * PublicAccountManager, inflates the layout, sets the default head, fixes the card width to half
 * the screen and hands the click to an AccountCardClickListener built with this view. setMessage
 * parses key/value pairs from the message text into accountId and accountName, then shows them.
 * Long-click listeners and tags are forwarded to the inner card layout.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.api.SIXmppMessage;

import java.util.HashMap;

import unnamed.AccountCardClickListener;
import unnamed.MessageParser;
import unnamed.MessageView;
import unnamed.PublicAccountManager;

public class MsgPublicAccountNameCardView extends LinearLayout implements MessageView {
    public RoundHeadImageView headView;
    public TextView nameView;
    public LinearLayout cardLayout;
    public PublicAccountManager chatHelper;
    public String accountId;
    public String accountName;

    public MsgPublicAccountNameCardView(Context context) {
        super(context);
        initViews();
    }

    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgPublicAccountNameCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        chatHelper = new PublicAccountManager(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.message_publicaccount_namecard, this);

        headView = (RoundHeadImageView) findViewById(R.id.head);
        // The default head is set before any account is bound, so the card shows a placeholder
        // until setMessage runs.
        headView.setDefaultImage(R.drawable.head_publicaccount);
        nameView = (TextView) findViewById(R.id.name);
        cardLayout = (LinearLayout) findViewById(R.id.publicaccount_namecard_LL);
        // The width is half of screenWidth in integer arithmetic, so 1080 gives 540; the height
        // wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayout.setLayoutParams(params);
        cardLayout.setOnClickListener(new AccountCardClickListener(this));
    }

    public void setMessage(SIXmppMessage message) {
        HashMap<String, String> msgMap = MessageParser.parseKeyValues(message.textContent);
        // Missing keys fall back to "", so setText and setMobile receive an empty string instead
        // of null.
        this.accountId  = (msgMap).containsKey("pubaccount_id") ?(msgMap).get("pubaccount_id") : "";
        this.accountName = (msgMap).containsKey("pubaccount_name") ? (msgMap).get("pubaccount_name") : "";
        nameView.setText(accountName);
        headView.setMobile(accountId);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        cardLayout.setOnLongClickListener(listener);
    }

    @Override
    public void setTag(int key, Object value) {
        super.setTag(key, value);
        cardLayout.setTag(key, value);
    }
}

package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.List;

import unnamed.BlockChecker;
import unnamed.ChatTypes;
import unnamed.ContactNameManager;
import unnamed.ImageUtils;

/**
 * The bar above a chat while its intercom runs: how many are in it; a tap joins the intercom
 * (the intercom screen). Hidden while the thread has no intercom.
 */
public class IMMessageIntercomStatusBar extends LinearLayout implements View.OnClickListener {

    public TextView statusText;
    public ChatTypes thread;
    public String name = "";
    public ContactNameManager contactController;

    public IMMessageIntercomStatusBar(Context context) {
        this(context, null);
    }

    public IMMessageIntercomStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        statusText = new TextView(context);
        int pad = ImageUtils.dpToPx(context, 8);
        statusText.setPadding(pad, pad, pad, pad);
        addView(statusText);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setContactController(ContactNameManager contactController) {
        this.contactController = contactController;
    }

    public void bind(ChatTypes thread, String name) {
        this.thread = thread;
        setName(name);
        updateStatus();
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** Takes the running intercoms (at login): the one of this thread, if any, gives the count. */
    public void bindThreads(List<SIXmppThreadInfo> threads, String threadId) {
        if (thread != null && threads != null) {
            thread.intercomCount = 0;
            thread.intercomMembers.clear();
            for (SIXmppThreadInfo info : threads) {
                if (info.username.equals(threadId)) {
                    thread.intercomCount = info.intercomCount;
                    thread.intercomMembers.clear();
                    thread.intercomMembers.addAll(info.intercomMembers);
                }
            }
        }
        updateStatus();
    }

    public void updateStatus() {
        if (thread == null || thread.intercomCount <= 0) {
            setVisibility(GONE);
            return;
        }
        statusText.setText(getContext().getString(R.string.im_intercom_incall, thread.intercomCount + ""));
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (thread != null) {
            new BlockChecker(getContext()).startIntercomCall(name, thread.username, thread.chatType);
        }
    }
}

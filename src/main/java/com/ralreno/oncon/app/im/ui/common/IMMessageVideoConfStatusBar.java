package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppVideoConfInfo;
import com.ralreno.oncon.api.SIXmppVideoConfListener;

import java.util.ArrayList;

import unnamed.AbstractCallHelper;
import unnamed.BlockChecker;
import unnamed.ContactNameManager;
import unnamed.IMGroupInfo;
import unnamed.ImageUtils;
import unnamed.ServiceManager;

/**
 * The bar above a group chat while a video conference of the group runs; a tap joins it. It hears
 * the conferences itself once setInfo named the group (the chat removes it again).
 */
public class IMMessageVideoConfStatusBar extends LinearLayout implements SIXmppVideoConfListener, View.OnClickListener {

    public TextView statusText;
    public IMGroupInfo group;
    public SIXmppVideoConfInfo conf;
    public ContactNameManager contactController;

    public IMMessageVideoConfStatusBar(Context context) {
        this(context, null);
    }

    public IMMessageVideoConfStatusBar(Context context, AttributeSet attrs) {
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

    public void setInfo(IMGroupInfo group) {
        this.group = group;
        ServiceManager.getInstance().connection.addVideoConfListener(this);
        initConf(ServiceManager.getInstance().connection.getVideoConfs());
    }

    @Override
    public void initConf(ArrayList<SIXmppVideoConfInfo> confs) {
        SIXmppVideoConfInfo found = null;
        if (confs != null && group != null) {
            for (SIXmppVideoConfInfo c : confs) {
                if (group.groupid.equals(c.groupid)) {
                    found = c;
                }
            }
        }
        show(found);
    }

    @Override
    public void updConf(SIXmppVideoConfInfo c) {
        if (group != null && c != null && group.groupid.equals(c.groupid)) {
            show(c);
        }
    }

    @Override
    public void endConf(String confId) {
        if (conf != null && conf.confno.equals(confId)) {
            show(null);
        }
    }

    public final void show(final SIXmppVideoConfInfo c) {
        post(new Runnable() {
            @Override
            public void run() {
                conf = c;
                if (c == null) {
                    setVisibility(GONE);
                } else {
                    statusText.setText(getContext().getString(R.string.im_video_conf));
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (conf != null) {
            new BlockChecker(getContext()).callWithMode(group.getDisplayName(), conf.confno, AbstractCallHelper.CallMode.VIDEO);
        }
    }
}

/*
 * Avatar shown next to a chat message. A tap opens the public account or contact behind it, and a
 * long press can add a mention when enabled. bind sets the mobile, nickname and both listeners, so
 * neither gesture is wired until it is called.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.AtData;

import unnamed.MessageUtils;
import unnamed.PublicAccountManager;
import unnamed.PushHelper;

/**
 * Description: 消息头像组件，长按可在群聊中@该成员
 */

public class MsgRoundAngleImageView extends HeadImageView implements View.OnClickListener, View.OnLongClickListener {
    /**
     * False by default. onLongClick consumes the event only when this is true, so it must be set
     * for the mention to happen.
     */
    public boolean longClickEnabled;
    public String memberMobile;
    public String nickname;
    public Context context;
    /**
     * Created on the first tap on a "gz" account and reused after that.
     */
    public PublicAccountManager chatHelper;

    public MsgRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MsgRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MsgRoundAngleImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * setMobile stores the number in the base view, and onClick reads it back through getMobile.
     * The memberMobile copy is used only for the mention.
     */
    public void bind(String memberMobile, String memberName) {
        setMobile(memberMobile);
        this.memberMobile = memberMobile;
        this.nickname = memberName;
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty covers both null and "", so such taps do nothing.
        if (TextUtils.isEmpty(getMobile())) {
            return;
        }
        // Ids starting with "gz" open as a public account. Any other id is normalised as a phone
        // number and opened as a contact.
        if (getMobile().startsWith("gz")) {
            if (chatHelper == null) {
                chatHelper = new PublicAccountManager(getContext());
            }
            chatHelper.openPublicAccount(getMobile());
        } else {
            PushHelper.openContactByMobile(context, MessageUtils
                    .normalizePhoneNumber(getMobile()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickEnabled) {
            // A mention is added only inside the group message list. Its text is "@" + nickname +
            // a space, so nickname x gives "@x ". In any other context the long press is still
            // consumed.
            if (context instanceof IMGroupMessageListActivity) {
                AtData atData = new AtData();
                atData.membermobile = memberMobile;
                atData.memberName = "@" + nickname + " ";
                ((IMGroupMessageListActivity) context).addAtData(atData);
            }
            return true;
        }
        return false;
    }
}

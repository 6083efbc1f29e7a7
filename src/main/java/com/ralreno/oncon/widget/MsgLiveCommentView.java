/*
 * Shows a comment on a live session as a chat bubble with the decoded comment text, plus a header
 * naming the live and its start time. setMessage styles the bubble by direction, reads live fields
 * from the message's extended data, and decodes the Base64 comment. If the live name is missing,
 * it looks the live up in AccountLiveManager's cached entries, or else asks the live controller to
 * join it. On success the callback appends the found fields to the message text, saves it through
 * ChatManager under onconId, and calls showLiveInfo. That save lets later binds skip the lookup.
 * setOnconId should be called before the lookup can complete. In the header, the live name is a
 * tappable span that opens the live.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.AccountLiveManager;
import unnamed.Base64Decoder;
import unnamed.ChatManager;
import unnamed.LiveInfo;
import unnamed.LiveJoinCallback;
import unnamed.MessageView;

public class MsgLiveCommentView extends LinearLayout implements MessageView {
    public LiveInfo liveInfo;
    public TextView nameView, commentView, startTimeView;
    public LinearLayout contentLayout;
    /**
     * Original paddings captured once in initViews. Each bind starts from these, not from an
     * already-swapped set, so alternating directions never compounds the swap.
     */
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * The conversation id used when saving the enriched message. It is read when the lookup
     * callback fires, not when set.
     */
    public String onconId;
    public String liveStartTime, liveName;
    public String liveCreator;

    public MsgLiveCommentView(Context context) {
        super(context);
        initViews();
    }

    public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLiveCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_livecomment, this);
        nameView = findViewById(R.id.name);
        commentView = findViewById(R.id.comment_content);
        startTimeView = findViewById(R.id.startTime);
        LinearLayout liveInfoLayout = findViewById(R.id.live_info);
        contentLayout = findViewById(R.id.content);

        // The existing layout params are changed in place, which assumes the layout gives the
        // content view LinearLayout params. The width becomes two thirds of the screen, for
        // example 1080 * 2 / 3 = 720.
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = BaseActivity.screenWidth * 2 / 3;
        paddingLeft = contentLayout.getPaddingLeft();
        paddingRight = contentLayout.getPaddingRight();
        paddingTop = contentLayout.getPaddingTop();
        paddingBottom = contentLayout.getPaddingBottom();
    }

    public void setOnconId(String onconId) {
        this.onconId = onconId;
    }

    /**
     * Builds the header from the creator's display name and liveName, then makes the live name
     * tappable. It needs liveInfo, liveName, liveCreator and liveStartTime to be set first, as
     * setMessage or the lookup callback does.
     */
    public final void showLiveInfo() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int start = 0;
        String format = getResources().getString(R.string.msg_live_comment_name,
                ChatManager.getInstance().getContactDao().getDisplayName(liveCreator),
                liveName);
        spannableString.append(format);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps do nothing while no live controller is registered.
                if (AccountLiveManager.getInstance().liveController == null) {
                    return;
                }
                AccountLiveManager.getInstance().liveController.openLive(liveInfo.liveId);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#147AE2"));
                ds.setUnderlineText(false);
            }
        };

        // The span covers the last liveName.length() characters of the formatted header. For a
        // 20-character header and a 6-character name, it runs from 14 to 20. It lands on the name
        // only if the string resource places the name last. A null name gives an empty span at the
        // end.
        int end = start + format.length();
        start = end - (liveName == null ? "" : liveName).length();

        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(spannableString);
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        nameView.setText(spannableString);
        startTimeView.setText(getResources().getString(R.string.msg_live_comment_start_time, liveStartTime));
        nameView.setVisibility(View.VISIBLE);
        startTimeView.setVisibility(View.VISIBLE);
    }

    public void setMessage(final SIXmppMessage message) {
        // Outgoing bubbles swap the captured left and right paddings. Incoming bubbles restore
        // them in original order.
        if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
            contentLayout.setPadding(paddingRight, paddingTop, paddingLeft, paddingBottom);
        } else {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
            contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        HashMap<String, String> extMap = OnconIMMessage.parseExtMsg(message.textContent);
        liveInfo = new LiveInfo();
        liveInfo.liveId = extMap.get("liveId");
        String content = extMap.get("content");
        liveName = extMap.get("liveName");
        liveStartTime = extMap.get("liveStartTime");
        liveCreator = extMap.get("liveCreator");
        try {
            // The comment is decoded in its own try, so a missing or bad content value only logs
            // and leaves the comment text unchanged, while the header logic below still runs.
            byte[] decodeBuffer = Base64Decoder.decode(content);
            commentView.setText(new String(decodeBuffer));
        } catch (Throwable e) {
            Log.e(e);
        }
        try {
            // Header views become invisible rather than gone, so they keep their space until
            // showLiveInfo makes them visible.
            nameView.setVisibility(View.INVISIBLE);
            startTimeView.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(liveName)) {
                AccountLiveManager liveManager = AccountLiveManager.getInstance();
                LiveJoinCallback callback = new LiveJoinCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // On success the fields come from liveInfo, which by then is the cached
                        // entry or the object the controller filled. Appending them with the
                        // "|||key=value" form puts liveName into the stored text, so the next bind
                        // goes straight to showLiveInfo.
                        if (success) {
                            liveCreator = liveInfo.creator;
                            liveStartTime = liveInfo.startTime;
                            liveName = liveInfo.liveName;
                            message.textContent += "|||liveCreator=" + liveCreator + "|||liveStartTime=" + liveStartTime + "|||liveName=" + liveName;
                            ChatManager.getInstance().updateMessageContent(onconId, message);
                            showLiveInfo();
                        }
                    }
                };
                // A live that is already cached needs no lookup
                for (LiveInfo cached : liveManager.handlers.values()) {
                    // A message without a liveId makes this equals call throw. The outer catch
                    // then logs it and the header stays hidden.
                    if (liveInfo.liveId.equals(cached.liveId)) {
                        liveInfo = cached;
                        callback.onResult(true);
                        return;
                    }
                }
                // No cached entry matched, so the controller is asked to join the live. The
                // callback may run later, and on failure it leaves the header hidden.
                liveManager.liveController.joinLive(liveInfo, callback);
            } else {
                showLiveInfo();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}

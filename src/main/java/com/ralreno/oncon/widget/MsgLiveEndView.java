/*
 * Shows a live-ended notice as one text line with a tappable trailing phrase. setMessage reads the
 * creator, name, saved flag and id from the message's extended data. It decides whether the reader
 * is offered the recording or the live itself, builds the matching sentence, and turns its final
 * phrase into a link that opens playback or the live through the live controller.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.AccountData;

import java.util.HashMap;

import unnamed.AccountLiveManager;
import unnamed.ChatManager;
import unnamed.MessageParser;
import unnamed.MessageView;

@SuppressLint("AppCompatCustomView")
public class MsgLiveEndView extends TextView implements MessageView {
    public MsgLiveEndView(Context context) {
        super(context);
        initViews();
    }

    public MsgLiveEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLiveEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // The maximum width is the screen width minus the left and right message margins, with no
        // avatar allowance.
        setMaxWidth(BaseActivity.screenWidth - MessageParser.msgRightMargin - MessageParser.msgLeftMargin);
    }

    public void setMessage(final SIXmppMessage message) {
        HashMap<String, String> extMap = OnconIMMessage.parseExtMsg(message.textContent);
        final String creatorUsername = extMap.get("liveCreatorUsername");
        String liveName = extMap.get("liveName");
        final String liveSaved = extMap.get("liveSaved");
        final String liveId = extMap.get("liveId");
        // The notice shows the creator's contact display name, while creatorUsername is kept for
        // the ownership check.
        String liveCreator = ChatManager.getInstance().getContactDao().getDisplayName(creatorUsername);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        int start = 0;
        String format = getResources().getString(R.string.msg_live_end_msg,
                liveCreator, liveName);
        String spanText;
        // A non-creator of a saved live is offered the recording, everyone else the live.
        final boolean playback = !AccountData.getInstance().getBindphonenumber().equals(creatorUsername) && !"0".equals(liveSaved);
        // A missing liveSaved still counts as saved, because only the exact string "0" turns
        // playback off. The creator never gets playback.
        if (playback) {
            spanText = getResources().getString(R.string.msg_live_end_msg_saved,
                    liveCreator, liveName);
            format = getResources().getString(R.string.msg_live_view_playback);
        } else {
            spanText = getResources().getString(R.string.msg_live_end_msg,
                    liveCreator, liveName);
            format = getResources().getString(R.string.msg_live_view_detail);
        }
        spannableString.append(spanText);
        // The playback choice is captured when the message is bound. A tap with no live controller
        // registered is ignored.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (AccountLiveManager.getInstance().liveController == null) {
                    return;
                }
                if (playback) {
                    AccountLiveManager.getInstance().liveController.openPlayback(liveId);
                } else {
                    AccountLiveManager.getInstance().liveController.openLive(liveId);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#147AE2"));
                ds.setUnderlineText(false);
            }
        };

        // The span covers the last format.length() characters of spanText, where format is now the
        // short view phrase. For a 40-character sentence ending in a 4-character phrase, it spans
        // 36 to 40. This assumes the sentence resource ends with that phrase.
        int end = start + spanText.length();
        start = end - format.length();

        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        // LinkMovementMethod is what makes the span respond to taps on this text view.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannableString);
    }
}

/*
 * Shows a shared live session as a card with a brief, start time, duration and creator name.
 * setMessage styles the bubble by direction, then decodes the message's Base64 content into JSON
 * and fills a fresh LiveInfo from it, with absent keys read as empty strings. The brief and
 * duration follow three cases: no name, an ongoing live with no length, or a finished live with a
 * length.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Base64Decoder;
import unnamed.ChatManager;
import unnamed.GeneralUtils;
import unnamed.LiveInfo;
import unnamed.MessageView;

public class MsgLiveShareView extends LinearLayout implements MessageView {
    public LiveInfo liveInfo;
    public TextView briefView, startTimeView, lengthTimeView, creatorView;
    public LinearLayout contentLayout;
    /**
     * Original content paddings captured at init, so every bind swaps from the same starting
     * values.
     */
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;

    public MsgLiveShareView(Context context) {
        super(context);
        initViews();
    }

    public MsgLiveShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgLiveShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgLiveShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_liveshare, this);
        ImageView imageView = findViewById(R.id.image);
        briefView = findViewById(R.id.brief);
        startTimeView = findViewById(R.id.startTime);
        lengthTimeView = findViewById(R.id.lengthTime);
        creatorView = findViewById(R.id.creator);
        contentLayout = findViewById(R.id.content);

        // Changes the existing LinearLayout params in place, setting the content width to two
        // thirds of the screen, for example 1080 * 2 / 3 = 720.
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = BaseActivity.screenWidth * 2 / 3;
        paddingLeft = contentLayout.getPaddingLeft();
        paddingRight = contentLayout.getPaddingRight();
        paddingTop = contentLayout.getPaddingTop();
        paddingBottom = contentLayout.getPaddingBottom();
    }

    public void setMessage(final SIXmppMessage message) {
        // Outgoing bubbles swap the left and right paddings captured at init. Incoming ones use
        // them as captured.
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
        try {
            // Decoding, JSON parsing and every view update share this try. A failure at any step
            // logs and leaves the later views unchanged.
            JSONObject contentJson = new JSONObject(new String(Base64Decoder.decode(content)));
            liveInfo.liveName = contentJson.has("liveName") ? contentJson.getString("liveName") : "";
            liveInfo.startTime = contentJson.has("liveStartTime") ? contentJson.getString("liveStartTime") : "";
            liveInfo.lengthTime = contentJson.has("liveLengthTime") ? contentJson.getString("liveLengthTime") : "";
            liveInfo.creator = contentJson.has("liveCreatorUsername") ? contentJson.getString("liveCreatorUsername") : "";
            // An empty name blanks the brief and duration. An empty or "0" length uses the live
            // wording with no duration. Any other length uses the share wording and a formatted
            // duration.
            if (TextUtils.isEmpty(liveInfo.liveName)) {
                briefView.setText("");
                lengthTimeView.setText("");
            } else if (TextUtils.isEmpty(liveInfo.lengthTime) || "0".equals(liveInfo.lengthTime)) {
                briefView.setText(getResources().getString(R.string.app_live_share_to_group_content_live,
                        liveInfo.liveName));
                lengthTimeView.setText("");

            } else {
                briefView.setText(getResources().getString(R.string.app_live_share_to_group_content,
                        liveInfo.liveName));
                // The length is read as seconds and converted to milliseconds, so "90" becomes
                // 90000. A non-numeric value throws and is logged by the catch.
                lengthTimeView.setText(GeneralUtils.formatMillisDuration(Long.parseLong(liveInfo.lengthTime) * 1000));
            }
            // A non-empty start time is parsed using "-" and ":" as its separators, then
            // reformatted with "/". An empty one clears the field.
            startTimeView.setText(TextUtils.isEmpty(liveInfo.startTime)
                    ? "" : GeneralUtils.formatDate(GeneralUtils.parseDateWithSeparators(liveInfo.startTime, "-", ":"), "/"));

            // The creator is shown by the display name that the contact store gives for the
            // creator's username.
            creatorView.setText(ChatManager.getInstance().getContactDao().getDisplayName(liveInfo.creator));
        } catch (Throwable e) {
            Log.e(e);
        }

    }
}

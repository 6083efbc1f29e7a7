/*
 * Shows a message that invokes an offline web app as a bubble with a title and a brief. initViews
 * inflates the layout and fixes the bubble width to two thirds of the screen. setMessage picks an
 * outgoing or incoming background, and only for the offline-webapp content type reads key/value
 * fields from the message text to fill both labels.
 */
package com.ralreno.oncon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.PersonAppData;

import java.util.HashMap;

import unnamed.MessageView;
import unnamed.MoreAppManager;
import unnamed.StringBuildUtils;

public class MsgOfflineWebappView extends LinearLayout implements MessageView {
    public TextView titleView;
    public TextView briefView;
    public LinearLayout contentLayout;

    public MsgOfflineWebappView(Context context) {
        super(context);
        initViews();
    }

    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MsgOfflineWebappView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor. The bubble width is screenWidth * 2 / 3 in integer arithmetic,
     * so 1080 gives 720; the height wraps the content.
     */
    public final void initViews() {
        Context context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.message_offlinewebapp, this);

        titleView = (TextView) findViewById(R.id.title);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        briefView = (TextView) findViewById(R.id.brief);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
    }

    public void setMessage(SIXmppMessage msg) {
        // A new MoreAppManager is created on each call and used to look up the app locally.
        MoreAppManager moreAppManager = new MoreAppManager(getContext());
        // Any source type other than SEND_MESSAGE gets the incoming background.
        if (msg.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
        }else {
            contentLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
        }
        // For other content types the labels keep whatever text they already had.
        if (msg.contentType == SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP) {
            HashMap<String, String> textMap = OnconIMMessage.parseExtMsg(msg.textContent);
            String appId = textMap.get("appid1");
            String path = textMap.get("path");
            String appName = textMap.get("appname");
            if (!TextUtils.isEmpty(appName)) {
                // The app name arrives Base64-encoded without line wrapping and is turned into a
                // String with the platform default charset. A missing or empty value is left as
                // is.
                appName = new String(Base64.decode(appName, Base64.NO_WRAP));
            }
            String content = textMap.get("content");
            // content is decoded the same way when present.
            if (!TextUtils.isEmpty(content)) {
                content = new String(Base64.decode(content, Base64.NO_WRAP));
            }
            // The title prefers the locally found app's name, then the decoded appname, then
            // "AppId:" plus the id. For example, an unknown app with no name and id 42 shows
            // "AppId:42".
            PersonAppData item = moreAppManager.getMyAppHelper().findApp(appId);

            titleView.setText(
                    item == null ? (TextUtils.isEmpty(appName)?
                            StringBuildUtils.concat("AppId:", appId):
                            appName) : item.app_name);
            // When the content key is missing, null is passed, which leaves the brief empty.
            briefView.setText(content);
        }
    }
}

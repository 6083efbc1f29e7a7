/*
 * Chat item for an extension message whose fields come from the key-value text of an IM message.
 * parseMessage fills redirect, extra-parameter and display fields, Base64-decoding the encoded
 * ones, and sets the sound play settings. bindView shows the parsed title, image and HTML content.
 * onClick acts on redirectType by opening a web page or an app, and openByMode plays the sound or
 * posts a UI task. parseMessage must run before the other methods, since they only read the fields
 * it sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.onloc.common.util.Base64;

import java.util.HashMap;

import org.json.JSONObject;

public class ImExtMessage extends ChatItemBase {
    public String sender;
    public String messageId;
    public String redirectType;
    public String redirectValue;
    public String extraParams;
    public String title;
    public String content;
    public String displayJson;
    public String imageUrl;
    public String soundUrl;
    /**
     * The constructor defaults these to mode 0 and one play; parseMessage replaces them only with
     * non-empty, digit-only values.
     */
    public int playTimes,playMode;


    public ImExtMessage(){
        playMode=0;
        playTimes =1;
    }

    /**
     * Joins extraParams with "&" when redirectValue already has a query and with "?" otherwise,
     * e.g. "a?x=1" with "y=2" gives "a?x=1&y=2", while "a" gives "a?y=2". With empty extraParams
     * redirectValue is returned unchanged.
     */
    public String buildRedirectUrl() {
        String result = redirectValue;
        if (!TextUtils.isEmpty(extraParams)) {
            if (result.contains("?")) {
                result = StringBuildUtils.builderOf(result, "&").append(extraParams).toString();
            } else {
                result = StringBuildUtils.builderOf(result, "?").append(extraParams).toString();
            }
        }
        return result;
    }


    /**
     * The whole parse sits in one try, so a failure part way is logged and leaves earlier fields
     * set and later ones at their previous values.
     */
    public void parseMessage(SIXmppMessage msg) {
        try {
            sender = msg.from;
            messageId = msg.id;
            HashMap<String, String> result = OnconIMMessage.parseExtMsg(msg.textContent);
            String sendsysId = result.get("sendsysId");
            String promotionId = result.get("promotionId");
            String contentType = result.get("contentType");
            redirectType = result.get("redirectType");
            redirectValue = result.get("redirectValue");
            if (!TextUtils.isEmpty(redirectValue)) {
                try {
                    // decodeBase64 returns "" on bad input rather than throwing, so an undecodable
                    // value becomes an empty redirect.
                    redirectValue = decodeBase64(redirectValue);
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
            String appLogin = result.get("appLogin");
            String ssoLogin = result.get("ssoLogin");
            extraParams = result.get("onconExtra");
            if (!TextUtils.isEmpty(extraParams)) {
                extraParams = decodeBase64(extraParams);
            }
            String expireTime = result.get("expireTime");
            displayJson = result.get("display");
            if (!TextUtils.isEmpty(displayJson)) {
                try {
                    displayJson = decodeBase64(displayJson);
                } catch (Throwable e) {
                    Log.error(e);
                }
                // Checked again after decoding, because a failed decode turns displayJson into "".
                if (!TextUtils.isEmpty(displayJson)) {
                    JSONObject json = new JSONObject(displayJson);
                    // Missing display keys become "" rather than null, so bindView and the URL
                    // code see empty strings.
                    title = json.has("title") ? json.getString("title") : "";
                    content = json.has("content") ? json.getString("content") : "";
                    imageUrl = json.has("image") ? json.getString("image") : "";
                    soundUrl = json.has("sound") ? json.getString("sound") : "";
                }
            }
            // Non-digit or empty values keep the default; a digit string too long for an int makes
            // parseInt throw, which the outer catch logs.
            if(result.containsKey("playMode") && !TextUtils.isEmpty(result.get("playMode")) && TextUtils.isDigitsOnly(result.get("playMode"))) playMode= Integer.parseInt(result.get("playMode"));
            if(result.containsKey("playTimes") && !TextUtils.isEmpty(result.get("playTimes")) && TextUtils.isDigitsOnly(result.get("playTimes"))) playTimes= Integer.parseInt(result.get("playTimes"));
        } catch (Throwable t) {
            Log.error(t);
        }
    }

    @Override
    public void onClick(View v) {
        // Type "0" does nothing, "1" and "2" both open the redirect URL, "3" opens an app; any
        // other value is ignored.
        if ("0".equals(redirectType)) {
            // 无跳转
        } else if ("1".equals(redirectType)) {
            openRedirect(v.getContext());
        } else if ("2".equals(redirectType)) {
            // webview跳转
            openRedirect(v.getContext());
        } else if ("3".equals(redirectType)) {
            // app跳转
            final Context context = v.getContext();
            // The app is looked up by redirectValue and the current member by the bound phone
            // number; if either is missing the click does nothing.
            MoreAppManager mAppController = new MoreAppManager(context);
            PersonAppData app = mAppController.findApp2(redirectValue);
            if (app == null) {
                return;
            }
            MemberData memberData =
                new MemberHelper(AccountData.getInstance().getBindphonenumber())
                    .findMem(MyApplication.instance.prefHelper.getCurrentId(),
                            AccountData.getInstance().getBindphonenumber());
            if (memberData == null) {
                return;
            }
            mAppController.openAppWithCallback(app, memberData, false, null);
        }
    }
    /**
     * Mode 0 plays soundUrl with the repeat count capped at 3, e.g. playTimes 5 gives 3 and 2
     * stays 2; mode 1 posts an ExtMessageUiTask on the main activity's UI thread if that activity
     * is found; other modes do nothing.
     */
    public void openByMode(final Context context){
        switch (playMode){
            case 0:
                SoundPlayer soundPlayer = new SoundPlayer();
                soundPlayer.playFromSource(context, soundUrl, (playTimes >= 3) ? 3 : playTimes);
                break;
            case 1:
                try {
                    final Activity activity = MyApplication.instance.appController.findActivity(FragmentMainActivity.class);
                    if (null != activity) {
                        activity.runOnUiThread(new ExtMessageUiTask(this, activity));
                    }
                } catch (Throwable t) {
                    Log.error(t);
                }
                break;
        }
    }
    public final String decodeBase64(String str) {
        try {
            // Builds the string with the platform default charset and, on any decode error, logs
            // it and returns "".
            return new String(Base64.decode(str));
        } catch (Throwable t) {
            Log.error(t);
        }
        return "";
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void bindView(View view) {
        // The cast needs the view to be a MsgHtmlTextView, otherwise a ClassCastException is
        // thrown.
        MsgHtmlTextView item = (MsgHtmlTextView) view;
        item.titleView.setText(title);
        PushHelper.loadImage(imageUrl, "", R.drawable.file_post, item.imageView);
        // Empty or null content is shown as "" instead of being passed through the HTML
        // conversion.
        if (TextUtils.isEmpty(content)) {
            item.contentView.setText("");
        } else {
            item.contentView.setText(PushHelper.fromHtmlToString(content));
        }
    }

    /**
     * Builds the same URL as buildRedirectUrl and opens it in a web view titled with the message
     * title; any failure, including a null redirectValue, is logged.
     */
    public final void openRedirect(Context context) {
        try {
            String queryString = redirectValue;
            if (!TextUtils.isEmpty(extraParams)) {
                if (queryString.contains("?")) {
                    queryString += "&" + extraParams;
                } else {
                    queryString += "?" + extraParams;
                }
            }
            new WebViewLauncher(context).openUrl(queryString, title, true, "", "");
        } catch (Throwable t) {
            Log.error(t);
        }
    }

}

/*
 * Turns a chat message into a tappable link card. The message text is JSON whose extra.onconParams
 * holds Base64-encoded UTF-8 JSON, and its msgContent field is parsed into a LinkPayload.
 * parseMessage fills the shared payload field, and the view, title, click and URL methods all read
 * it. Rendering, title and click handling treat a null payload as nothing to show or do.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.MsgHtmlTextView;

import org.json.JSONObject;

public class ChatLinkMessageItem extends ChatItemBase {
    public LinkPayload payload;
    public String fromUser;
    public String messageId;

    /**
     * Any missing extra or onconParams, a bad decode or a JSON error leaves payload unset, because
     * the catch ignores every Throwable.
     */
    public void parseMessage(SIXmppMessage msg) {
        try {
            JSONObject textPayload = new JSONObject(msg.textContent);
            JSONObject extra = null;

            if (textPayload.has("extra")) {
                extra = textPayload.getJSONObject("extra");
            }

            if (extra == null) {
                return;
            }

            String encodedPayload = null;
            if (extra.has("onconParams")) {
                encodedPayload = extra.getString("onconParams");
            }

            if (TextUtils.isEmpty(encodedPayload)) {
                return;
            }

            // now decode 64, then to Json
            byte[] bytes = Base64.decode(encodedPayload, Base64.NO_WRAP);
            // The decoded bytes are read as UTF-8 text that must itself be a JSON object, or
            // parsing throws and payload stays null.
            String onconParams = BaseStringUtils.decodeUtf8(bytes);

            JSONObject json = new JSONObject(onconParams);

            // fromUser and messageId are set only after onconParams has decoded and parsed.
            this.fromUser = msg.from;
            String displayUser = msg.to;

            boolean isGroupChat = msg.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal();

            String deviceType = "" + msg.device;
            final String sendTime = MessageUtils.formatFullChatTime(msg.time);
            String content = msg.textContent;

            this.messageId = msg.id;

            // A block without msgContent gives parseExtMsg an empty string rather than failing.
            String originalContent = json.has("msgContent") ? json.getString("msgContent") : "";

            payload = new LinkPayload(OnconIMMessage.parseExtMsg(originalContent));
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the same URL as openLink, adding the query after "&" when the URL already has "?" and
     * after "?" otherwise, through StringBuildUtils.appendSeparated.
     */
    public String getUrl() {
        String url = payload.url;

        if (!TextUtils.isEmpty(payload.query)) {
            if (url.contains("?")) {
                url = StringBuildUtils.appendSeparated(url, "&").append(payload.query).toString();
            } else {
                url = StringBuildUtils.appendSeparated(url, "?").append(payload.query).toString();
            }
        }
        return url;
    }

    @Override
    public void onClick(View sender) {
        if (payload == null) {
            return;
        }

        // Types "1" and "2" both open the link in a web view, "3" opens an app, and any other
        // value does nothing.
        if ("0".equals(payload.type)) {
            // type "0" has no click action
        } else if ("1".equals(payload.type)) {
            openLink(sender.getContext());
        } else if ("2".equals(payload.type)) {
            openLink(sender.getContext());
        } else if ("3".equals(payload.type)) {
            Context context = sender.getContext();

            // For type "3", payload.url is used as the lookup key for findApp2 rather than as a
            // web address. The app is opened with the member record for the current user id and
            // bound phone number.
            MoreAppManager manager = new MoreAppManager(context);
            manager.openApp(manager.findApp2(payload.url),
                    new MemberHelper(AccountData.getInstance().getBindphonenumber())
                            .findMem(MyApplication.instance.prefHelper.getUserId(), AccountData.getInstance().getBindphonenumber()));
        }
    }

    @Override
    public String getTitle() {
        // The description, not payload.title, is reported as the item's title.
        return payload == null ? "" : payload.description;
    }

    @Override
    public void fillView(View view) {
        MsgHtmlTextView msgView = (MsgHtmlTextView) view;
        if (this.payload != null) {
            msgView.titleView.setText(payload.title);

            PushHelper.loadImage(payload.imageUrl, "", R.drawable.file_post, msgView.imageView);
            // The description may hold HTML and is converted before display.
            msgView.contentView.setText(PushHelper.fromHtmlToString(payload.description));
        }
    }

    public final void openLink(Context context) {
        try {
            String url = payload.url;

            if (!TextUtils.isEmpty(payload.query)) {
                if (url.contains("?")) {
                    url = url + "&" + payload.query;
                } else {
                    url = url + "?" + payload.query;
                }
            }

            WebViewLauncher launcher = new WebViewLauncher(context);
            launcher.openUrl(url, payload.title, true, "", "");
        } catch (Throwable t) {
        }
    }
}

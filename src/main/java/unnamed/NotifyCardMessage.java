package unnamed;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.MsgHtmlTextView;

/**
 * A notice card in a chat: title and content (Base64 in the extend body, like the other cards)
 * and the page a tap opens (url).
 */
public class NotifyCardMessage extends BaseMessageCard {

	public String title = "";
	public String content = "";
	public String url = "";

	public void parseMessage(SIXmppMessage message) {
		try {
			java.util.HashMap<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);
			title = decode(ext.get("title"));
			content = decode(ext.get("content"));
			url = decode(ext.get("url"));
		} catch (Throwable t) {
			Log.error(AppConstants.defaultError, t.getMessage(), t);
		}
	}

	private static String decode(String value) {
		return value == null ? "" : new String(Base64.decode(value, Base64.NO_WRAP));
	}

	@Override
	public void fillView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setText(content);
		} else if (view instanceof MsgHtmlTextView) {
			((MsgHtmlTextView) view).titleView.setText(title);
			((MsgHtmlTextView) view).contentView.setText(content);
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void onClick(View v) {
		if (url.length() == 0) {
			return;
		}
		try {
			new WebViewLauncher(v.getContext()).openUrl(url, title, false, "", "");
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
	}
}

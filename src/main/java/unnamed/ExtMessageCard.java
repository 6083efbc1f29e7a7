/*
 * Holds an extension chat message whose fields arrive Base64-encoded, and controls how that
 * message is shown and opened. parseMessage must run first, because it fills the text fields and
 * the display model. bindView, the dialog from showDialog and onClick all read those fields.
 * onClick sends the url to a web page or a Weex page according to urlType. showDialog shows the
 * card over the main activity, but only while that activity exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.MsgHtmlTextView;

import java.util.HashMap;

public class ExtMessageCard extends BaseMessageCard {
	public String title;
	public String content;
	public String url;
	public String urlType;
	public String display;
	public DisplayModel displayModel;

	public void parseMessage(SIXmppMessage message) {
		// Any failure here, such as malformed Base64, is swallowed. Fields assigned before the
		// failure keep their new values, and later ones keep their old values, so displayModel can
		// stay null.
		try {
			HashMap<String, String> extMsg = OnconIMMessage.parseExtMsg(message.textContent);

			// A missing key gives an empty string. A present value is Base64-decoded without line
			// wrapping, then turned into text with the platform default charset.
			title = extMsg.containsKey("title") ? new String(Base64.decode(extMsg.get("title"), Base64.NO_WRAP)) : "";
			content = extMsg.containsKey("content") ? new String(Base64.decode(extMsg.get("content"), Base64.NO_WRAP)) : "";
			url = extMsg.containsKey("url") ? new String (Base64.decode(extMsg.get("url"), Base64.NO_WRAP)) : "";
			// urlType is the only field taken as is, without decoding.
			urlType = extMsg.containsKey("urlType") ? extMsg.get("urlType") : "";
			this.display = extMsg.containsKey("display") ? new String (Base64.decode(extMsg.get("display"), Base64.NO_WRAP)) : "";
			// Built even when display is empty, so a parse that gets this far always leaves a
			// non-null model.
			displayModel = new DisplayModel(display);
		} catch (Throwable t) {
		}
	}

	public void showDialog() {
		try {
			Activity activity = MyApplication.instance.appController.findActivity(FragmentMainActivity.class);
			// With no main activity alive, nothing is shown and no error is logged.
			if (activity == null) {
				return;
			}

			ExtMsgDialog dialog = ExtMsgDialog.create(activity);
			dialog.setCard(this);
			dialog.show();
		} catch (Throwable t) {
			Log.error(AppConstants.defaultError, t.getMessage(), t);
		}
	}

	@Override
	public void onClick(View v) {
		Context c = v.getContext();
		try {
			// Matching ignores case. Any other urlType, including an empty one, makes the click do
			// nothing.
			if ("http".equalsIgnoreCase(urlType)) {
				new WebViewLauncher(c).openUrl(url, title, true, "", "");
			} else if ("weex".equalsIgnoreCase(urlType)) {
				WeexSDK.getInstance().openWeexActivity(url);
			}
		} catch (Throwable t) {}
	}

	@Override
	public void bindView(View msgView) {
		// The caller must pass a MsgHtmlTextView, or the cast fails.
		MsgHtmlTextView view = (MsgHtmlTextView) msgView;
		// A null model means parsing never reached the model step, and the view is then left
		// untouched.
		if (displayModel != null) {
			view.titleView.setVisibility(View.GONE);
			view.imageView.setImageResource(R.drawable.file_post);
			view.contentView.setText(PushHelper.fromHtmlToString(content));
		}
	}

	@Override
	public String getContent() {
		return content;
	}
}

/*
 * Renders a single line of text for a group-task chat message. setMessage parses the message's
 * extension fields and turns the operator and task creator into contact display names. When a
 * field is empty, a "you"/"your" string is used instead. The names are then filled into one of two
 * string templates, chosen by the subtype found in the raw message text.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;

import java.util.Map;

import unnamed.ChatManager;
import unnamed.ContactNameManager;
import unnamed.MessageView;
import unnamed.StringBuildUtils;

public class GroupTaskOtherView extends LinearLayout implements MessageView {
	public TextView tipText;
	public ContactNameManager nameManager;

	public GroupTaskOtherView(Context context) {
		super(context);
		initView();
	}

	public GroupTaskOtherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public GroupTaskOtherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public final void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.message_grouptask_other, this);
		tipText = (TextView) findViewById(R.id.grouptask_other_tip);

	}

	@Override
	public void setMessage(SIXmppMessage message) {
		// The contact lookup is fetched again on each setMessage call.
		nameManager = ChatManager.getInstance().getContactDao();
		Map ext = OnconIMMessage.parseExtMsg(message.textContent);
		String member = "";
		String sender = "";
		// An empty operator field stands for the current user, so the "you" string resource is
		// shown.
		if (StringBuildUtils.isEmpty((String) ext.get("operator"))) {
			member = MyApplication.instance.getString(R.string.you);
		} else {
			member = nameManager.getDisplayName((String) ext.get("operator"));
		}
		// In the same way, an empty taskCreator is shown with the "your" string.
		if (StringBuildUtils.isEmpty((String) ext.get("taskCreator"))) {
			sender = MyApplication.instance.getString(R.string.your);
		} else {
			sender = nameManager.getDisplayName((String) ext
					.get("taskCreator"));
		}
		String tipStr = null;
		// The subtype is matched as a substring of the raw text, and "subtype=3" is tested first.
		// If neither subtype matches, tipStr stays null when it is set on the view.
		if (message.textContent.contains("subtype=3")) {
			tipStr = MyApplication.instance.getString(R.string.getTask)
					.replace("$yyy$", member).replace("$xxx$", sender);
		} else if (message.textContent.contains("subtype=4")) {
			tipStr = MyApplication.instance.getString(R.string.getlastTask)
					.replace("$yyy$", member).replace("$xxx$", sender);
		}
		tipText.setText(tipStr);
	}

}

/*
 * Shows a group-task card in a chat message: the task title, description and start time, each
 * after a label from resources. Title and description arrive Base64-encoded in the message's
 * extension fields and are decoded before display. The start time is shown as it arrives. The
 * card's width is fixed at five sevenths of the screen width when the view is built.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.onloc.common.util.Base64;

import java.io.IOException;
import java.util.Map;

import unnamed.MessageView;

public class GroupTaskView extends LinearLayout implements MessageView {

	public TextView groupTaskName;
	public TextView groupTaskDesc;
	public TextView groupTaskTime;
	public LinearLayout contentLayout;

	public GroupTaskView(Context context) {
		super(context);
		initView();
	}

	public GroupTaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public GroupTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public final void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.message_grouptask, this);

		contentLayout = (LinearLayout) findViewById(R.id.content);
		groupTaskName = (TextView) findViewById(R.id.group_task_name);
		groupTaskDesc = (TextView) findViewById(R.id.group_task_desc);
		groupTaskTime = (TextView) findViewById(R.id.group_task_time);

		LayoutParams layoutParams = (LayoutParams) contentLayout
				.getLayoutParams();

		// Multiplying before dividing keeps the precision of integer maths. For example, a screen
		// width of 1080 gives 5400 / 7 = 771.
		layoutParams.width = BaseActivity.screenWidth * 5 / 7;
	}

	@Override
	public void setMessage(SIXmppMessage message) {
		Map ext = OnconIMMessage.parseExtMsg(message.textContent);
		try {
			// The decoded bytes become a String using the platform default charset.
			groupTaskName.setText(getContext()
					.getString(R.string.grouptaskName)
					+ " "
					+ new String(
							Base64.decode((String) ext.get("taskTitle"))));
			groupTaskDesc.setText(getContext()
					.getString(R.string.grouptaskDesc)
					+ " "
					+ new String(Base64
							.decode((String) ext.get("taskDesc"))));
			groupTaskTime.setText(getContext()
					.getString(R.string.grouptaskTime)
					+ " " + (String) ext.get("startTime"));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Shows a conversation's message records and lets the user forward selected ones. onCreate reads
 * the title, business id, nickname and id from the launching Intent, wires the title bar to this
 * activity's click handler and starts a MessageRecordLoadThread for the business id. onClick
 * handles the title bar: the left button closes the screen, and the right button opens a popup
 * whose transmit item passes selectedMap to ContactMsgCenterActivity.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.widget.TitleView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopupMenu;
import unnamed.MessageRecordLoadThread;

public class IMMessageRecordActivity extends BaseActivity implements
		View.OnClickListener {

	public TitleView titleView;
	public ListView listView;

	public String title;
	public String bizId;
	public String nickName;
	public String onconId;

	public List<SIXmppMessage> list;

	/**
	 * Messages chosen for forwarding, keyed by string; the map is put into the forward Intent as a
	 * Serializable, which a HashMap is.
	 */
	public Map<String, SIXmppMessage> selectedMap = new HashMap<String, SIXmppMessage>();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.common_title_TV_right) {
			// A new popup is built on every right-button press, holding only the transmit item.
			final ActionPopupMenu menu = new ActionPopupMenu(
					IMMessageRecordActivity.this);
			menu.addItem(R.string.msg_long_menu_transmit,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									IMMessageRecordActivity.this,
									ContactMsgCenterActivity.class);
							// The receiver reads launch mode 25 and the selected map under these
							// exact keys.
							intent.putExtra("launch", 25);
							intent.putExtra("SelectDataMap",
									(Serializable) selectedMap);
							// The conversation type comes from the title: a title equal to the
							// group_tip string sends "group", and any other title, null included,
							// sends "person".
							intent.putExtra("fromWhere",
									(TextUtils.equals(title,
											getString(R.string.group_tip)) ? "group"
											: "person"));
							IMMessageRecordActivity.this.startActivity(intent);
							menu.dismiss();
						}
					});
			if (!menu.isShowing()) {
				// The popup sits at the bottom centre, anchored to the window of the left title
				// button.
				menu.showAtLocation(
						IMMessageRecordActivity.this
								.findViewById(R.id.common_title_TV_left),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immessage_record);
		// Extras that are absent stay null, so the title bar and loader receive null.
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
			bizId = getIntent().getStringExtra("bizid");
			nickName = getIntent().getStringExtra("mNickName");
			onconId = getIntent().getStringExtra("mOnconId");
		}
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle(title);
		titleView.setRightImageOnClickListener(this);
		listView = (ListView) findViewById(R.id.im_message__list);
		// Loading runs on its own thread, which gets the business id read just above.
		MessageRecordLoadThread task = new MessageRecordLoadThread(IMMessageRecordActivity.this,
				bizId);
		task.start();
	}

}

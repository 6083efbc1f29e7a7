/*
 * Shows one saved text favourite taken from the launching intent's extras. With no title it shows
 * the sender's avatar, display name and receive time; with a title it shows a fixed avatar and the
 * title instead. The message text, the save time and an optional group name follow. All work
 * happens in onCreate, and the only interaction is the back button.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.Date;

import unnamed.MessageParser;
import unnamed.ContactNameManager;
import unnamed.GeneralUtils;
import unnamed.BaseStringUtils;

public class MyCollTextActivity extends BaseActivity {
	public TextView nickname;
	public TextView textDetailView;//详情
	public TextView collTimeView;//收藏时间
	public String from;//来源号码
	public String groupName;//群组名称
	public MsgRoundAngleImageView avatar;
	public ContactNameManager nameHelper;
	public TextView titleView;//收藏标题
	public LinearLayout infoLayout;
	public String title;//收藏标题
	public String textDetail;//详情
	public String time;//接收时间
	public String collTime;//收藏时间
	public TextView msgReceiveTime;//接收时间
	public TextView lineView;//分隔线
	public TextView groupNameView;//群组名称
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_textdetail);
		// The activity expects extras; "from", "textdetail", "time" and "colltime" are read
		// directly, while group name and title are kept only when present.
		Bundle budnle = getIntent().getExtras();
		from = budnle.getString("from");
		if(budnle.getString("groupname")!=null)
			groupName = budnle.getString("groupname");
		if(!TextUtils.isEmpty(budnle.getString("title")))
			title = budnle.getString("title");
		textDetail = budnle.getString("textdetail");
		time = budnle.getString("time");
		collTime = budnle.getString("colltime");
		nameHelper =ContactNameManager.getInstance(this);
		avatar = (MsgRoundAngleImageView)findViewById(R.id.image);
		nickname = (TextView)findViewById(R.id.nickname);
		infoLayout = (LinearLayout)findViewById(R.id.info);
		titleView = (TextView)findViewById(R.id.title);
		msgReceiveTime = (TextView)findViewById(R.id.msg_receive_time);
		textDetailView = (TextView)findViewById(R.id.textdetail);
		collTimeView = (TextView)findViewById(R.id.coll_time);
		lineView = (TextView)findViewById(R.id.line);
		groupNameView = (TextView)findViewById(R.id.groupname);
		// A non-empty title switches to the titled form: fixed avatar and title shown, sender row
		// and receive time hidden.
		if (!TextUtils.isEmpty(title)) {
			avatar.setImageResource(R.drawable.qmen);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			infoLayout.setVisibility(View.GONE);
			msgReceiveTime.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			msgReceiveTime.setVisibility(View.VISIBLE);
			// Avatar and nickname both use the display name ContactNameManager resolves for the
			// "from" number.
			avatar.bind(from, nameHelper.getDisplayName(from));
			String displayName = nameHelper.getDisplayName(from);
			nickname.setText(displayName);
			msgReceiveTime.setText(time);
		}
		textDetailView.setText(MessageParser.parse(this, textDetail));
		// Plain text is parsed as is; any other text goes through the GIF-aware parser, which is
		// also handed the target view.
		if(BaseStringUtils.isPlainText(textDetail)){
			textDetailView.setText(MessageParser.parse(this, textDetail));
		}else{
			CharSequence gif = MessageParser.parseWithGif(this, textDetail,textDetailView,true,false);
			textDetailView.setText(gif);
		}
		// "colltime" must be a decimal millisecond count; Long.parseLong throws
		// NumberFormatException on null or non-numeric text.
		long l = Long.parseLong(collTime);
		String ct = GeneralUtils.formatDate(new Date(l), "-");
		// An empty formatted string leaves the view's existing text in place.
		if (!TextUtils.isEmpty(ct))
			collTimeView.setText(ct);
		
		// The group name and its separator line stay hidden unless a "groupname" extra was
		// supplied.
		if(groupName!=null){
			groupNameView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			groupNameView.setText(groupName);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.common_title_TV_left) {
			finish();
		}
	}

}

/*
 * Shows one saved voice favourite from the launching intent's extras: sender avatar and name,
 * receive and save times, an optional group name, and a player view built from the serialized
 * MyCollData. The player is stored in playerMap under the audio path so that onPause can find it
 * again and stop playback when the screen leaves the foreground. Clicks on the player go to
 * VoicePlayClickListener.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.VoicePlayClickListener;
import unnamed.ContactNameManager;
import unnamed.GeneralUtils;

public class MyCollVoiceActivity extends BaseActivity {
	public TextView nicknameView;//昵称
	public TextView msgReceiveTimeView;//消息接收时间
	public TextView collTimeView;//收藏时间
	public TextView lineView;//分隔线
	public TextView groupNameView;//群组昵称
	public String from;//来源号码
	public String time;//接收时间
	public String groupName;//群组昵称
	public String audioPath;//音频地址
	public String collTime;//收藏时间
	public MsgRoundAngleImageView avatar;
	public ContactNameManager nameHelper;
	public MyCollData collData;//收藏数据
	public MiniIlbcPlayerView player;
    public LinearLayout voiceLayout;
	/**
	 * Keys are held weakly, but the audioPath field keeps the same string reachable, so the entry
	 * lasts as long as the activity; the synchronized wrapper guards access from other threads.
	 */
	public Map<String, MiniIlbcPlayerView> playerMap = Collections.synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_voicedetail);
		avatar = (MsgRoundAngleImageView)findViewById(R.id.image);
		nicknameView = (TextView)findViewById(R.id.nickname);
		msgReceiveTimeView = (TextView)findViewById(R.id.msg_receive_time);
		collTimeView = (TextView)findViewById(R.id.coll_time);
		lineView = (TextView)findViewById(R.id.line);
		groupNameView = (TextView)findViewById(R.id.groupname);
		voiceLayout = (LinearLayout)findViewById(R.id.voiceLL);
		// The player view is created in code and added to the voice container rather than inflated
		// from the layout.
		player =new MiniIlbcPlayerView(this);
		voiceLayout.addView(player);
		Bundle budnle = getIntent().getExtras();
		from = budnle.getString("from");
		if(budnle.getString("groupname")!=null)
			groupName = budnle.getString("groupname");
		audioPath = budnle.getString("audiopath");
		budnle.getString("audioFileId");
		time = budnle.getString("time");
		collTime = budnle.getString("colltime");
		// "myCollData" must hold a serialized MyCollData; it is the only source for the player's
		// message below.
		collData = (MyCollData)budnle.getSerializable("myCollData");
		nameHelper =ContactNameManager.getInstance(this);
		avatar.bind(from, nameHelper.getDisplayName(from));
		String displayName = nameHelper.getDisplayName(from);
		nicknameView.setText(displayName);
		msgReceiveTimeView.setText(time);
		// "colltime" must be a decimal millisecond count, or Long.parseLong throws and onCreate
		// stops here.
		long l = Long.parseLong(collTime);
		String ct = GeneralUtils.formatDate(new Date(l), "-");
		if (!TextUtils.isEmpty(ct))
			collTimeView.setText(ct);
		
		if(groupName!=null){
			groupNameView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			groupNameView.setText(groupName);
		}
		
		// Converts the saved data into a message the player can play, then keys the player by
		// audio path for onPause.
		SIXmppMessage m = player.fromCollData(collData);
		player.setMessage(m);
		playerMap.put(audioPath, player);
		player.setOnClickListener(new VoicePlayClickListener(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops playback when leaving the foreground; any exception from stopPlayback is ignored
		// so pausing always completes.
		if(!"".equals(audioPath)){
			MiniIlbcPlayerView tempAMP= playerMap.get(audioPath);
			if(tempAMP!=null){
				try {
					tempAMP.stopPlayback();
				} catch (Exception e) {
				}
			}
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

/*
 * Shown after a group is created. It reads the group id, room type and enter code passed by
 * CreateGroupActivity. Each of its three buttons reports its own event code to ErrorReporter and
 * closes the screen. The invite button first opens ContactMsgCenterActivity in launch mode 1,
 * passing the group data and IMGroupMessageListActivity as the next screen.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import unnamed.ErrorReporter;

public class CreateGroupEditActivity extends BaseActivity{

	public String groupId;
	public String roomType;
	/**
	 * Filled from the "entercode" extra and sent on as "company_id" when inviting members.
	 */
	public String companyId;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			ErrorReporter.report(CreateGroupEditActivity.this.getApplicationContext(), 
					250019, null, null);
			finish();
		}else if(id == R.id.invite_member_op){
			ErrorReporter.report(CreateGroupEditActivity.this.getApplicationContext(), 
					250018, null, null);
			Intent intent = new Intent(CreateGroupEditActivity.this, ContactMsgCenterActivity.class);
			intent.putExtra("groupid", groupId);
			intent.putExtra("roomtype", roomType);
			intent.putExtra("company_id", companyId);
			intent.putExtra("launch", 1);
			intent.putExtra("nextactivity", IMGroupMessageListActivity.class.getName());
			CreateGroupEditActivity.this.startActivity(intent);
			CreateGroupEditActivity.this.finish();
		}else if(id == R.id.create_group_finished_op){
			ErrorReporter.report(CreateGroupEditActivity.this.getApplicationContext(), 
					250020, null, null);
			CreateGroupEditActivity.this.finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_finished);
		groupId = getIntent().getStringExtra("groupID");
		roomType = getIntent().getStringExtra("roomtype");
		companyId = getIntent().getStringExtra("entercode");
	}


}

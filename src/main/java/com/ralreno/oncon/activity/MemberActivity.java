/*
 * Lists a department's members from the local member database and opens a member's details when
 * tapped. The title's right button depends on parentId: at the top level ("0") it opens the team
 * circle web page, and below that it opens the department's group chat. The group's room id comes
 * from the local relation table, or failing that from a server query. The query's callback passes
 * the result back through RoomHandler, which applies the same three-way choice as the button:
 * offer to create, open the chat, or report that the user is not in the room.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ApiResult;
import unnamed.ChatManager;
import unnamed.CurrentDataStore;
import unnamed.PushHelper;
import unnamed.RoomNoticeDialog;
import unnamed.RoomQueryRequest;
import unnamed.SearchResultAdapter;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

public class MemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView memberList;
    public ArrayList<MemberData> members;
    public MemberHelper memberHelper;
    
    public CurrentDataStore memberOperator;
    
    public String depEnterCode = "";//企业编号
	public String depName = "";//部门名称
    public TitleView titleView;
    /**
     * "0" marks the top level; setValues overwrites it from the "parent" extra, and it decides
     * what the title's right button does.
     */
    public String parentId = "0";//部门id
    public DepRoomRelationHelper depRoomHelper; // 部门与群的关系
    /**
     * Created on the thread that builds the activity, so fetchRoomRelation's callback posts
     * through it to reach UI code on that thread.
     */
    public RoomHandler roomHandler = new RoomHandler();
    
    public void initContentView() {
        setContentView(R.layout.activity_member);
    }

	public void initViews() {
        memberList = (ListView) findViewById(R.id.mem_listview);
        memberList.setOnItemClickListener(this);
        titleView = (TitleView) findViewById(R.id.member_title);
        titleView.setRightImgVisible(false);
        
        depRoomHelper = new DepRoomRelationHelper(AccountData.getInstance().getUsername());// 部门与群的关系数据库
    }

	public class RoomHandler extends Handler {
    	
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the room query failed or returned no relation, and only a toast is
			// shown; what 0 carries the room id in obj.
			switch (msg.what) {
			case 1:
				toastToMessage(R.string.dep_circle);
				break;
			case 0:
				String roomid = ((String) msg.obj);
				// An empty room id opens a dialog of type 1 offering creation; a group known to
				// ChatManager opens its chat; anything else opens a dialog of type 0.
				if (BaseStringUtils.isEmpty(roomid)) {// 没设置部门群
					new RoomNoticeDialog(MemberActivity.this, getResources().getString(R.string.no_circle_or_create), 1,R.style.CircleSpaceDialog, roomid, AccountData.getInstance().getBindphonenumber()).show();
				} else if (ChatManager.getInstance().isGroupExist(roomid)){// 有群数据
					Intent intent = new Intent(MemberActivity.this, IMGroupMessageListActivity.class);
        			intent.putExtra("data", roomid);
					startActivity(intent);
				} else {// 不在此群中
					new RoomNoticeDialog(MemberActivity.this, getResources().getString(R.string.no_exit_room), 0,R.style.CircleSpaceDialog, roomid, AccountData.getInstance().getBindphonenumber()).show();
				}
				break;
			default:
				break;
			}
		}
    }

    public void setValues() {
        // The extras are dereferenced directly, so the launching intent must carry them; a missing
        // "parent" extra makes parentId null, which takes the non-top-level branch below.
        Bundle extras = getIntent().getExtras();
        depEnterCode = extras.getString("dep_enter_code");
        String depId = extras.getString("dep_dep_id");
        parentId = extras.getString("parent");
        depName = extras.getString("dep_name");
        
        if (!BaseStringUtils.isEmpty(depName)) {
        	titleView.setTitle(depName);
        }
        
        // memberHelper must already exist here, which is why onCreate builds it before calling
        // setValues; a null result leaves the list with no adapter.
        members = memberHelper.findAll(depEnterCode, depId);
        if (members != null) {
            memberList.setAdapter(new SearchResultAdapter(MemberActivity.this, members));
        }
        // Sub-departments get the add-group icon; the top level shows the close-team icon only
        // when AppConstants.showCloseTeam is set.
        if (!"0".equals(parentId)) {
            titleView.setRightImgVisible(true);
            titleView.setRightImg(R.drawable.ic_add_circle_space);
        }else{
	    	if (AppConstants.showCloseTeam) {
	    		titleView.setRightImgVisible(true);
	    		titleView.setRightImg(R.drawable.ic_close_team);
	    	} else {
	    		titleView.setRightImgVisible(false);
	    	} 
	    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        // Built after initViews but before setValues, which reads it.
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        memberOperator = new CurrentDataStore(this);
        setValues();
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	
    	switch(v.getId()) {
    	case R.id.common_title_TV_left:
    		finish();
    		break;
    	case R.id.common_title_TV_right://团队圈空间/部门群
    		// At the top level the button opens the team circle page with the enterprise code;
    		// below it, the department's room is looked up locally first, and is fetched from the
    		// server only when none is stored.
    		if ("0".equals(parentId)) {
    			//进入团队圈
    			Intent intent1 = new Intent(this, WebViewActivity.class);
    			intent1.putExtra("url", AppConstants.teamCircleUrl);
    			intent1.putExtra("manageentercode", depEnterCode);
    			this.startActivity(intent1);
    		} else {
    			//进入部门群
    			String roomid = depRoomHelper
    					.getRoomIdByDepId(parentId, depEnterCode);
    			if (BaseStringUtils.isEmpty(roomid)) {// 没设置部门群
    				fetchRoomRelation(depEnterCode, "0", parentId);
    			} else if (ChatManager.getInstance().isGroupExist(roomid)) {// 有群数据
    				Intent intent = new Intent(MemberActivity.this, IMGroupMessageListActivity.class);
    				intent.putExtra("data", roomid);
    				startActivity(intent);
    			} else {// 不在此群中
    				new RoomNoticeDialog(MemberActivity.this, getResources().getString(R.string.no_exit_room), 0, R.style.CircleSpaceDialog, roomid, AccountData.getInstance().getBindphonenumber()).show();
    			}
    		}
    		break;
    	default:
    		break;
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes members directly, which holds because the adapter was built from
        // this same list.
        MemberData mem = members.get(position);
        
        // The current member is recorded before the details open; a failure to open them is only
        // printed.
        memberOperator.setCurrentMember(mem.enter_code, mem.empid);
        try {
    		PushHelper.openMemberDetail(this, mem);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 查询部门群关系数据
     **/
	public void fetchRoomRelation(final String enter_code, String type, String data_ver) {
		try {
			// Success needs status "0" and a non-empty list. The relations are then stored locally
			// under enter_code and the first one's room id is posted as what 0; any other outcome
			// posts what 1.
			ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
				@Override
				public void finish(ApiResult npResult) {
					String reqcode = npResult.status;
					ArrayList relations = (ArrayList) npResult.getData();
					if("0".equals(reqcode) && relations != null && relations.size() > 0) {
						depRoomHelper.add(relations, enter_code, false); // 将数据放入数据库
						String roomid = "";
						if(relations.size() > 0) {
							DepRoomRelationData roomData = (DepRoomRelationData)relations.get(0);
							roomid = roomData.roomid;
						}
						roomHandler.obtainMessage(0, roomid).sendToTarget();
					}else {
						roomHandler.obtainMessage(1).sendToTarget();
					}
				}
			});
			String bindphonenumber = AccountData.getInstance().getBindphonenumber();
			// Called from onClick with type "0" and parentId in the data_ver slot, along with the
			// bound phone number.
			RoomQueryRequest req = new RoomQueryRequest(task,
					enter_code, bindphonenumber, type, data_ver);
			task.execute(req);
		} catch(Exception e) {
			e.getStackTrace();
		}
	}

}

/*
 * Browses one enterprise's organization tree from local tables, one department level at a time,
 * and opens member lists, a team management web page or a department's chat group. setValues,
 * onItemClick and go_back share the navigation state. level is the current depth, and
 * levelDepartments and levelDepIds hold the list and department id for each depth, keyed by the
 * level as a string. Descending sets reloadFlag false and pushHistory true before setValues, so
 * the lists just fetched are recorded; going back sets pushHistory false, so the stored list is
 * redrawn unchanged. Room lookups run on a loading task whose callback posts message 0 or 1 to
 * roomHandler.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.SettingInfoData;
import com.ralreno.oncon.data.TitleTopCenterData;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.DepartmentAdapter;
import unnamed.ErrorReporter;
import unnamed.RoomNoticeDialog;
import unnamed.RoomQueryRequest;
import unnamed.StringUtil;
import unnamed.ThirdPartyLoadingTask;
import unnamed.TopMenuPopup;

public class DepartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView depListView;
    public DepartmentAdapter adapter;
    public TitleView       titleView;
    
    /**
     * Title saved before a member list is opened; onResume puts it back once and then resets it to
     * empty.
     */
    public String             savedTitle    = "";

    /**
     * Department id of the level being shown; "0" is the enterprise root, where the right title
     * button opens the management page instead of the department's chat group.
     */
    public String       currentDepId = "0";
    public String       enterCode;
    public String       enterName;
    /**
     * Entry list built by setValues for the current level: a "zs" entry first, then the
     * sub-departments, when members were found.
     */
    public ArrayList<DepartmentData> shownDepartments;
    public ArrayList<DepartmentData> subDepartments;
    public ArrayList<DepartmentData> departments;
    public ArrayList<MemberData> directMembers;
    public ArrayList<MemberData> members;
    
    /**
     * Single list instance handed to the adapter; setValues clears and refills it, so
     * notifyDataSetChanged is enough after the first build.
     */
    public ArrayList<DepartmentData> displayList;

    /**
     * Per-level lists keyed by the level number as a string, e.g. "0" for the root and "1" after
     * one descent; go_back reads the entry for the level it returns to.
     */
    public HashMap<String, Object> levelDepartments = new HashMap<String, Object>();
    
    /**
     * Department id shown at each level, with the same keys as levelDepartments.
     */
    public HashMap<String, String> levelDepIds = new HashMap<String, String>();

    
    /**
     * Current depth; 0 is the root, where going back finishes the activity.
     */
    public int level = 0;
	 /**
     * 组织表的操作类
     */
    public DepartmentHelper departmentHelper;
    /**
     * 成员表的操作类
     */
    public MemberHelper memberHelper;
    /**
     * 直属成员（"zs"）条目
     */
    public DepartmentData zsDepartment;
    
    /**
     * When true, setValues re-reads departments and members for currentDepId from the database;
     * onItemClick sets it false so that its own lists are used, and setValues turns it back on.
     */
    public boolean reloadFlag = true;
    
    /**
     * When true, setValues records the current lists under the current level; go_back clears it so
     * that returning does not overwrite the stored history.
     */
    public boolean pushHistory = true;
    
    /**
     * True when the rows start one entry after the stored list because the "zs" entry is hidden;
     * onItemClick then adds one to the row position.
     */
    public boolean skipFirstItem = true;
    
    public TopMenuPopup topMenu;
    
	public RoomHandler roomHandler = new RoomHandler();
    
    
    public DepRoomRelationHelper relationHelper;

    public void initContentView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_department);
    }
    
    /**
     * Empties the history and the lists; each is null-checked because the lists are only assigned
     * once a query or a click has run.
     */
    public void clear(){
    	if(levelDepartments != null){
    		levelDepartments.clear();
    	}
    	if(levelDepIds != null){
    		levelDepIds.clear();
    	}
    	if(departments != null){
    		departments.clear();
    	}
    	if(subDepartments != null){
    		subDepartments.clear();
    	}
        if(shownDepartments != null){
        	shownDepartments.clear();
        }
        if(members != null){
        	members.clear();
    	}
        if(directMembers != null){
        	directMembers.clear();
    	}
        
    }

    public void initViews() {
        depListView = (ListView) findViewById(R.id.dep_listview);
        titleView = (TitleView) findViewById(R.id.department_title);
                
        // Right title image: the close-team icon when the isManageTeam preference is true or
        // unset, otherwise hidden.
        if (MyApplication.getInstance().prefHelper.prefs.getBoolean(
				"isManageTeam", true)) {
        	titleView.setRightImg(R.drawable.ic_close_team);
		} else {
			titleView.setRightImgVisible(false);
		}
			 
        
        // Expects the enterprise code and name as extras; getExtras returns null when the starting
        // intent carries none.
        Bundle bundle = getIntent().getExtras();
        enterCode = bundle.getString("org_enter_code");
        enterName = bundle.getString("org_enter_name");
        titleView.setTitle(enterName);
        relationHelper  = new DepRoomRelationHelper(AccountData.getInstance().getUsername());
    }
    
    /**
     * Pops one level: restores the stored list and department id for level - 1, redraws without
     * recording history, and sets the title to the department's name from the table or else to the
     * enterprise name. At level 0 it finishes and drops the history.
     */
    public final void go_back(){
    	if (level == 0) {// 如果当前是第一层，则应该直接进入主界面
    		finish();
    		levelDepartments.clear();
    		levelDepIds.clear();
    	} else {
    		level = level - 1;
    		pushHistory = false;
    		departments = (ArrayList<DepartmentData>) levelDepartments.get("" + level);
    		currentDepId = levelDepIds.get("" + level);
    		// The root keeps the close-team icon; other departments show the add-circle icon,
    		// whose button looks up the department's room.
    		if (!"0".equals(currentDepId)) {
				titleView.setRightImg(R.drawable.ic_add_circle_space);
			} else {
	        	titleView.setRightImg(R.drawable.ic_close_team);
			}
    		setValues();
    		DepartmentData d = departmentHelper.findDetail(enterCode,currentDepId);
            if(d != null && ! StringUtil.isEmpty(d.deptname)){
            	titleView.setTitle(d.deptname);
            }else{
            	titleView.setTitle(enterName);
            }
    	}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            go_back();
        } else if (v.getId() == R.id.dep_go_back) { // 返回上一级
            if (level == 0) {// 如果当前是第一层，则应该直接进入主界面
                finish();
                levelDepartments.clear();
                levelDepIds.clear();
            } else {
                level = level - 1;
                pushHistory = false;
                departments = (ArrayList<DepartmentData>) levelDepartments.get("" + level);
                currentDepId = levelDepIds.get("" + level);
                if (!"0".equals(currentDepId)) {
                    titleView.setRightImg(R.drawable.ic_add_circle_space);
                } else {
                    titleView.setRightImg(R.drawable.ic_close_team);
                }
                setValues();
                DepartmentData d = departmentHelper.findDetail(enterCode, currentDepId);
                if (d != null && !StringUtil.isEmpty(d.deptname)) {
                    titleView.setTitle(d.deptname);
                } else {
                    titleView.setTitle(enterName);
                }
            }
            
        } else if (v.getId() == R.id.dep_go_home) { // 返回主界面
        	// Records an analytics event before leaving.
        	ErrorReporter.trackEvent(this.getApplicationContext(), 250031, null, null);
           
            clear();
            finish();
            
        }else if (v.getId() == R.id.common_title_TV_center_linear) { // 显示下拉菜单
            // The popup is built in onCreate; it is shown under the title, offset 10 pixels right
            // and by the popmenu_yoff dimension down.
            if (topMenu != null) {
                    int yoff = topMenu.context.getResources()
                            .getDimensionPixelSize(R.dimen.popmenu_yoff);
                    topMenu.popupWindow.showAsDropDown(v, 10, yoff);
                    topMenu.popupWindow.setFocusable(true);
                    topMenu.popupWindow.setOutsideTouchable(true);
                    topMenu.popupWindow.update();
            }
        }else if(v.getId() == R.id.common_title_TV_right){
			// At the root, opens the team management page for this enterprise in a web view.
			if("0".equals(currentDepId)){
	        	Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", AppConstants.HOME_URL);
				intent.putExtra("manageentercode", enterCode);
				startActivity(intent);
			}else{
				//获取部门对应的圈子
				String roomid = relationHelper.getRoomIdByDepId(currentDepId,enterCode);
				// With no room stored locally for this department, the server is asked with group
				// type "0" and the answer arrives in roomHandler.
				if(StringUtil.isEmpty(roomid)){
					queryRoom(enterCode,"0",currentDepId);
				}else{
					// A room id that is stored but unknown to the chat manager shows the
					// no_exit_room notice in mode 0 instead of opening the chat.
					if(ChatManager.getInstance().isGroupExist(roomid)){
						Intent intent = new Intent(this,IMGroupMessageListActivity.class);
						intent.putExtra("data",roomid);
						startActivity(intent);
					}else{
						new RoomNoticeDialog(this, getResources().getString(R.string.no_exit_room), 0, R.style.CircleSpaceDialog,roomid,AccountData.getInstance().getBindphonenumber()).show();
					}
				}
			}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        // setValues depends on enterCode and the views that initViews sets up.
        setValues();
        setListeners();
        // The popup's two entries match the positions handled by popupItemListener: 0 goes up one
        // level, 1 leaves the organization screen.
        ArrayList<TitleTopCenterData> titleCenters = new ArrayList<TitleTopCenterData>();
        TitleTopCenterData backdata = new TitleTopCenterData();
        backdata.name = getResources().getString(R.string.org_go_up);
        titleCenters.add(backdata);
        
        TitleTopCenterData homedata = new TitleTopCenterData();
        homedata.name = getResources().getString(R.string.tab_organization);
        titleCenters.add(homedata);
        
        topMenu = new TopMenuPopup(DepartmentActivity.this);
        topMenu.setValues(titleCenters);
        
	 	// 设置新功能小红点
	    ImageView dotView = (ImageView)this.findViewById(R.id.common_title_IV_center);  
	    dotView.setVisibility(View.VISIBLE);
	    dotView.setImageResource(R.drawable.new_dot);

    	topMenu.listView.setOnItemClickListener(popupItemListener);
    }
    
    /**
     * 组织结构中标题中 “返回” “返回主页” 的点击事件监听
     */
    public android.widget.AdapterView.OnItemClickListener popupItemListener = new android.widget.AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				go_back();
				break;
			case 1:
				clear();
	            finish();
				break;
			default:
				break;
			}
			
	        topMenu.popupWindow.dismiss();
		}
	};

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title once after returning from a member list, since onItemClick set it to
        // the tapped entry's name.
        if (!StringUtil.isEmpty(savedTitle)) {
            titleView.setTitle(savedTitle);
            savedTitle = "";
        }
    }

    public void setListeners() {
        depListView.setOnItemClickListener(this);
    }

    /**
     * Builds the rows for the current level. With reloadFlag it queries sub-departments and
     * members of currentDepId. With pushHistory it prepends a "zs" entry holding the direct-member
     * count and stores the result under the level; when there are members but no sub-departments,
     * it opens MemberActivity and finishes instead. It then copies the stored list for the level
     * into displayList, hiding "zs" when the department has no direct members. Example: stored
     * [zs, A, B] with no direct members shows A, B and sets skipFirstItem.
     */
    public void setValues() {
    	// 设定组织结构的默认查询条件为：默认的组织结构
    	if(reloadFlag){
           	if (departmentHelper == null) {
                departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
            }
            if (memberHelper == null) {
                memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
            }
            if (!TextUtils.isEmpty(enterCode)) {
                departments = departmentHelper.findDep(enterCode, currentDepId);
	            members = memberHelper.findAll(enterCode,currentDepId);
            }
    	}
    	
        if(pushHistory){
        	
	    	if(members != null){
	    		levelDepIds.put("" + level, currentDepId);
	            
	        	zsDepartment = new DepartmentData();
	        	// The "zs" entry takes the current department id, so a later member lookup by that
	        	// id returns this department's direct members.
	        	zsDepartment.deptid = levelDepIds.get(""+level);
	        	zsDepartment.deptname = "zs";
	        	zsDepartment.enter_code = enterCode;
	        	zsDepartment.count = "" + members.size();
	    		
	        	shownDepartments = new ArrayList<DepartmentData>();
	            shownDepartments.add(zsDepartment);
	    		
	    		if(departments != null){
	    			shownDepartments.addAll(departments);
	    		}else{
			        Intent intent = new Intent();
			        intent.setClass(DepartmentActivity.this, MemberActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("dep_enter_code", enterCode);
			        // dep_dep_id carries the level as a string and parent carries currentDepId.
			        bundle.putString("dep_dep_id", ""+level);
			        bundle.putString("parent", currentDepId);
			        intent.putExtras(bundle);
			        startActivity(intent);
			        finish();
	    		}
	        }else{
	            // Without members, the plain sub-department list is shown and no "zs" entry is
	            // added.
	            if(departments != null){
	        		shownDepartments = departments;
	        		levelDepIds.put("" + level, currentDepId);
	            }
	        }
	       
	        if(shownDepartments != null){
	        	levelDepartments.put(""+level, shownDepartments);
	        }
        }
        
        if(levelDepartments != null && levelDepartments.size() > 0){
            // Re-enables database reloads for the next call after a descent turned them off.
            reloadFlag = true;
        	if(displayList == null){
            	displayList = new ArrayList<DepartmentData>();	
        	}else{
        		displayList.clear();
        	}
        	
            ArrayList<DepartmentData> currentList = (ArrayList<DepartmentData>)levelDepartments.get(""+level);
            
            // The stored list for the level must hold at least one entry here.
            DepartmentData one = currentList.get(0);
            if("zs".equals(one.deptname)){
            	memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
            	directMembers = memberHelper.findAll(enterCode,one.deptid);
            	// With no direct members, the "zs" entry at index 0 is left out of the rows.
            	if(directMembers == null){
            		for (int i = 1; i < currentList.size(); i++) {
            			displayList.add(currentList.get(i));
            			skipFirstItem = true;
					}
            	}else{
            		displayList.addAll(currentList);
	                skipFirstItem = false;
            	}
            }else{
            	displayList.addAll(currentList);
                skipFirstItem = false;
            }
            
            // The adapter is created once with displayList; later calls only notify it.
            if (adapter == null) {
                adapter = new DepartmentAdapter(this, displayList);
                depListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        switch (parent.getId()) {
        case R.id.dep_listview:
        	DepartmentData data = new DepartmentData();
            if(levelDepartments != null){
	    		if(skipFirstItem){
	    			data = ((ArrayList<DepartmentData>)levelDepartments.get(""+level)).get(position+1);
	            }else{
	            	data = ((ArrayList<DepartmentData>)levelDepartments.get(""+level)).get(position);
	            }
				
			}
        	// The tapped entry's enterprise code replaces the current one for all later queries.
        	enterCode = data.enter_code;
            String dep_id = data.deptid;
            if (departmentHelper == null) {
            	 departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
            }
            if (memberHelper == null) {
                memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
            }
            
            // 最后加上一个直属成员，点击直接进入直属成员堆栈
            if ("zs".equals(data.deptname)) {
            	directMembers = memberHelper.findAll(enterCode,data.deptid);
            	if(directMembers == null){
            		toastToMessage(R.string.department_no_directly_person);
	            	return;
	            }
            	// Kept so onResume can restore it, since the title is set to the tapped name
            	// below.
            	savedTitle = titleView.getCenterValue();
            	
                Intent intent = new Intent();
    	        intent.setClass(DepartmentActivity.this, MemberActivity.class);
    	        Bundle bundle = new Bundle();
    	        bundle.putString("dep_enter_code", enterCode);
    	        bundle.putString("dep_dep_id", dep_id);
    	        bundle.putString("parent", "0");
    	        bundle.putString("dep_name", data.deptname);
    	        intent.putExtras(bundle);
    	        startActivity(intent);
            } else {
            	// A null result from findParent2 is handled as a department without
            	// sub-departments.
            	subDepartments = departmentHelper.findParent2(enterCode, dep_id);
            	if(subDepartments != null){
            		departments = subDepartments;
            		currentDepId = dep_id;
            		
            		directMembers = memberHelper.findAll(enterCode,currentDepId);
                    if(directMembers != null){
                		// members is replaced only when direct members exist; setValues builds the
                		// "zs" count from it.
                		members = directMembers;
                    }
                        
            		level = level + 1;
                    // Stops setValues from re-querying, so the lists fetched here are the ones
                    // recorded at the new level.
                    reloadFlag = false;
                    pushHistory = true;
            		setValues();

                    if(!"0".equals(currentDepId)){
                    	titleView.setRightImg(R.drawable.ic_add_circle_space);
                    	// The new-feature guide opens only once: the flag is cleared before the
                    	// guide starts.
                    	if (SettingInfoData.getInstance().isFirstLoadContact()) {
                    		SettingInfoData.getInstance().setIsFirstLoadContact(false);
                    		Intent intent = new Intent(DepartmentActivity.this, NewFuncGuideActivity.class);
                    		intent.putExtra("from", 1);
                    		startActivity(intent);
                    	}
                    }else{
                    	titleView.setRightImg(R.drawable.ic_close_team);
                    }
            	}else{
            		
            		directMembers = memberHelper.findAll(enterCode,data.deptid);
	                if(directMembers == null){
	            		toastToMessage(R.string.department_no_person);
	            		return;
	                }
	                savedTitle = titleView.getCenterValue();
                    Intent intent = new Intent();
        	        intent.setClass(DepartmentActivity.this, MemberActivity.class);
        	        Bundle bundle = new Bundle();
        	        bundle.putString("dep_enter_code", enterCode);
        	        bundle.putString("dep_dep_id", dep_id);
        	        bundle.putString("parent", dep_id);
        	        bundle.putString("dep_name", data.deptname);
        	        intent.putExtras(bundle);
        	        startActivity(intent);
        	        
                }
            }
            
            // Reached after descending or after opening a member list, but not after either toast
            // returns.
            titleView.setTitle(data.deptname);
            
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps up one level instead of closing; other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	go_back();
        	return true;
        }
        return false;
    }

    /**
     * Asks the server for a department's chat room through a loading task, sending the bound phone
     * number, and stores any relations returned in the local relation table.
     */
    public void queryRoom(final String enterCode,final String grouptype,final String depTrackId){
		try {
			ThirdPartyLoadingTask room_Task = new ThirdPartyLoadingTask(DepartmentActivity.this, new ThirdPartyLoadingTask.ResultCallback() {
				
				@Override
				public void finish(ApiResult result) {
					
					String returncode = result.code;
					ArrayList<DepRoomRelationData> apidata = (ArrayList<DepRoomRelationData>) result.getData();
					//结果有效
					if("0".equals(returncode) && apidata != null && apidata.size() > 0){
						relationHelper.add(apidata,enterCode,false);
						String roomid =  "";
							if(apidata.size() > 0){
								roomid = apidata.get(0).roomid;
							}
							roomHandler.obtainMessage(0,roomid).sendToTarget();
					}else{
						roomHandler.obtainMessage(1).sendToTarget();
					}
					
				}
			});
			String mobile = AccountData.getInstance().getBindphonenumber();
			room_Task.execute(new RoomQueryRequest(room_Task,enterCode,mobile,grouptype,depTrackId));
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
    
    
    
    
	/**
	 * Handles room query results: message 0 carries a room id, and message 1 reports failure with
	 * a toast.
	 */
	public class RoomHandler extends Handler{

		  @Override
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
			  case 0:
	    		    String roomid =(String) msg.obj;
	    		    // An empty room id shows the no_circle_or_create dialog in mode 1; an id
	    		    // unknown to the chat manager shows the no_exit_room notice in mode 0.
	    		    if(StringUtil.isEmpty(roomid)){
	    		    	new RoomNoticeDialog(DepartmentActivity.this,getResources().getString(R.string.no_circle_or_create), 1, R.style.CircleSpaceDialog,roomid,AccountData.getInstance().getBindphonenumber()).show();
	    		    }else{
	    		    	if(ChatManager.getInstance().isGroupExist(roomid)){
	    		    		Intent intent = new Intent(DepartmentActivity.this,IMGroupMessageListActivity.class);
	    					intent.putExtra("data",roomid);
	    					startActivity(intent);
	    		    	}else{
	    		    		 new RoomNoticeDialog(DepartmentActivity.this,getResources().getString(R.string.no_exit_room), 0, R.style.CircleSpaceDialog,roomid,AccountData.getInstance().getBindphonenumber()).show();
	    		    	}
	    		    }
					break;
				case 1:
					toastToMessage(R.string.dep_circle);
					break;
				}
		  }
	};
}

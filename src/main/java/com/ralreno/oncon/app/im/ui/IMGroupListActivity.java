/*
 * Lists the user's contact groups from ChatManager. A tap opens a group's message list, unless the
 * activity was started with the "FromJS" extra, in which case it acts as a checkable picker that
 * returns the chosen groups as JSON through the static jsCallback. onCreate reads that flag before
 * building anything, because initViews, setValues and setListeners all branch on it. While alive,
 * the activity is registered as a group manager listener: callbacks edit the shared groups list
 * and post message 1 to ActivityHandler, which redraws the adapter.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.js.handler.JSHandlerListener;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.CreateGroupActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GroupListAdapter;
import unnamed.ErrorReporter;
import unnamed.SkinManager;
import unnamed.ServiceManager;
import unnamed.ChatManager;

public class IMGroupListActivity extends BaseActivity implements
		SIXmppGroupManagerListener, AdapterView.OnItemClickListener {
	
	public ListView listView;
	public TitleView titleView;
	
	public GroupListAdapter adapter;
	
	public ArrayList<SIXmppGroupInfo> groups;
	
	public boolean fromJs = false;
	
	/**
	 * Static, so one callback is shared by every instance; it gets null when the picker is left
	 * and a JSON result on done, and each use checks it for null first.
	 */
	public static JSHandlerListener jsCallback;
	
	// 已选中的群组（群组ID -> 群组名称）
	public HashMap<String, String> selectedGroups;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must be read before the init calls below, since each of them branches on this flag.
		fromJs = getIntent().getBooleanExtra("FromJS", false);
		
		initContentView();
		
		initViews();
		
		setValues();
		
		setListeners();
	}
	
	public void initContentView() {
		
		setContentView(R.layout.app_im_group_list);
	}
	
	public void initViews() {
		
		listView = (ListView) findViewById(R.id.im_group_list_LV);
		
		// the title's right button: done in the picker of a page, else the new group
		titleView = (TitleView) findViewById(R.id.im_group_list_title);
		titleView.setTitle(getString(R.string.my_group));
		titleView.setRightImg(R.drawable.icon_add);
		if (fromJs) {
			
			titleView.getRightView().setBackground(SkinManager.getInstance().getDrawable2(R.drawable.ic_finish));
		}
	}
	
	/**
	 * Refills the same groups list object instead of replacing it, so the adapter built on it only
	 * needs notifyDataSetChanged; the adapter is created on the first call only.
	 */
	public void setValues() {
		
		if (fromJs) {
			
			// selectedGroups exists only in picker mode, which is why the check listener returns
			// early when it is null.
			selectedGroups = new HashMap<String, String>();
		}
		
		if (groups == null) {
			
			groups = new ArrayList<SIXmppGroupInfo>();
		} else {
			
			groups.clear();
		}
		
		groups.addAll(ChatManager.getInstance().getContactGroups());
		
		if (adapter == null) {
			
			adapter = new GroupListAdapter(this, groups);
			if (fromJs) {
				
				adapter.checkable = true;
			}
			listView.setAdapter(adapter);
		} else {
			
			if (fromJs) {
				
				adapter.checkable = true;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	// 监听器
	public void setListeners() {
		
		ServiceManager.getInstance().getGroupManager().addGroupManagerListener(this);
		
		listView.setOnItemClickListener(this);
		
		if (fromJs) {
			
			// Keeps selectedGroups in step with the check boxes, keyed by group id, so checking an
			// already stored group or unchecking an absent one changes nothing.
			adapter.onCheckedChangeListener = new GroupListAdapter.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(int index, boolean checked) {
					if (selectedGroups == null) {
						
						return;
					}
					
					if (checked) {
						
						if (!selectedGroups.containsKey(adapter.groups.get(index).groupid)) {
							
							selectedGroups.put(
									adapter.groups.get(index).groupid,
									adapter.groups.get(index).name);
						}
						
					} else {
						
						if (selectedGroups.containsKey(adapter.groups.get(index).groupid)) {
							
							selectedGroups.remove(adapter.groups.get(index).groupid);
						}
					}
				}
			};
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.common_title_TV_left:
			
			if (fromJs) {
				
				if (jsCallback != null) {
					jsCallback.dealed(null);
				}
				finish();
			} else {
				ErrorReporter.reportEvent(getApplicationContext(), 250015, null, null);
				finish();
			}
			break;
		case R.id.common_title_TV_right:
			
			if (fromJs) {
				
				// With nothing selected and a callback set, only a toast is shown and no result is
				// sent, and the picker stays open. Otherwise finish() below runs after the result.
				if(selectedGroups.size() == 0 && jsCallback != null){
					toastToMessage(R.string.select_one_above);
					return;
				}else{
					// Builds {"status":"1","list":[{"groupid":...,"groupname":...}]} from the
					// selection; entries come out in HashMap order, not list order. With an empty
					// selection and no callback, this still runs and the activity just finishes.
					JSONArray array = new JSONArray();
					for(Map.Entry<String, String> entry : selectedGroups.entrySet()){
						
						try {
							JSONObject obj = new JSONObject();
							obj.put("groupid", entry.getKey());
							obj.put("groupname", entry.getValue());
							
							array.put(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("status", "1");
						resultObj.put("list", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (jsCallback != null) {
						jsCallback.dealed(resultObj);
					}
				}
				finish();
			} else {
				ErrorReporter.reportEvent(getApplicationContext(), 250016, null, null);
				startActivity(new Intent(this, CreateGroupActivity.class));
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();

		ServiceManager.getInstance().getGroupManager().removeGroupManagerListener(this);
	}
	
	/**
	 * Holds the activity through a WeakReference, so a refresh that is still queued after the
	 * activity is collected is dropped.
	 */
	public static class ActivityHandler extends Handler {
		
		public WeakReference<IMGroupListActivity> activityRef;
		
		public ActivityHandler(IMGroupListActivity activity) {

			activityRef = new WeakReference<IMGroupListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			IMGroupListActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			
			// Message 1 only redraws the adapter; it never reloads groups from ChatManager.
			case 1:
				if (activity.adapter != null) {
					
					activity.adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created as a field initializer, so it exists before onCreate registers the listener and
	 * binds to the looper of the thread constructing the activity.
	 */
	public ActivityHandler handler = new ActivityHandler(this);
	
	@Override
	public void onResume() {
		
		super.onResume();

		ErrorReporter.reportPage("/Contacts/GroupList");
	}
	
	@Override
	public void joinNewGroup(SIXmppGroupInfo info) {
		// Appends the group only when no entry has the same groupid, so repeated join events don't
		// duplicate rows; any exception is swallowed and the refresh is still posted.
		boolean found = false;
		try {
			for (SIXmppGroupInfo si : groups) {
				if (info.groupid.equals(si.groupid)) {
					found = true;
					break;
				}
			}
			if (!found) {
				groups.add(info);
			}
		} catch (Exception e) {

		}
		
		handler.obtainMessage(1).sendToTarget();

	}
	
	@Override
	public void updGroupName(String groupid, String groupName) {
		
		// Only posts a redraw; the groups list itself is not changed here.
		handler.obtainMessage(1).sendToTarget();
	}
	
	@Override
	public void updRoleType(String groupid, String memberId, SIXmppGroupInfo.RoleType newRole) {
		
	}
	
	@Override
	public void leaveGroup(String groupid, String memberId) {
		// Drops the group by groupid whatever memberId is passed, then posts a redraw even when
		// nothing matched.
		SIXmppGroupInfo rem = null;
		try {

			for (SIXmppGroupInfo si : groups) {
				if (groupid.equals(si.groupid)) {
					rem = si;
					break;
				}
			}
			if (rem != null) {
				groups.remove(rem);
			}
		} catch (Exception e) {

		}
		
		handler.obtainMessage(1).sendToTarget();

	}
	
	@Override
	public void queryMember(String groupId) {
		
		handler.obtainMessage(1).sendToTarget();
	}
	
	@Override
	public void joinMember(String groupid, ArrayList<String> oncode) {
		
		handler.obtainMessage(1).sendToTarget();
	}
	
	@Override
	public void removeMember(String groupid, String oncode) {

		handler.obtainMessage(1).sendToTarget();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes groups directly, so the adapter's row order must match that list.
		Intent intent = new Intent(this, IMGroupMessageListActivity.class);
		intent.putExtra("data", groups.get(position).groupid);
		startActivity(intent);
	}
}

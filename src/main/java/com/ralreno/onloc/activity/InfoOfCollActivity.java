/*
 * Shows the user's collected personal-information entries in an expandable list and lets them add
 * new ones from the title bar. During setup it asks the base class for the mobile account state
 * and acts on the status code it gets back. An opened account starts the location service and
 * posts a request for the info template, and a code of 3 first tries to open the account with the
 * device IMEI and bound phone number. Authentication results arrive through authenFail and
 * authenSuc and pass through mHandler, so the dialogs run on the handler's thread. setValues
 * rebuilds the list from InfoCollectAbility, once at setup and again on every onRestart.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.InfoCollectAbility;
import com.ralreno.onloc.adapter.InfoOfCollAdapter;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.EmptyViewExpandableListView;
import com.ralreno.onloc.widget.TitleView;

import java.util.ArrayList;

import unnamed.AppHelper;

/**
 * 个人信息收集main界面
 */
public class InfoOfCollActivity extends BaseActivity implements AuthenUserListener{

	public EmptyViewExpandableListView mExpandableListView;
	public TitleView mTitleView;

	public InfoOfCollAdapter mInfoOfCollAdapter;

	/**
	 * Message codes for mHandler: a failure carries its text in obj, a success carries nothing,
	 * and the third code triggers the template fetch.
	 */
	public static final int MESSAGE_IF_FAILED = 0;
	public static final int MESSAGE_IF_AUTHENSUC = 1;
	public static final int MESSAGE_WONLOC_DESPONSE = 2;
	/**
	 * Bound to the thread that creates the activity, so publicDilog, publicSuc and getInfoModel
	 * run there even when the triggering callback comes from another thread. Unknown codes are
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_IF_FAILED:
				publicDilog(msg);
				break;
			case MESSAGE_IF_AUTHENSUC:
				publicSuc();
				break;
			case MESSAGE_WONLOC_DESPONSE:
				getInfoModel();
				break;
			}
		};
	};
	/**
	 * Raw list of entries loaded from InfoCollectAbility; each setValues call replaces it rather
	 * than updating it.
	 */
	public ArrayList entryList;
	
	@Override
	public void initAbility() {
		// mAbility must be an InfoCollectAbility, because setValues casts it to that type.
		mAbility = new InfoCollectAbility(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.context = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initContentView() {
		setContentView(R.layout.w_info_coll_list);
		mExpandableListView = (EmptyViewExpandableListView) findViewById(R.id.icl_lv);
		mTitleView = (TitleView) findViewById(R.id.icl_tv);
	}

	@Override
	public void initViews() {
		mExpandableListView.setEmptyView();
	}

	@Override
	public void setListeners() {
		
		w_getMobileState(new OngetMobileStatesListener() {

			@Override
			public void onNoNet() {
				showNoNet(getResources().getString(
						R.string.sync_msg_no_network));
			}
			@Override
			public void onGetMobileStates(
					NetInterfaceStatusDataStruct dataStruct) {
				// A status outside 1 to 4 matches none of the branches and leaves the screen
				// unchanged.
				if ("1".equals(dataStruct.getStatus())) {
					// 已开通
					
					AppHelper.startOnLocService(InfoOfCollActivity.this);
					mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
				} else if ("2".equals(dataStruct.getStatus())) {
					// 未开通
					showNoOpenAccount(StringUtil.repNull(dataStruct
							.getMessage()));
				} else if ("3".equals(dataStruct.getStatus())) {// 未开通
					// 进行账号开通
					String deviceId = DeviceUtils
							.getIMEI(InfoOfCollActivity.this.context);
					// netInterface is created on first need and kept. mobileOpenAccount returns
					// its result directly, so the outcome is handled inside this same callback.
					if (netInterface == null) {
						netInterface = new NetInterface(
								InfoOfCollActivity.this);
					}
					String bindPhoneNumber = AccountData.getInstance()
							.getBindphonenumber();
					// A missing bound phone number is sent as an empty string rather than null.
					NetInterfaceStatusDataStruct data = netInterface
							.mobileOpenAccount(
									deviceId,
									bindPhoneNumber == null ? ""
											: bindPhoneNumber);
					if ("1".equals(data.getStatus())) {
						// 开户成功
						AppHelper.startOnLocService(InfoOfCollActivity.this);
						mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
					} else if ("4".equals(data.getStatus())) {
						// 匹配失败
						showNoMatchIMEI(StringUtil.repNull(data.getMessage()));
					} else {
						// 开户失败
						String failMessage = data.getMessage();
						// Any status other than 1 or 4 goes to the no-network view, with the
						// server's message or an empty string when there is none.
						showNoNet(failMessage == null ? "" : failMessage);
					}

				} else if ("4".equals(dataStruct.getStatus())) {
					// 匹配失败
					showNoMatchIMEI(StringUtil
							.repNull(dataStruct.getMessage()));
				}
			}
		});
	
		mTitleView.setRightImageOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// add

				Intent intent = new Intent(InfoOfCollActivity.this,
						InfoOfCollAddUpdateActivity.class);
				intent.putExtra("_ID", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.w_activity_bottom_in,
						R.anim.w_hold);
			}
		});
	}
	
	@Override
	public void authenFail(String message) {
		// The failure text travels in obj so publicDilog receives it with the message.
		Message msg = new Message();
		msg.obj = message;
		msg.what = MESSAGE_IF_FAILED;
		mHandler.sendMessage(msg);
	}

	@Override
	public void authenSuc() {
		mHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
	}
	
	private void getInfoModel() {
		// Requests the info template through NetInterfaceWithUI; finish receives the reply's
		// status structure.
		new NetInterfaceWithUI(InfoOfCollActivity.this,
				new NetInterfaceWithUI.NetInterfaceListener() {

					@Override
					public void finish(NetInterfaceStatusDataStruct dataStruct) {
						"1".equals(dataStruct.getStatus());
					}
				}).infoTemplateGet();
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	/** Back from adding or changing an entry: the list shows what is stored now. */
	@Override
	public void onRestart() {
		super.onRestart();
		setValues();
	}
	
	@Override
	public void setValues(){
		entryList = ((InfoCollectAbility) mAbility).getAllData();
		
		// Each call builds a new adapter and sets it, replacing the adapter and list from any
		// earlier call.
		mInfoOfCollAdapter = new InfoOfCollAdapter(InfoOfCollActivity.this, (InfoCollectAbility) mAbility);
		mInfoOfCollAdapter.setMList(entryList);
		mExpandableListView.setAdapter(mInfoOfCollAdapter);
		
		// The listener is registered again on every setValues; the view keeps only the latest one.
		mExpandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				//免得View太长,只展开一个
				for (int i = 0; i < mInfoOfCollAdapter.getGroupCount(); i++) {  
			            // Every index except the newly expanded one is collapsed. For example,
			            // with 3 groups and group 1 just expanded, groups 0 and 2 are closed.
			            if (groupPosition != i) {  
			                // 将一级节点为非选中的组进行关闭  
			            	if(mExpandableListView.isGroupExpanded(groupPosition))
			            		mExpandableListView.collapseGroup(i);  
			            }  
			    } 
			}
		});
		
	}
	
	@Override
	public void setKeyCodeBackAnim() {
		  // Back-key animations stored in the base class fields: the screen below holds still
		  // while this one scales out.
		  keyCodeBackInAnim = R.anim.w_hold;
		  keyCodeBackOutAnim = R.anim.w_activity_scale_out;
	}
}

/*
 * Records an attendance sign-out for the current user, attaching a location fix, the chosen
 * planned sign time and a remark. On create and on every resume a relocate message is queued,
 * which starts either GPS-only location through GoogleGPSBuilder (when OnlocContants.ONLY_GPS_LOC
 * is set) or LocationHelper location, whose coordinates are converted before being stored as
 * strings. setListeners first checks the account's mobile state; when it passes, the day's
 * attendance rules are fetched and fed into the plan-time row. Network and location callbacks
 * report back by posting Message codes to UIHandler, which makes every view change for this
 * screen.
 */
package com.ralreno.onloc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleAttendanceListViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.AttendanceRuleBean;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.net.http.NetInterfaceWithUI.NetInterfaceListener;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.widget.RefreshTitleView;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BaiduCoordinateConverter;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.StringBuildUtils;

/**
 * 签退
 */
public class AttendanceSignOutActivity extends BaseActivity implements AuthenUserListener{
	public ImageView attendance_iv_button;
	/**
	 * Latest fix as text, empty until a fix arrives; onResume resets both, and the submit handler
	 * refuses to send while latitude is empty.
	 */
	public String latitude="";//纬度
	public String longitude="";//经度
	public RefreshTitleView attendance_titlev;
	public LocationManager locationManager;
	/**
	 * Set to 2 by MESSAGE_LOCATION_OVERTIME and to 3 whenever a fix is stored.
	 */
	public int flag=1;//1为初始，2定位超时，3定位成功
	/**
	 * Shown as the countdown text in the FLASH_DIALOG_WHEN_CHANGED case.
	 */
	public int time;//剩余时间
	public Dialog dialog_nr = null;

	public SelfControlInfoListView mListView;
	/**
	 * Rows in display order: planned sign time first, then the remark, as built in setValues.
	 */
	public ArrayList<BaseSelfControlInfoEntry> entryList;
	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	public SimpleAttendanceListViewEntry aPlanSignTimeMuti;
	public SimpleEditTextEntry aRemark;
	/**
	 * Replaced as a whole by signInOutInfoDayGet when the server returns rules, then pushed into
	 * aPlanSignTimeMuti.
	 */
	public ArrayList<AttendanceRule> attendanceRule=new ArrayList<AttendanceRule>();
	public AttendanceRuleBean attendanceRuleBean=new AttendanceRuleBean();
	@SuppressLint("HandlerLeak")
	public class UIHandler extends Handler {
		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Only the MESSAGE_SIGNOUT_SUCCESS case uses this builder.
			AlertDialog.Builder builder=new AlertDialog.Builder(AttendanceSignOutActivity.this);
			switch(msg.what){
			case NOT_FOUND_SATELLITE:
				new AlertDialog.Builder(AttendanceSignOutActivity.this).setCancelable(false)
				.setTitle(getResources().getString (R.string.tip_motion)).setMessage(getResources().getString (R.string.no_gps))
				.setPositiveButton(getResources().getString (R.string.know), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				break;
			case SHOW_OPENGPS_DIALOG:
				new AlertDialog.Builder(AttendanceSignOutActivity.this).setCancelable(false)
				.setTitle(getResources().getString (R.string.tip_motion)).setMessage(getResources().getString (R.string.no_open_gps))
				.setNegativeButton(getResources().getString (R.string.w_setting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The location settings screen may be missing; on
						// ActivityNotFoundException the general settings screen is tried instead,
						// and a failure there is ignored.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							intent.setAction(Settings.ACTION_SETTINGS);
							try {
								startActivity(intent);
							} catch (Exception e1) {
							}
						}
					}
				}).setPositiveButton(getResources().getString (R.string.cancle), new DialogInterface.OnClickListener() {
					// Cancel dismisses the dialog and also closes the activity, so the screen is
					// left rather than kept open without GPS.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create().show();
				break;
			// Only stops both listeners and marks the timeout; a retry happens only where the
			// sender also posts RELOC or MESSAGE_LOCATION_RELOC.
			case MESSAGE_LOCATION_OVERTIME:
				stopLocationListener();
				flag = 2;
				break;
			// Ends the refresh animation that signInOutInfoDayGet started, then runs the base
			// refresh.
			case MESSAGE_NETWORK_OVER:
				attendance_titlev.endRefreshAnimation();
				onRefresh();
				break;
			// Pushes the freshly loaded rule list into the plan-time row before the shared success
			// handling.
			case MESSAGE_IF_SUC:
				if(aPlanSignTimeMuti!=null){
					aPlanSignTimeMuti.reflash(attendanceRule);	
				}
				publicSuc();
				break;
			// Rules are reloaded here only when BaseActivity.fromChannel is set.
			case MESSAGE_IF_AUTHENSUC:
				if(BaseActivity.fromChannel!=null){
					signInOutInfoDayGet();
				}
				publicSuc();
				break;
			case MESSAGE_IF_FAILED:
				// Re-enables the submit button that its click handler disabled, and stops location
				// before showing the failure message from msg.obj.
				attendance_iv_button.setClickable(true);
				stopLocationListener();
				publicDilog(msg);
				break;
			case MESSAGE_IF_NO_RULE:
				publicDilog(msg);
				break;
			case MESSAGE_FINSH:
				finish();
				break;
			case RELOC:
				// Registers directly with the GPS provider, asking for updates at most every 100 s
				// or 500 m; getLoc posts this right after a timeout when it gets a null location.
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100*1000, 500, locationListener);
				break;
			case MESSAGE_SIGNOUT_SUCCESS:
				// After a successful sign-out the remark is locked and the button hidden, so this
				// screen cannot send a second sign-out; an empty server message falls back to the
				// generic success text.
				attendance_iv_button.setClickable(true);
				aRemark.getValueEt().setFocusable(false);
				attendance_iv_button.setVisibility(View.GONE);
				stopLocationListener();
				builder.setTitle(getString(R.string.signout_success));
				builder.setMessage(StringUtil.isNull((String)msg.obj)?getString(R.string.signout_success):(String)msg.obj);
				builder.setPositiveButton(getString(R.string.w_confirm), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {			

						// Leaves through the normal back path, using the animations chosen in
						// setKeyCodeBackAnim.
						AttendanceSignOutActivity.this.onBackPressed();
						overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
					}
				});
				builder.create().show();
				break;
			case MESSAGE_LOCATION_RELOC:
				startLocationListener();
				break;
			case FLASH_DIALOG_WHEN_CHANGED:
				// Rewrites the shared location dialog's text with the remaining time from the time
				// field.
				dialog.setMessage(getResources ().getString (R.string.tip_location_geting)+"\n 剩余时间:" + time);
				break;
			case MESSAGE_WONLOC_DESPONSE:
				signInOutInfoDayGet();
				break;
			}
			super.handleMessage(msg);
		}
	}
	public UIHandler mUIHandler = new UIHandler();
	/**
	 * Only onLocationChanged acts: it stores the fix and unregisters itself, so each start yields
	 * at most one fix.
	 */
	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			getLoc(location);
			Log.debug(AppConstants.defaultError,"通过GPS获取");
			//取消监听
			GoogleGPSBuilder.removeLocationListener(context,locationListener);
		}
	};
	/**
	 * A null location posts MESSAGE_LOCATION_OVERTIME before RELOC, so the old listeners are
	 * removed before GPS is registered again. A real fix is stored as text and then passed to
	 * publicGoogleHandlerUI, which stores the same values again and sets flag to 3.
	 */
	private void getLoc(Location location){
		if (location == null) {
			Log.debug(AppConstants.defaultError,"google定位失败原因location = null");
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			mUIHandler.sendEmptyMessage(RELOC);
		} else {
			latitude = StringUtil.parseStringFromDouble(location.getLatitude());
			longitude = StringUtil.parseStringFromDouble(location.getLongitude());
			Log.debug(AppConstants.defaultError,"google 定位成功 latitude="+latitude+" longitude="+longitude+"时间:"+StringUtil.getNowTime(new Date()));
			publicGoogleHandlerUI(location);
		}
	}
	public LocationFinishListener bdListener=new LocationFinishListener() {

		@Override
		public void locFinish(LocationFix location) {

			if (location == null) {
				Log.debug(AppConstants.defaultError,"定位失败原因location = null");
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				//重新定位
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_RELOC);
				return;
			}
			// 161 为网络定位结果
			boolean isOk = LocationHelper.isGpsLocation(location) ? true : false;
			if(!isOk){
				isOk = location.locType == 161 ? true : false;
			}
			if (isOk) {
				// The buffer only feeds the debug log below; nothing else reads it.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.time);
				sb.append("\\error code : ");
				sb.append(location.locType);
				sb.append("\\latitude : ");
				sb.append(location.latitude);
				sb.append("\\lontitude : ");
				sb.append(location.longitude);
				sb.append("\\radius : ");
				sb.append(location.radius);

				// 61 为GPS定位结果
				if (location.locType == 61) {
					sb.append("\\speed : ");
					sb.append(location.speed);
					sb.append("\\satellite : ");
					sb.append(location.satelliteNumber);
				} else if (location.locType == 161) {
					sb.append("\\addr : ");
					sb.append(location.addrStr);
				}
				Log.debug(AppConstants.defaultError,"sb.toString()="+sb.toString());
				flag=3;
				// The fix is run through bd09ToGcj02 first, and those strings are kept only if
				// the Mars2Wgs step below gives no usable result.
				double[] latlon = BaiduCoordinateConverter.bd09ToGcj02(location.latitude, location.longitude);
				latitude=StringBuildUtils.appendDouble(new StringBuilder(), latlon[0],"");
				longitude=StringBuildUtils.appendDouble(new StringBuilder(), latlon[1],"");

				// Mars2Wgs takes and returns "longitude,latitude"; the result is used only when a
				// comma sits after index 0. For example "116.4,39.9" gives longitude "116.4", and
				// latitude is taken from after the comma by StringBuildUtils.substringAfter.
				String mars="";
				mars = Mars2Wgs.latlon02To84(longitude+","+latitude);	
				if(mars!=null&&mars.indexOf(",")>0){
					longitude=mars.substring(0, mars.indexOf(","));
					latitude=StringBuildUtils.substringAfter(mars, ",",1);
				}
				// 停止定位
				stopLocationListener();
			} else {
				Log.debug(AppConstants.defaultError,"定位失败原因="+location.locType);
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			}
		}
	};
	/**
	 * Non-null locations set flag to 3 and overwrite the coordinate fields with the raw latitude
	 * and longitude; a null one is treated as a timeout.
	 */
	private void publicGoogleHandlerUI(Location location) {
		if(location!=null){
			double latitude=location.getLatitude();
			double longitude=location.getLongitude();
			flag = 3;
			this.latitude = StringUtil.parseStringFromDouble(latitude);
			this.longitude = StringUtil.parseStringFromDouble(longitude);
		}
		else{
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
		}
	}
	@Override
	public void initViews() {
		attendance_titlev=(RefreshTitleView) findViewById(R.id.a_titlev);
		mListView=(SelfControlInfoListView) findViewById(R.id.a_lv);
		attendance_iv_button=(ImageView) findViewById(R.id.a_iv_submit);
	}

	@Override
	public void setValues() {
		entryList=new ArrayList<BaseSelfControlInfoEntry>();
		aPlanSignTimeMuti =new SimpleAttendanceListViewEntry(getString(R.string.plan_signin_time),attendanceRule,this);
		entryList.add(aPlanSignTimeMuti);
		attendance_iv_button.setVisibility(View.VISIBLE);
		aRemark=new SimpleEditTextEntry(getString(R.string.remark),"","0", this,"2",150);
		entryList.add(aRemark);
		mSelfControlInfoAdapter=new SelfControlInfoAdapter(this);
		mSelfControlInfoAdapter.setList(entryList);
		mListView.setAdapter(mSelfControlInfoAdapter);
	}

	@Override
	public void setListeners() {
		// Checks account state before anything loads; only when the state passes, here or after
		// opening an account, is the service started and the day's rules requested through
		// MESSAGE_WONLOC_DESPONSE.
		w_getMobileState(new OngetMobileStatesListener() {
			
			@Override
			public void onNoNet() {
				showNoNet(getResources().getString(R.string.sync_msg_no_network));
				
			}
			
			@Override
			public void onGetMobileStates(NetInterfaceStatusDataStruct statusDataStruct) {
				//1 验证通过
				//2 无开通O+通信
				//3 无开通账号但IMEI可自动开通
				//4 IMEI号码错误，无法自动开通
				if("1".equals(statusDataStruct.getStatus())){
					AppHelper.startOnLocService(AttendanceSignOutActivity.this);
					mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);							
				}else if("2".equals(statusDataStruct.getStatus())){
					showNoOpenAccount(StringUtil.repNull(statusDataStruct.getMessage()));
				}
				else if("3".equals(statusDataStruct.getStatus())){
					// For state "3" an account is opened from the device IMEI and the bound phone
					// number, sent as an empty string when none is set; result "1" follows the
					// same path as a passed check.
					String imei= DeviceUtils.getIMEI(context);
					if (netInterface == null) {
						netInterface = new NetInterface(AttendanceSignOutActivity.this);
					}
					NetInterfaceStatusDataStruct struct;
					String bindphonenumber=AccountData.getInstance().getBindphonenumber();
					struct = netInterface.mobileOpenAccount(imei,bindphonenumber==null?"":bindphonenumber);
					if("1".equals(struct.getStatus())){	
						AppHelper.startOnLocService(AttendanceSignOutActivity.this);
						mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
					}else if("4".equals(struct.getStatus())){
						showNoMatchIMEI(StringUtil.repNull(struct.getMessage()));
					}else{
						showNoNet(struct.getMessage()==null?"":struct.getMessage());
					}
				}else if("4".equals(statusDataStruct.getStatus())){
					showNoMatchIMEI(StringUtil.repNull(statusDataStruct.getMessage()));
				}
				
			}
		});
		// The title's left image reloads the day's rules.
		attendance_titlev.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signInOutInfoDayGet();
			}
		});
		attendance_iv_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				// The button is disabled at once so repeated taps don't send again; every early
				// return re-enables it, and the network result re-enables it through
				// MESSAGE_IF_FAILED or MESSAGE_SIGNOUT_SUCCESS.
				attendance_iv_button.setClickable(false);
				hiddenSoftInputKeyBorad(view);
				List<AttendanceRuleBean> attendanceList=new ArrayList<AttendanceRuleBean>();
				// This local bean shadows the attendanceRuleBean field; only the local one is
				// sent.
				AttendanceRuleBean attendanceRuleBean=new AttendanceRuleBean();
				// No schedule selected in the plan-time row means there is nothing to sign out
				// against, so the user is told and nothing is sent.
				if(aPlanSignTimeMuti.getAttendanceRuleBean().getScheduleId()==null||"".equals(aPlanSignTimeMuti.getAttendanceRuleBean().getScheduleId())){
					Toast.makeText(AttendanceSignOutActivity.this,getResources().getString(R.string.no_time), Toast.LENGTH_LONG).show();
					attendance_iv_button.setClickable(true);
					return;
				}
				if(StringUtil.repNull(latitude).length()==0){
					Toast.makeText(AttendanceSignOutActivity.this,getString(R.string.latitude_null), Toast.LENGTH_SHORT).show();
					attendance_iv_button.setClickable(true);
					return;
				}

				// The request carries the last stored coordinates, the remark text, and the rule
				// id, schedule id and sign time of the rule chosen in the plan-time row.
				attendanceRuleBean.setSignType("2");
				attendanceRuleBean.setLongitude(StringUtil.repNull(longitude));
				attendanceRuleBean.setLatitude(StringUtil.repNull(latitude));
				attendanceRuleBean.setContent(StringUtil.repNull(aRemark.getValueEt().getText().toString()));
				attendanceRuleBean.setRuleId(aPlanSignTimeMuti.getAttendanceRuleBean().getRuleId());		
				attendanceRuleBean.setScheduleId(aPlanSignTimeMuti.getAttendanceRuleBean().getScheduleId());
				attendanceRuleBean.setSignTime(aPlanSignTimeMuti.getAttendanceRuleBean().getSignTime());
				attendanceList.add(attendanceRuleBean);
				// Status "1" becomes MESSAGE_SIGNOUT_SUCCESS and anything else MESSAGE_IF_FAILED;
				// both carry the server message for the dialog.
				NetInterfaceListener listener = new NetInterfaceListener() {
					@Override
					public void finish(NetInterfaceStatusDataStruct statusDataStruct) {
						if ("1".equals(statusDataStruct.getStatus())) {
							Message message = new Message();
							message.what = MESSAGE_SIGNOUT_SUCCESS;
							message.obj = statusDataStruct.getMessage();
							mUIHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = MESSAGE_IF_FAILED;
							message.obj = statusDataStruct.getMessage();
							mUIHandler.sendMessage(message);
						}
					}
				};
				NetInterfaceWithUI netWt = new NetInterfaceWithUI(AttendanceSignOutActivity.this, listener);
				netWt.signInOutInfo(attendanceList);
			}
		});

	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_attendance_out);
	}

	@Override
	public void initAbility() {

	}    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is set before super.onCreate so it already holds this activity while the base
		// class builds the screen.
		context=this;
		super.onCreate(savedInstanceState);
		// onResume queues the same start message, so the first launch posts it twice.
		mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_RELOC);
	}

	@Override
	public void onDestroy() {
		if (dialog_nr != null) {
			dialog_nr.dismiss();
			dialog_nr = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Location and the shared dialog are stopped whenever the screen is hidden; onResume
		// clears the coordinates and starts a fresh fix.
		stopLocationListener();
		if(dialog!=null){
			dialog.cancel();
		}
		super.onPause();

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onResume() {
		// The window resizes for the keyboard and opens with it hidden, so the remark field does
		// not pop it up on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onResume();
		latitude="";
		longitude="";
		mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_RELOC);
	}
	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_scale_out;

	}

	private void startLocationListener(){
		if(OnlocContants.ONLY_GPS_LOC){
			// With GPS on, a cached fix passed to the offline listener goes through getLoc just
			// like a live one; with GPS off, the dialog asking the user to enable it is shown.
			if(GoogleGPSBuilder.isGPSOpen(this)){
				GoogleGPSBuilder.getLocation1(this, locationListener,new GoogleGPSBuilder.OfflineLocationListener() {
					
					@Override
					public void offlineLocation(Location location) {
						getLoc(location);
						Log.debug(AppConstants.defaultError,"通过缓存获取");
					}
				});
			}else{
				Message message = new Message();
				message.what = SHOW_OPENGPS_DIALOG;
				mUIHandler.sendMessage(message);
			}
		}else{
			Log.debug(AppConstants.defaultError,"考勤定位开始");
			initLoc();
		}
	}
	/**
	 * Removes both the LocationHelper and the GPS listener every time, whichever one was started.
	 */
	private void stopLocationListener() {
		LocationHelper.getInstance().removeListener(bdListener);
		GoogleGPSBuilder.removeLocationListener(context,locationListener);
	}
	private void initLoc() {
		LocationHelper.getInstance().startLocation(null,1,bdListener);
	}
	//隐藏键盘
	public void hiddenSoftInputKeyBorad(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/**
	 * Codes for UIHandler's switch; each value has to differ from the others, or two cases would
	 * collide.
	 */
	public static final int FLASH_DIALOG_WHEN_CHANGED=12;
	public static final int NOT_FOUND_SATELLITE =100;
	public static final int SHOW_OPENGPS_DIALOG =200;
	public static final int MESSAGE_IF_FAILED =5;
	public static final int MESSAGE_LOCATION_OVERTIME =6;
	public static final int MESSAGE_NETWORK_OVER =7;
	public static final int MESSAGE_LOCATION_GET=8;
	public static final int MESSAGE_IF_SUC=9;
	public static final int MESSAGE_IF_AUTHENSUC=10;
	public static final int MESSAGE_LOCATION_RELOC=11;
	public static final int MESSAGE_SIGNOUT_SUCCESS=2;
	public static final int MESSAGE_IF_NO_RULE=300;
	public static final int MESSAGE_FINSH=400;
	public static final int RELOC=500;
	public static final int MESSAGE_WONLOC_DESPONSE=13;
	@Override
	public void authenFail(String failMessage) {
		Message message = new Message();
		message.obj = failMessage;
		message.what = MESSAGE_IF_FAILED;
		mUIHandler.sendMessage(message);		
	}

	@Override
	public void authenSuc() {
		mUIHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
	}
	/*
	 * 获取日考勤信息
	 */
	private void signInOutInfoDayGet() {
		// MESSAGE_NETWORK_OVER is posted first on every result, so the refresh animation ends
		// whether or not rules arrived. Status "1" with a list updates the plan-time row; status
		// "1" without a list and other statuses are reported through different dialog codes.
		NetInterfaceListener listener = new NetInterfaceListener() {
			@Override
			public void finish(NetInterfaceStatusDataStruct statusDataStruct) {
				mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
				if ("1".equals(statusDataStruct.getStatus())) {
					// The field is replaced by the server's list, and the plan-time row gets the
					// same list.
					attendanceRule=(ArrayList<AttendanceRule>) statusDataStruct.getObj();
					if(attendanceRule!=null){
						aPlanSignTimeMuti.setAttendanceRule(attendanceRule);
						mUIHandler.sendEmptyMessage(MESSAGE_IF_SUC);
					}else{
						Message message = new Message();
						message.what = MESSAGE_IF_FAILED;
						message.obj = statusDataStruct.getObj();
						mUIHandler.sendMessage(message);
					}
				} else{
					Message message = new Message();
					message.what = MESSAGE_IF_NO_RULE;
					message.obj = statusDataStruct.getMessage();
					mUIHandler.sendMessage(message);
				}
			}
		};
		NetInterfaceWithUI netWt = new NetInterfaceWithUI(this, listener);
		netWt.signInOutRule();
		// The animation starts only after the request has been sent, and MESSAGE_NETWORK_OVER
		// stops it.
		attendance_titlev.startRefreshAnimation();
	}
}

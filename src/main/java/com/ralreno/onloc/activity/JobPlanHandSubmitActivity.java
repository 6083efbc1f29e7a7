/*
 * Shows one planned customer visit and lets the user report arriving at and leaving the customer
 * site. Each report is accepted only on the visit day and within 500 of the customer's stored
 * coordinates. A location search begun at creation hands one fix to locFinish, which converts it,
 * stores it in the shared volatile longitude and latitude fields, and stops listening; isRunning
 * marks whether a search is still live. Tapping the arrival or leave button starts a worker thread
 * that waits on those fields, checks the distance, and calls jobPlanRequest to save times locally
 * and upload them, while results reach the views only through messages to mUIHandler. A separate
 * timeout thread, started in each onResume, ends a search that yields no fix.
 */
package com.ralreno.onloc.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.Visit_Record_ManUploadBean;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.widget.TitleView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.NetworkHelper;
import unnamed.AppConstants;
import unnamed.LocationHelper;
import unnamed.LocationFinishListener;
import unnamed.BaiduCoordinateConverter;
import unnamed.LocationFix;
import unnamed.CommonUtils;

/**
 * 营销拜访 详细
 *
 */
public class JobPlanHandSubmitActivity extends BaseActivity implements LocationFinishListener {
	public TitleView  job_handsubmit_title;//title
	public TextView jobplan_TV_name;//拜访名字
	public TextView jobplan_TV_date;//拜访日期
	public TextView jobplan_TV_time;//拜访时间
	public TextView jobplan_TV_memo;//拜访备注
	public TextView jobplan_start;//开始拜访
	public TextView jobplan_end;//拜访结束
	public ImageView jobplan_IV_loc;//查看客户位置
	
	public TextView jobplan_result_des;//上报信息描述
	public TextView jobplan_result_info;//详细显示
	public RelativeLayout jobplan_RL_sign;
	public RelativeLayout jobplan_RL_result;
	/**
	 * Empty until locFinish stores a converted fix; worker threads poll it, so it is volatile.
	 * Nothing in this class clears it, so one fix serves every later tap, arrival and leave alike.
	 */
	public volatile String longitude="";
	public volatile String latitude = "";
	
	public static final int MESSAGE_START_SUCCESS=1; //上报到达成功
	public static final int MESSAGE_END_SUCCESS=2;//上报离开成功
	public static final int MESSAGE_LOC_FAIL= 3; //定位失败
	public static final int MESSAGE_LOCATION_OVERTIME = 4;//定位超时
	public static final int MESSAGE_DISMISS = 6;
	public static final int MEAASGE_NO_ENTERID = 8;
	public static final int MEAASGE_UPDATE_PROGRESS_IN = 7;  
	
	public  Thread locationOvertimeThread = null;  
	/**
	 * True while a location search may still produce a fix. It starts true because initController
	 * begins a search before the first onResume; stopLocationListener clears it, and
	 * startLocationListener sets it again only when no fix is held.
	 */
	public volatile boolean isRunning = true;
	public ProgressDialog dialog;
	public JobPlanInfo jobplanInfo;
	public NetworkHelper nsc;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initController();
		initContentView();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.w_jobplan_handsubmit);
	}

	public void initController() {
		// Registers this activity as the receiver of locFinish; the search runs until a fix
		// arrives or stopLocationListener removes the listener.
		LocationHelper.getInstance().startLocation(null,1,this);
		nsc = new NetworkHelper(getApplicationContext());
		
	}
	
	@Override
	public void initViews() {
		job_handsubmit_title=(com.ralreno.onloc.widget.TitleView) findViewById(R.id.job_handsubmit_title);
		jobplan_TV_name =(TextView) findViewById(R.id.jobplan_TV_name);
		jobplan_TV_date = (TextView) findViewById(R.id.jobplan_TV_date);
		jobplan_TV_time = (TextView) findViewById(R.id.jobplan_TV_time);
		jobplan_TV_memo = (TextView) findViewById(R.id.jobplan_TV_memo);
		jobplan_start = (TextView) findViewById(R.id.jobplan_start);
		jobplan_end = (TextView) findViewById(R.id.jobplan_end);
		jobplan_IV_loc = (ImageView) findViewById(R.id.jobplan_IV_loc);
		jobplan_result_des = (TextView) findViewById(R.id.jobplan_result_des);
		jobplan_result_info = (TextView) findViewById(R.id.jobplan_result_info);
		jobplan_RL_sign = (RelativeLayout) findViewById(R.id.jobplan_RL_sign);
		jobplan_RL_sign.setVisibility(View.VISIBLE);
		jobplan_RL_result = (RelativeLayout) findViewById(R.id.jobplan_RL_result);
		jobplan_RL_result.setVisibility(View.GONE);
		 // One progress dialog is shared by both report buttons. Each way it closes (cancel,
		 // dismiss or key) makes the arrival button clickable again, but none of these touches the
		 // leave button.
		 dialog = new ProgressDialog(this);
	        dialog.setMessage(getString(R.string.locing));
	        dialog.setCancelable(true);
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface dialogInterface) {
	            	 jobplan_start.setClickable(true);
	            }
	        });
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
	            	jobplan_start.setClickable(true);
	        		// Returning false lets the dialog handle the key as usual, so back still
	        		// cancels it.
	        		return false;
	            }
	        });
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					jobplan_start.setClickable(true);
				}
	        	
	        });
		
	}

	@Override
	public void initAbility() {

	}

	@Override
	public void setKeyCodeBackAnim() {

	}

	@Override
	public void setValues() {
	//获取传递的值
		Bundle bundle =getIntent().getExtras();
		// When this extra is absent the name, title and button states keep their layout values,
		// and only the date and time below are filled in.
		jobplanInfo = (JobPlanInfo) getIntent().getSerializableExtra("memberToDetail");
		if (jobplanInfo!=null) {

			jobplan_TV_name.setText(jobplanInfo.getCustomer_name());
			

			job_handsubmit_title.setTitle(jobplanInfo.getCustomer_complay());
			
			
			//如果已经位置信息上传，则设置文字为已经上传状态
			if (!StringUtil.isNull(jobplanInfo.getBeginTime())) {
				jobplan_start.setText(StringUtil.repNull(jobplanInfo.getBeginTime()).concat("到达"));
				jobplan_start.setClickable(false);
				jobplan_start.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}
			if (!StringUtil.isNull(jobplanInfo.getEndTime())) {
				jobplan_end.setText(StringUtil.repNull(jobplanInfo.getEndTime()).concat("离开"));
				jobplan_end.setClickable(false);
				jobplan_end.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}
			//如果上述状态均未上报，则离开按钮不可点击
			if (StringUtil.isNull(jobplanInfo.getBeginTime()) && StringUtil.isNull(jobplanInfo.getEndTime())) {
				jobplan_start.setClickable(true);
				jobplan_end.setClickable(false);
				jobplan_end.setBackgroundResource(R.drawable.w_jobplan_submit_no);
			}
		}
		String timestr = getDateTimeString("-",":");
		// getDateTimeString("-",":") yields "yyyy-MM-dd HH:mm", 16 characters: indexes 0 to 9 hold
		// the date, index 10 is the space, and index 11 onward is "HH:mm".
		jobplan_TV_date.setText(timestr.substring(0, 10));
		jobplan_TV_time.setText(timestr.substring(11));
	}

	@Override
	public void setListeners() {
		//返回事件
		job_handsubmit_title.setLeftImageOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.w_activity_bottom_in,R.anim.w_hold);
			}
		});
	}
	

	
	 /**
	  * Static, with a weak reference, so queued messages do not hold the activity itself.
	  * mUIHandler is built during activity construction, so it runs on that thread's looper, and
	  * messages sent from worker threads are handled where views may be touched.
	  */
	 public static class UIHandler extends Handler {

	        public WeakReference<JobPlanHandSubmitActivity> mActivity;

	        public UIHandler(JobPlanHandSubmitActivity activity) {
	            mActivity = new WeakReference<JobPlanHandSubmitActivity>(activity);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            JobPlanHandSubmitActivity activity = mActivity.get();
	            switch (msg.what) {
	                // The success cases hide the sign-in area and show the result panel with fixed
	                // text; nothing here switches back, so the panel stays for this screen.
	                case MESSAGE_START_SUCCESS://上报到达成功
	                    activity.jobplan_RL_sign.setVisibility(View.GONE);
	                    activity.jobplan_RL_result.setVisibility(View.VISIBLE);
	                    activity.jobplan_result_des.setText(R.string.jobplan_start_get_suc);
	                    break;
	                case MESSAGE_END_SUCCESS://上报离开成功
	                	activity.jobplan_RL_sign.setVisibility(View.GONE);
	                	activity.jobplan_RL_result.setVisibility(View.VISIBLE);
	                	activity.jobplan_result_des.setText(R.string.jobplan_start_get_out);
	                    break;
	                // Used both when no fix was obtained and when the fix lies outside the allowed
	                // distance, so the user sees one error text for both.
	                case MESSAGE_LOC_FAIL://定位失败
	                	activity.jobplan_RL_sign.setVisibility(View.GONE);
	                	activity.jobplan_RL_result.setVisibility(View.VISIBLE);
	                	activity.jobplan_result_des.setText(R.string.jobplan_start_error_loc);
	                	activity.jobplan_result_info.setText(R.string.jobplan_start_error_loc_des);
	                	break;

	                // stopLocationListener ends the search and the timeout loop; locFinish also
	                // triggers this case for a null or rejected fix.
	                case MESSAGE_LOCATION_OVERTIME://定位超时
	                    try {
							activity.stopLocationListener();
						} catch (Exception e) {
						}
	                    break;
	                case MESSAGE_DISMISS:
	                	 try {
							if (activity.dialog != null && activity.dialog.isShowing()) {
							    	activity.dialog.dismiss();
							    }
						} catch (Exception e) {
						}
	                	
	                	break;
					// Sent once a fix is in hand, switching the dialog text from locating to
					// network loading while jobPlanRequest runs.
					case MEAASGE_UPDATE_PROGRESS_IN:
						activity.dialog.setMessage(activity.getString(R.string.w_tip_network_loading));
						break;
	                default:
	                    break;

	            }
	        }
	    }
	public  UIHandler mUIHandler = new UIHandler(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.jobplan_start) {//点击上报到达
			String date = DateUtil.getDateString(DateUtil
					.getCurrentDate());
			// Reporting proceeds only when DateUtil.dateCompare returns 0 for today's date string
			// and the plan's visit date; otherwise a toast is shown and no thread starts.
			if (DateUtil.dateCompare(date, jobplanInfo.getVisitDate())==0) {
				// The button is disabled before the dialog check, so a tap while the dialog is
				// already showing leaves it disabled until the dialog closes and its listeners
				// restore it.
				jobplan_start.setClickable(false);
				if (dialog == null || dialog.isShowing()){
					return;
				}
				dialog.show();
				//进行定位
				new Thread (new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();
						// Blocks, polling every 5 s, until locFinish has stored a longitude or locating stops.
						// Tapping before the first fix arrives keeps the progress dialog up.
						while (StringUtil.isNull(longitude) && isRunning) {
							 try {
		                         Thread.sleep(5000);
							}catch (Exception e) {
							}
						}
						
						// An empty longitude here means isRunning was cleared without a fix, by
						// the 20 s timeout, a rejected fix or a pause, so the dialog closes and
						// the failure text is shown.
						if (StringUtil.isNull(longitude)) {
							mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
							Message mes=new Message();
							mes.what=MESSAGE_LOC_FAIL;
			            	mUIHandler.sendMessage(mes);
			            	mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
			            	return;
						}else {
							mUIHandler.sendEmptyMessage(MEAASGE_UPDATE_PROGRESS_IN);
						}
						if (jobplanInfo != null) {
							// A fix farther than 500 from the customer, or a customer with no
							// stored coordinates, ends here with the failure text and no upload.
							if (!isValidLoc(longitude, latitude, jobplanInfo)) {//不在客户现场有效距离内
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								Message mes=new Message();
								mes.what=MESSAGE_LOC_FAIL;
				            	mUIHandler.sendMessage(mes);
				            	return;
								}else{//在有效范围内,进行数据上报
									// "0" marks arrival. A failed upload sends no success message;
									// the dialog is still dismissed below, and jobPlanRequest has
									// already written the begin time locally.
									if ("1".equals(jobPlanRequest(jobplanInfo,"0").getStatus())) {
											mUIHandler.sendEmptyMessage(MESSAGE_START_SUCCESS);
										}
									
								}
						}
						mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
						Looper.myLooper().quit();
						Looper.loop();
						
					}
				}).start();
			}else {
				Toast.makeText(this, getResources().getString(R.string.enact_jobplan_detil), Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.jobplan_end) {//点击上报离开客户
			String date = DateUtil.getDateString(DateUtil
					.getCurrentDate());
			if (DateUtil.dateCompare(date, jobplanInfo.getVisitDate())==0) {
				// Same flow as arrival, with status "1". The dialog listeners do not re-enable
				// jobplan_end, so after a failed attempt it stays unclickable on this screen.
				jobplan_end.setClickable(false);
				if (dialog == null || dialog.isShowing()){
					return;
				}
				dialog.show();
				//进行定位
				new Thread (new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						while (StringUtil.isNull(longitude) && isRunning) {
							 try {
		                         Thread.sleep(5000);
							}catch (Exception e) {
							}
						}
							if (StringUtil.isNull(longitude)) {
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								Message mes=new Message();
								mes.what=MESSAGE_LOC_FAIL;
								mUIHandler.sendMessage(mes);
								mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
								return;
							}else{
								mUIHandler.sendEmptyMessage(MEAASGE_UPDATE_PROGRESS_IN);
							}
							if (jobplanInfo != null) {
								if (!isValidLoc(longitude, latitude, jobplanInfo)) {//不在客户现场有效距离内
									mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
									Message mes=new Message();
									mes.what=MESSAGE_LOC_FAIL;
					            	mUIHandler.sendMessage(mes);
									return;
								}else {
									// As with arrival, the end time is saved locally before the
									// upload result is known.
									if ("1".equals(jobPlanRequest(jobplanInfo,"1").getStatus())) {
										mUIHandler.sendEmptyMessage(MESSAGE_END_SUCCESS);
									}
								}
							}
						mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
						Looper.myLooper().quit();
						Looper.loop();
						
					}
				}).start();
			}else {
				Toast.makeText(this,getResources().getString(R.string.enact_jobplan_detil), Toast.LENGTH_SHORT).show();		
			}
		}else if (id ==  R.id.jobplan_IV_loc) {
			Intent it = new Intent(this, CustInfolocActivity.class);
			// Passes one "lon,lat," string, trailing comma included, built from the customer's
			// stored coordinates rather than the current fix.
			it.putExtra("LOCATIONS", (new String[]{jobplanInfo.getLongitude()+","+jobplanInfo.getLatitude()+","}));
			startActivity(it);
		}
}
	/**
	 * Compares the current fix, given as strings, with the customer's coordinates. Missing
	 * customer coordinates always fail. Otherwise the absolute value of CommonUtils.getDistance
	 * over the four parsed values must be at most 500: a result of 500.0 passes and 500.1 fails.
	 */
	private boolean isValidLoc(String longitude, String latitude,JobPlanInfo jobplanInfo) {
		Log.debug(AppConstants.defaultError, "判断是否在有效范围内,客户的经纬度"+ jobplanInfo.getLongitude() +"," + jobplanInfo.getLatitude());
		if (StringUtil.isNull(jobplanInfo.getLongitude()) || StringUtil.isNull(jobplanInfo.getLatitude())) {
			return false;
		}else {
			int difference =  500; // 大于500米则不在现场
			double dis = Math.abs(CommonUtils.getDistance(Double
					.parseDouble(longitude), Double
					.parseDouble(latitude),Double.parseDouble(
							jobplanInfo.getLongitude()),Double.parseDouble(
									jobplanInfo.getLatitude())));
			//实际经纬度
			Log.debug(AppConstants.defaultError, "实际经纬度：" +longitude+","+latitude+"  客户经纬度："+jobplanInfo.getLongitude()+","+jobplanInfo.getLatitude());
			Log.debug(AppConstants.defaultError, "与客户实际距离是：  "+dis+ "  difference="+difference);
			if (dis <= difference) {//在有效范围内
				Log.debug(AppConstants.defaultError, "在客户现场有效范围内");
				return true;
			}else {
				Log.debug(AppConstants.defaultError, "不在客户现场内");
				return false;
			}
			
		}
	}
	
	//进行拜访上报
	private NetInterfaceStatusDataStruct jobPlanRequest(JobPlanInfo jobplanInfo, String statu){
		// Writes the step's time to the local plan first and then uploads one record. statu "0"
		// sets the begin time and "1" the end time; both set plan state "2" and persist it through
		// updateStartEndTime, so the local time is kept even if the upload fails.
		JobPlanDbAdapter jdbAdapter = (JobPlanDbAdapter) DatabaseMan.getInstance(JobPlanHandSubmitActivity.this).getDbAdapter("JobPlanDbAdapter");
		if ("0".equals(statu)) {
			Log.debug(AppConstants.defaultError, DateUtil.getDateMonthString()+" 到了客户现场");
			jobplanInfo.setBeginTime(DateUtil.getDateMonthString());
			jobplanInfo.setJobplan_state("2");//客户现场位标记为2
			jobplanInfo.setJob_task_id(jobplanInfo.getJob_task_id());
			jdbAdapter.updateStartEndTime(jobplanInfo);
		}else if("1".equals(statu)){//客户离开现场
			Log.debug(AppConstants.defaultError, DateUtil.getDateMonthString()+" 离开客户现场");
			jobplanInfo.setEndTime(DateUtil.getDateMonthString());
			jobplanInfo.setJobplan_state("2");//客户现场位标记为2
			jobplanInfo.setJob_task_id(jobplanInfo.getJob_task_id());
			jdbAdapter.updateStartEndTime(jobplanInfo);
		}
		Log.debug(AppConstants.defaultError, "开始上报服务器");
		NetInterfaceStatusDataStruct str;
		ArrayList<Visit_Record_ManUploadBean> list = new ArrayList<Visit_Record_ManUploadBean>();
		Visit_Record_ManUploadBean bean = new Visit_Record_ManUploadBean();
		bean.setJob_task_id(jobplanInfo.getJob_task_id());
		bean.setStatus(statu);
		bean.setCustomerId(jobplanInfo.getCustomerId());
			// Falls back to the customer's stored coordinates when no current fix is held; the
			// click threads call this only after a fix exists.
			bean.setLongitude(StringUtil.isNull(longitude) ? jobplanInfo
					.getLongitude() : longitude);
			bean.setLatitude(StringUtil.isNull(latitude) ? jobplanInfo
					.getLatitude() : latitude);
		// After either branch above the state is "2", so isnormal is "0". Only a statu other than
		// "0" or "1", on a plan whose state is not "2", would send "1".
		bean.setIsnormal(!("2".equals(jobplanInfo.getJobplan_state())) ? "1" : "0");
		list.add(bean);
		str = new NetInterface(this).jobPlanRecordHandUpdate(list);
		// On status "1" the in-memory plan is marked reported with "0", and the single uploaded
		// record is written back through updateIs_Reported with isnormal "0". The returned struct
		// lets the caller choose the success message.
		if ("1".equals(str.getStatus())) {//上报成功,本地重新标记
			jobplanInfo.setIsreported("0");
			ArrayList<Visit_Record_ManUploadBean> list1 = list;
			for (Visit_Record_ManUploadBean visit_Record_ManUploadBean : list1) {
				visit_Record_ManUploadBean.setIsnormal("0");
				jdbAdapter.updateIs_Reported(visit_Record_ManUploadBean);				
			}
		}
		return str;
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	private  String getDateTimeString(String dateSpace,String timeSpace) {
		// The separators are pasted into the pattern, so they must not be SimpleDateFormat pattern
		// letters; "-" and ":" give "yyyy-MM-dd HH:mm".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + dateSpace + "MM" + dateSpace + "dd HH" + timeSpace + "mm");
		Date date = Calendar.getInstance().getTime();
		return sdf.format(date);
	}
	@Override
	public void onResume() {
		// Starts a timeout thread on every resume; the search itself restarts only when an earlier
		// one stopped without a fix.
		startLocationListener();
		//显示当前时间
		String timestr = getDateTimeString("-",":");
		// Refreshes the shown date and time on each return to the screen, using the same split as
		// setValues.
		if (null != jobplan_TV_date ) {
			jobplan_TV_date.setText(timestr.substring(0, 10));
		}
		if (null != jobplan_TV_time ) {
			jobplan_TV_time.setText(timestr.substring(11));
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		// Ending the search on pause also ends the poll of any waiting worker thread, which then
		// reports failure if no fix had arrived.
		stopLocationListener();
		super.onPause();
	}
	/**
	 * 开始定位
	 */
	private void startLocationListener (){
		// On the first resume isRunning is still true from creation, so no second search starts.
		// After a pause with no fix, isRunning is false and longitude is empty, so a search
		// restarts. Once a fix is held, isRunning stays false, no search starts, and the new
		// timeout thread's loop exits at once.
		if (!isRunning && StringUtil.isNull(longitude)) {
			isRunning = true;
			LocationHelper.getInstance().startLocation(null,1,this);
		}
		// Every 20 s, if isRunning still holds after the sleep, dismisses the dialog and posts
		// overtime and failure messages. stopLocationListener cuts the sleep in progress short.
		locationOvertimeThread = new Thread(new Runnable() {//定位超时处理
			
			@Override
			public void run() {
				while(isRunning){
					try {
						Thread.sleep(1000*20);
						if (!isRunning) {
							break;
						}
						// Closes the dialog, ends the search through the handler, then shows the
						// failure text. isRunning is cleared on the main thread, and that path
						// interrupts this thread, so the loop stops at its next check.
						mUIHandler.sendEmptyMessage(MESSAGE_DISMISS);
						mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
						mUIHandler.sendEmptyMessage(MESSAGE_LOC_FAIL);
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								jobplan_start.setClickable(true);
							}
						});
					} catch (InterruptedException e) {
					}
				}
			}
		});
		locationOvertimeThread.start();
	}

	private void stopLocationListener (){
		// Stops the timeout loop, so a thread from before a pause cannot time out a restarted
		// search, and detaches this screen from location updates.
		isRunning = false;
		if (locationOvertimeThread != null) {
			locationOvertimeThread.interrupt();
		}
		// Removing the listener stops locFinish calls for this screen; the fix already stored is
		// kept.
		LocationHelper.getInstance().removeListener(this);	
	}

	@Override
	public void locFinish(LocationFix location) {
		try {
			// A null fix is treated like a timeout: the handler stops the search, and a waiting
			// worker then reports failure.
			if(location == null) {
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return ;
			}
			// 161: 网络定位结果
			if(!(LocationHelper.isGpsLocation(location) || location.locType == 161)) {
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return ;
			}
			try {
				Log.debug(AppConstants.defaultError, getClass().getName() + ":onReceiveLocation():" + this);
				// Used only for logging; any exception while building the text is swallowed, so it
				// cannot block storing the fix.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.time);
				sb.append(",error code : ");
				sb.append(location.locType);
				sb.append(",latitude : ");
				sb.append(location.latitude);
				sb.append(",lontitude : ");
				sb.append(location.longitude);
				sb.append(",radius : ");
				sb.append(location.radius);
				// 61: GPS定位结果
				if(location.locType == 61) {
					sb.append(",speed : ");
					sb.append(location.speed);
					sb.append(",satellite : ");
					sb.append(location.satelliteNumber);
				}else if(location.locType == 161){
					sb.append(",addr : ");
					sb.append(location.addrStr);
				}
				sb.append(",sdk version : ");
				sb.append(LocationHelper.getInstance().getVersion());
				Log.debug(AppConstants.defaultError, "位置信息:" + sb.toString());
			}catch (Exception e) {

			}
			// Converts the received coordinates from BD-09 to GCJ-02, then passes them through
			// Mars2Wgs.latlon02To84 as a "lon,lat" string. When that result is null or has no
			// comma after position 0, the GCJ-02 values are kept.
			double[] doubles = BaiduCoordinateConverter.bd09ToGcj02(location.latitude, location.longitude);
			String lat = doubles[0]+"";
			String lon =doubles[1]+ "";
			String before = lon+","+lat;
			String after = Mars2Wgs.latlon02To84(before);
			if(after != null && after.indexOf(",") > 0){
				lon = after.substring(0, after.indexOf(","));
				lat = after.substring(after.indexOf(",")+1);
			}
			// latitude is written before longitude because waiting threads test only longitude;
			// with both fields volatile, a thread that sees longitude set also sees the new
			// latitude.
			latitude = lat;
			longitude = lon;
			Log.debug(AppConstants.defaultError, "定时定位前="+before+" 后="+after+" longitude="+ longitude+" latitude="+ latitude);
			// Keeps the first accepted fix and ends searching, so later taps reuse it without
			// locating again.
			stopLocationListener();
		}catch (Exception e){}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press re-enables the arrival button unless arrival has already been reported.
		if (jobplanInfo == null || StringUtil.isNull(jobplanInfo.getBeginTime())) {
			jobplan_start.setClickable(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Detaches from location updates and cuts the timeout thread's sleep short; that loop ends
		// only if isRunning is already false, as onPause leaves it.
		LocationHelper.getInstance().removeListener(this);
		if (locationOvertimeThread != null){
			locationOvertimeThread.interrupt();
		}
		super.onDestroy();
	}
}

/*
 * Collects a fee record for one task: the user picks a customer, sets a status checkbox, types
 * content, may attach one photo, and the screen waits for a location fix. Location comes either
 * from platform GPS through GoogleGPSBuilder or from LocationHelper through bdListener, depending
 * on OnlocContants.ONLY_GPS_LOC. Both paths write the shared latitude and longitude strings and
 * post to mUIHandler, which updates the coordinate rows. On submit the form is checked and copied
 * into taskFeedback, the photo is uploaded, and getBean4Net and missionGetAck send the record,
 * save it locally and report back through mUIHandler. Location listeners are removed on pause and
 * restarted on resume only while no fix has been stored.
 */
package com.ralreno.onloc.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleCheckboxEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleImageViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleSpinnerEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.InfoCollPicListJsonBean;
import com.ralreno.onloc.entry.InfoCollPicUrlJsonBean;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.receiver.Mars2Wgs;
import com.ralreno.onloc.widget.CameraGalleryWithClearChoiceDialog;
import com.ralreno.onloc.widget.SelfControlInfoListView;
import com.ralreno.onloc.widget.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.PushHelper;
import unnamed.StringBuildUtils;
import unnamed.CameraLauncher;
import unnamed.AppConstants;
import unnamed.LocationHelper;
import unnamed.LocationFinishListener;
import unnamed.BaiduCoordinateConverter;
import unnamed.LocationFix;

/**
 * 任务费用补录
 */
public class TaskInfoOfFeeAddActivity extends BaseActivity {

	public SelfControlInfoAdapter mSelfControlInfoAdapter;
	
	public SelfControlInfoListView mListView;
	/**
	 * Rows are added to this list in the order customer, status, content, longitude, latitude,
	 * photo, and the adapter is given this list in initViews.
	 */
	public ArrayList<BaseSelfControlInfoEntry> entryList;
	
	public TitleView mTitleView;
	public ImageView butIv;

	/**
	 * These row objects are kept as fields because the submit handler, the location handlers and
	 * onActivityResult read or write them after initViews has built them.
	 */
	public SimpleImageViewEntry tifaPic;
	public SimpleSpinnerEntry tifaCust;
	public SimpleEditTextEntry tifaInfo;
	public SimpleCheckboxEntry tifaStatus;
	public SimpleTextViewEntry aActuralLongitude;
	public SimpleTextViewEntry aActuralLatitude;
	
	/**
	 * An empty latitude means no fix yet. The submit button refuses to send and onResume restarts
	 * location while it stays empty, and only the location callbacks ever assign it.
	 */
	public String latitude = "";
	public String longitude = "";
	
	public String taskNumber;
	public int taskId;
	
	public Thread locationOvertimeThread;
	
	public TaskFeedback taskFeedback;
	public LocationManager locationManager;
	/**
	 * Message codes for mUIHandler. Each value is distinct (1, 2, 3, 4, 200, 100 and 500), so
	 * handleMessage can switch on msg.what alone.
	 */
	public static final int MESSAGE_NETWORK_SUCCESS = 1;
	public static final int MESSAGE_NETWORK_FAIL = 2;
	public static final int MESSAGE_LOCATION_OVERTIME = 3;
	public static final int MESSAGE_LOCATION_GET = 4;
	public static final int CORP_PHOTO_CODE = 2002;
	public static final int SHOW_OPENGPS_DIALOG = 200;
	public static final int NOT_FOUND_SATELLITE = 100;
	
	public Context context;
	public Bitmap photoBitmap;

	/**
	 * Converts the 40 dp photo thumbnail to pixels in initViews; a density of 2.0 gives an 80 by
	 * 80 pixel preview.
	 */
	public float screenDensity = 0;
	
	/**
	 * Holds at most one entry per view name, and only "pic1IV" is written, by readPhotoInfo. It is
	 * also handed to the photo dialog, and on submit its paths become the upload list.
	 */
	public HashMap<String,String> picPathMap = new HashMap<String,String>();//拍照的路径
	public String path;

	public Location googlelocation;// 定位结果
	public static final int RELOC = 500;
	
	/**
	 * Handler() binds to the looper of the thread that builds it, and the activity's fields are
	 * built on the main thread, so location and network code can post here and have the views
	 * changed on the main thread.
	 */
	public UIHandler mUIHandler = new UIHandler();
	public class UIHandler extends Handler{
		private UIHandler() {
		}

		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Success closes the screen with the same animation as the title bar close button,
			// after showing the server's message.
			case MESSAGE_NETWORK_SUCCESS:
				stopPro(1);
				Toast.makeText(TaskInfoOfFeeAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				onBackPressed();
				overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
				break;
			case MESSAGE_NETWORK_FAIL:
				stopPro(1);
				Toast.makeText(TaskInfoOfFeeAddActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Only the row text changes to the error string; latitude keeps its old value, so an
			// empty fix still blocks submit.
			case MESSAGE_LOCATION_OVERTIME:
				stopLocationListener();
				aActuralLatitude.setValue(getString(R.string.tip_location_err));
				aActuralLongitude.setValue(getString(R.string.tip_location_err));
				break;
			case MESSAGE_LOCATION_GET:
				stopLocationListener();
				aActuralLatitude.setValue(latitude);
				aActuralLongitude.setValue(longitude);
				break;
			// The settings button tries the location source settings screen first and falls back
			// to the general settings screen if no activity handles it; a failure of the fallback
			// is ignored.
			case SHOW_OPENGPS_DIALOG:
				new AlertDialog.Builder(TaskInfoOfFeeAddActivity.this).setCancelable(false)
						.setTitle("提示").setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
						.setNegativeButton("设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// The intent is started from a dialog click, so it carries
								// FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									intent.setAction(Settings.ACTION_SETTINGS);
									try {
										startActivity(intent);
									} catch (Exception e) {
									}
								}
							}
						})
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			case NOT_FOUND_SATELLITE:
				new AlertDialog.Builder(TaskInfoOfFeeAddActivity.this).setCancelable(false)
						.setTitle("提示").setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
						.setPositiveButton("知道了", new  DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			// Sent by getLoc when the GPS fix is null. Updates are asked for at most every 100 *
			// 1000 ms (100 s) or 500 m, and locationListener removes itself after its first
			// callback.
			case RELOC:
				// 注册定位监听
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100 * 1000, 500,
						locationListener);
				break;
			}
		}
	}

	/**
	 * Hides the keyboard using the window token of whichever view was tapped.
	 */
	public void hiddenSoftInputKeyBorad(View v){
		InputMethodManager cameraIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	cameraIMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is set first because stopLocationListener passes it to GoogleGPSBuilder, and
		// location callbacks may arrive soon after startLocationListener.
		context = this;
		super.onCreate(savedInstanceState);
		// 开始定位
		startLocationListener();
	}
	
	@Override
	public void setKeyCodeBackAnim() {
		keyCodeBackInAnim = R.anim.w_hold;
		keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
	}
	
	@Override
	public void initContentView() {
		setContentView(R.layout.w_task_info_fee_add);
	}

	@Override
	public void initViews() {
		// 获取密度因子
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenDensity = dm.density;
		
		mTitleView = (TitleView)findViewById(R.id.tif_tv);
		
		mListView = (SelfControlInfoListView)findViewById(R.id.tif_lv);
		
		butIv = (ImageView)findViewById(R.id.tif_submit);
		butIv.setVisibility(View.VISIBLE);
		
		entryList = new ArrayList<BaseSelfControlInfoEntry>();

		Intent intent = getIntent();
		taskId = intent.getIntExtra("TASK_ID",0);
		taskNumber = StringUtil.repNull(intent.getStringExtra("TASK_NUMBER"));
		
		ArrayList<CustomerInfo> custList = ((TaskListAbility) mAbility).findCustList4FeeAdd1(taskNumber);
		
		//客户
		tifaCust = new SimpleSpinnerEntry(getString(R.string.cust_name),custList, "0", this,-1);
		entryList.add(tifaCust);
		
		//状态
		tifaStatus = new SimpleCheckboxEntry(getString(R.string.task_feedback_status),
				getString(R.string.task_feedback_status_unormal), "0", this);
		entryList.add(tifaStatus);
				
		//内容
		tifaInfo = new SimpleEditTextEntry(getString(R.string.task_feedback_info),
				"", "0", this, "1", 300);
		entryList.add(tifaInfo);
				
		//经度
		aActuralLongitude = new SimpleTextViewEntry(getString(R.string.actural_longitude),
				longitude, this); 
		entryList.add(aActuralLongitude);
				
		//纬度 
		aActuralLatitude = new SimpleTextViewEntry(getString(R.string.actural_Latitude),
					latitude, this);
		entryList.add(aActuralLatitude);

		//照片
		tifaPic = new SimpleImageViewEntry(getString(R.string.add_pic),
				photoBitmap, "", null, this);
		tifaPic.setValueResourceId(R.drawable.w_common_add_photo_a);
		tifaPic.setPicSize((int)(40*screenDensity),(int)(40*screenDensity));
		entryList.add(tifaPic);
		
		mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);    
		mSelfControlInfoAdapter.setList(entryList);
		mListView.setAdapter(mSelfControlInfoAdapter);   
				
		// One TaskFeedback is reused across submit attempts; each attempt overwrites the fields it
		// sets before sending.
		taskFeedback = new TaskFeedback();
	}

	@Override
	public void setListeners() {
		mTitleView.setRightImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
			}
		});
		
		// The view name is stored in the activity's own intent because the camera result arrives
		// later in onActivityResult, which reads it back to know which row the photo belongs to.
		tifaPic.setPhotoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraGalleryWithClearChoiceDialog dialog = new CameraGalleryWithClearChoiceDialog(TaskInfoOfFeeAddActivity.this,
						tifaPic.getValueIv(), photoBitmap, "pic1IV",picPathMap);
				TaskInfoOfFeeAddActivity.this.getIntent().putExtra("fromViewName", "pic1IV");
				dialog.show();
			}
		});
		
		butIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				hiddenSoftInputKeyBorad(v);
				
		    	if(StringUtil.repNull(latitude).length() == 0) {
		    		Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.latitude_info_null),  Toast.LENGTH_SHORT).show();
		    		butIv.setClickable(true);
		    		return;
		    	}
		    
		    	taskFeedback.setAck_latitude(latitude);
		    	taskFeedback.setAck_longitude(longitude);
		    	
				hiddenSoftInputKeyBorad(v);
				taskFeedback.setMissionId(taskNumber);
				
				// INVALID_POSITION means nothing is selected, and indexing the list with it would
				// fail, so it is rejected before get is called.
				if (tifaCust.getSelectedItemPos() == AdapterView.INVALID_POSITION){
					Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.cust_name_notselected),  Toast.LENGTH_SHORT).show();
					butIv.setClickable(true);
					return;
				}
				List<?> carInfoList = tifaCust.getValue();
				CustomerInfo colEntry = (CustomerInfo) carInfoList.get(tifaCust.getSelectedItemPos());
				String ms = colEntry.getName()+"("+colEntry.getNumber()+")";

				// This keeps only the text between the last "(" and the last ")". For example,
				// name "Shop" and number "123" give "Shop(123)", and "123" becomes the customer
				// id.
				ms = ms.substring(ms.lastIndexOf("(")+1, ms.lastIndexOf(")"));
				taskFeedback.setCustomerId(ms);
				
				// A checked box gives status "2" and an unchecked box gives "1".
				ms = tifaStatus.getValueCheckbox().isChecked()?"2":"1";
				if (StringUtil.isNull(ms)){
					Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.task_feedback_status_notselected),  Toast.LENGTH_SHORT).show();
					butIv.setClickable(true);
					return;
				}
				taskFeedback.setAck_stautus(ms);
								 
				ms = StringUtil.repNull(tifaInfo.getValueEt().getText().toString());
				if (StringUtil.isNull(ms)){
					Toast.makeText(TaskInfoOfFeeAddActivity.this, TaskInfoOfFeeAddActivity.this.getString(R.string.task_feedback_info_notinputed),  Toast.LENGTH_SHORT).show();
					butIv.setClickable(true);
					return;
				}
				taskFeedback.setAck_content(ms);
				// Picture fields are cleared here because pictures are sent only as uploaded URLs,
				// which getBean4Net attaches after the upload finishes.
				taskFeedback.setPica(null);
				taskFeedback.setPicaPath(null);
				taskFeedback.setAck_pic("");
				
				// The time string uses "-" between date parts and ":" between time parts.
				taskFeedback.setAck_time(DateUtil.getFullDateTimeString("-", ":"));
				
		    	ArrayList<String> localPathList = arrayListFromHashmap(picPathMap);
		    	// The upload helper calls linkImgUrl with the uploaded URLs, which may be null or
		    	// empty when there is no photo. The record is sent only from inside this callback,
		    	// so it always goes after the upload step has finished.
		    	createThreadForUploadImage(new AttendanceSignInNewActivity.AfterUploadImgInterface(){
					@Override
					public void linkImgUrl(ArrayList<String> list) {
						if(list != null && list.size() > 0) {
							Log.debug(AppConstants.defaultError,"list.size()===" + list.size());
						}
						List<TaskFeedback> listForNet = new ArrayList<TaskFeedback>();
						listForNet.add(getBean4Net(taskFeedback, list));
						missionGetAck(listForNet,localPathList);
					}}, localPathList, R.id.task_fee_add_rl,"5");
			}
		});
	}

	@Override
	public void initAbility() {
		// Must run before initViews, which casts mAbility to TaskListAbility to load the customer
		// list.
		mAbility = new TaskListAbility(this);
	}

	@Override
	public void setValues() {
		
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onDestroy() {
		// Releases the last preview bitmap kept by readPhotoInfo.
		if(photoBitmap != null)
		 photoBitmap.recycle();
		super.onDestroy();
	}
	
	 // 定位回调
	public LocationFinishListener bdListener = new LocationFinishListener() {
		@Override
		public void locFinish(LocationFix location) {
			if (location == null) {
				Log.debug(AppConstants.defaultError, "定位失败原因location = null");
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			boolean isGps = LocationHelper.isGpsLocation(location);
			if (isGps || location.locType == 161) {
				
			} else {
				Log.debug(AppConstants.defaultError, "定位失败原因=" + location.locType);
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				return;
			}
			
			// This text is only written to the debug log; speed and satellite count are added for
			// locType 61 and the address for locType 161.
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
			if (location.locType == 61) {
				sb.append("\\speed : ");
				sb.append(location.speed);
				sb.append("\\satellite : ");
				sb.append(location.satelliteNumber);
			} else if (location.locType == 161) {
				sb.append("\\addr : ");
				sb.append(location.addrStr);
			}
			Log.debug(AppConstants.defaultError, "sb.toString()=" + sb.toString());
			// The SDK point is first converted from BD-09 to GCJ-02, and the result is then
			// passed back through Mars2Wgs to get WGS-84 again. Both the GPS branch and this
			// branch therefore store WGS-84 text in latitude and longitude.
			double[] nd = BaiduCoordinateConverter.bd09ToGcj02(location.latitude, location.longitude);
			latitude = StringBuildUtils.formatDouble(new StringBuilder(), nd[0], "");
			longitude = StringBuildUtils.formatDouble(new StringBuilder(), nd[1], "");

			//取到的是加密去偏的
			String lonlat = longitude.concat(",").concat(latitude);
			// Mars2Wgs takes and returns "longitude,latitude". When it returns null or a string
			// without a comma after its first character, the converted values from above are kept.
			// For example, a result of "116.39,39.90" gives longitude "116.39" and latitude
			// "39.90".
			String w84lonLat = Mars2Wgs.latlon02To84(lonlat);
			if(w84lonLat != null && w84lonLat.indexOf(",") > 0){
				longitude = w84lonLat.substring(0,w84lonLat.indexOf(","));
				latitude = StringBuildUtils.splitPart(w84lonLat, ",", 1);
			}
			Log.debug(AppConstants.defaultError, "任务反馈经纬度转换前="+ lonlat+" 后="+w84lonLat+" longitude="+longitude +" latitude="+latitude);
			
			// The handler also calls stopLocationListener when it receives this message, so the
			// listeners are removed whichever runs first.
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
			stopLocationListener();
		}
	};
	
	//GooGle定位监听  
	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
			getLoc(loc);
			Log.debug(AppConstants.defaultError, "通过GPS获取");
			GoogleGPSBuilder.removeLocationListener(context,locationListener);
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
	
	/**
	 * A null fix shows the error text and posts RELOC, which registers locationListener again for
	 * a new GPS update. A valid fix is stored without any coordinate conversion.
	 */
	private void getLoc(Location location) {
		if (location == null) {
			Log.debug(AppConstants.defaultError, "google定位失败原因location = null");
			mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
			mUIHandler.sendEmptyMessage(RELOC);
			return;
		}
		//取到的是真实的 
		latitude = StringUtil.parseStringFromDouble(location.getLatitude());
		longitude = StringUtil.parseStringFromDouble(location.getLongitude());
		
		Log.debug(AppConstants.defaultError, "google 定位成功 latitude=" + latitude + " longitude=" + longitude
				+ "时间:" + StringUtil.getNowTime(new Date()));
		mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
	}
	
	/**
	 * Starts the SDK location request with bdListener as the callback; stopLocationListener
	 * removes that listener again.
	 */
	private void initLoc() {
		LocationHelper.getInstance().startLocation(null, 1,  bdListener);
	}
	
	//任务反馈，不能发送图片路径,处理为url
	private TaskFeedback getBean4Net(TaskFeedback tf,ArrayList<String> list){
		tf.setPica(null);
		tf.setPica1(null);
		tf.setPica2(null);
		
		tf.setPicaPath(null);
		tf.setPicaPath1(null);
		tf.setPicaPath2(null);
		
		ArrayList<InfoCollPicUrlJsonBean> infoCollPicUrlList = new ArrayList<InfoCollPicUrlJsonBean>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				InfoCollPicUrlJsonBean infoCollPicUrlJsonBean = new InfoCollPicUrlJsonBean();
				infoCollPicUrlJsonBean.setUrl(list.get(i));
				infoCollPicUrlList.add(infoCollPicUrlJsonBean);
			}
			InfoCollPicListJsonBean infoCollPicListJsonBean = new InfoCollPicListJsonBean();
			infoCollPicListJsonBean.setPicList(infoCollPicUrlList);
			tf.setPicList(infoCollPicListJsonBean);
		}
		return tf;
	}

	/**
	 * Makes the network call inline and then reports through mUIHandler. Only status "1" counts as
	 * sent; the returned object is stored as the feed number, the first local photo path is kept,
	 * and a saved row id above 0 means the local save worked.
	 */
	private void missionGetAck(List<TaskFeedback> list,ArrayList<String> ppl){
		NetInterface net = new NetInterface(TaskInfoOfFeeAddActivity.this); 
    	NetInterfaceStatusDataStruct backValue = net.missionGetAck(list);
		
    	if("1".equals(backValue.getStatus())){
    		taskFeedback.setTaskFeedNumber((String)(backValue.getObj()));
    		if(ppl != null && ppl.size() > 0){
    			taskFeedback.setPicaPath(ppl.get(0));
    		}
    		long rec = ((TaskListAbility)(mAbility)).
    				saveTaskFeedBack(taskFeedback);
    		//数据库保存成功
    		if(rec > 0){
    			Message msg = new Message();
    			msg.what = MESSAGE_NETWORK_SUCCESS;
    			msg.obj = backValue.getMessage();
    			mUIHandler.sendMessage(msg);
    		}else{//数据库保存失败
    			Message msg = new Message();
    			msg.what = MESSAGE_NETWORK_FAIL;
    			msg.obj = getString(R.string.task_feedback_fail);
    			mUIHandler.sendMessage(msg);
    		}
    	}else{
    		//直接返回失败
			Message msg = new Message();
			msg.what = MESSAGE_NETWORK_FAIL;
			msg.obj = backValue.getMessage();
			mUIHandler.sendMessage(msg);
    	}
    	
    	// Runs after every outcome, success or failure, so the submit button can be pressed again.
    	butIv.setClickable(true);
	}
	
	/**
	 * If a longitude is already stored, both rows show the stored values again; otherwise both
	 * show the "getting location" text.
	 */
	private void startLocationListener() {
		if(longitude != null && longitude.length() > 0) {
			aActuralLatitude.setValue(latitude);
		} else {
			aActuralLatitude.setValue(getString(R.string.tip_location_geting));
		}
		if(longitude != null && longitude.length() > 0) {
			aActuralLongitude.setValue(longitude);
		} else {
			aActuralLongitude.setValue(getString(R.string.tip_location_geting));
		}
		
		// With ONLY_GPS_LOC set, location comes from platform GPS with a cached location as a
		// fallback, or the open-GPS dialog is shown when GPS is off. Otherwise the LocationHelper
		// path is used.
		if (OnlocContants.ONLY_GPS_LOC) {
			if (GoogleGPSBuilder.isGPSOpen(this)) {
				GoogleGPSBuilder.getLocation1(this, locationListener, 
						new GoogleGPSBuilder.OfflineLocationListener() {
					@Override
						public void offlineLocation(Location location) {
						getLoc(location);
						Log.debug(AppConstants.defaultError, "通过缓存获取");
						}
					});	
			} else {
				Message message = new Message();
				message.what = SHOW_OPENGPS_DIALOG;
				mUIHandler.sendMessage(message);
			}
		} else {
			Log.debug(AppConstants.defaultError, "任务反馈定位开始");
			initLoc();
		}
	}
	
	/**
	 * Removes both listeners whichever path started them, so it is safe to call from the handler,
	 * bdListener and onPause alike.
	 */
	private void stopLocationListener() {
		if (locationOvertimeThread != null) {
			locationOvertimeThread.interrupt();
		}
		LocationHelper.getInstance().removeListener(bdListener);// 删除定位监听
		GoogleGPSBuilder.removeLocationListener(context, locationListener);
	}
	/**
	 * Reports whether the GPS provider is enabled, using its own LocationManager lookup.
	 */
	public boolean isGPSOpen() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS是否启动
		boolean ok = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return ok;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fromViewName = getIntent().getStringExtra("fromViewName");
		if (requestCode == 1001) {
			String filePath = CameraLauncher.photoPath; // 得到保存在本地的显示相片的路径
			Log.debug(AppConstants.defaultError, "filePath===" + filePath);
			if(StringUtil.isNull(filePath)){
				return;
			}
			File file = new File(filePath);
			if (file.exists()) {
				// 缩略图
				PushHelper.saveCompressedBitmap(filePath, filePath,
						1, false);
			}
			if (!file.exists()) {
				return;
			}
			String photoIconTag = fromViewName;
			readPhotoInfo(filePath, photoIconTag);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Set by onPause so that onResume restarts location only after a pause, not on the first
	 * resume, since onCreate has already started it.
	 */
	private boolean locationPaused;

	@Override
	public void onPause() {
		// Location callbacks stop whenever the screen is paused. onResume restarts them if no
		// fix has been stored yet.
		stopLocationListener();// 删除定位监听
		locationPaused = true;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// For example, after pausing with no fix the listeners start again on resume, but once a
		// fix is stored nothing is restarted.
		if (locationPaused && StringUtil.repNull(latitude).length() == 0) {
			startLocationListener();
		}
		locationPaused = false;
	}
	
	/**
	 * 读取照片信息
	 * 
	 * @param filePath
	 *            到SD卡取照片保存的路径
	 * @param viewName
	 *            相应的顯示照片控件
	 */
	public void readPhotoInfo(String filePath, String viewName) {
		// Only the "pic1IV" view is handled. If the file cannot be decoded, decodeFile returns
		// null, the compress call throws, and the catch block shows a read-failure toast.
		try {
			if ("pic1IV".equalsIgnoreCase(viewName)) {
				// The previous bitmap is recycled once the new one is shown, so only one preview
				// bitmap is held at a time. onDestroy recycles the last one.
				if (StringUtil.isNull(filePath)) {
					return;
				}
				Bitmap nb = BitmapFactory.decodeFile(filePath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				nb.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				tifaPic.setBitmap(nb);
				if (photoBitmap != null && photoBitmap != nb && !photoBitmap.isRecycled()) {
					photoBitmap.recycle();
				}
				photoBitmap = nb;
				// Replaces any earlier path for this view, so only the latest photo is uploaded on
				// submit.
				picPathMap.put(viewName, filePath);
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.w_read_photo_fail), Toast.LENGTH_SHORT).show();
		}
	}
}

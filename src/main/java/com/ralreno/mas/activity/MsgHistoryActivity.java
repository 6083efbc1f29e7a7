/*
 * Collects a message type (SMS or MMS) and a start and end date, then starts a history query for
 * that range. Dates are kept as zero-padded year-month-day digit strings from formatDate, so
 * comparing the strings gives the same order as comparing the dates. The end date defaults to
 * today, while the start date stays empty until the user picks one, and the query runs only when
 * both are set. The chosen type lives in the static msgType, and a query clears
 * MsgHistoryManager's data before starting. The accelerometer listener is registered in onResume
 * and removed in onPause and onDestroy.
 */
package com.ralreno.mas.activity;

import android.app.DatePickerDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.Calendar;

import unnamed.MsgHistoryManager;
import unnamed.MsgQueryCallback;
import unnamed.ProgressRequester;
import unnamed.SmsApi;
import unnamed.StringBuildUtils;

public class MsgHistoryActivity extends BaseActivity implements
		SensorEventListener {

	/**
	 * Static, so it outlives this activity within the process. 0 selects SMS and 1 selects MMS;
	 * the default 0 matches the SMS radio being checked in onCreate.
	 */
	public static int msgType = 0;
	public Calendar calendar;
	public DatePickerDialog startDatePicker;
	public DatePickerDialog endDatePicker;
	/**
	 * Starts empty, and the query check needs it non-empty, so no query runs until a start date is
	 * picked.
	 */
	public String startDate = "";
	public String endDate;
	public Button queryButton;
	public Button backButton;
	public RadioButton smsRadio, mmsRadio;
	public TextView startTimeText;
	public TextView endTimeText;
	public AccountData account;
	public ProgressRequester msgQuery;
	
	public SensorManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_history);
		queryButton = (Button) findViewById(R.id.mas_history_queryMsgBtn);
		backButton = (Button) findViewById(R.id.mas_history_backBtn);
		smsRadio = (RadioButton) findViewById(R.id.mas_history_msgType_sms);
		mmsRadio = (RadioButton) findViewById(R.id.mas_history_msgType_mms);
		startTimeText = (TextView) findViewById(R.id.mas_history_startTime);
		endTimeText = (TextView) findViewById(R.id.mas_history_endTime);
		smsRadio.setChecked(true);
		queryButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mmsRadio.setOnClickListener(this);
		smsRadio.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		// 初始化日历对象
		calendar = Calendar.getInstance();
		// 初始化账号信息
		account = AccountData.getInstance();

		 //传感器管理器
		 manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 
		 Vibrator ibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE ); // 振动 		  
		 
		// Calendar.MONTH counts from 0, so 1 is added before formatting; a month index of 2
		// becomes 3 and is written as "03".
		endDate = formatDate(calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		endTimeText.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ (calendar.get(Calendar.DAY_OF_MONTH)) + "日");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mas_history_backBtn) {
			// 返回上级菜单
			finish();
		}
		else if (id == R.id.mas_history_msgType_sms) {
			// 历史短信
			smsRadio.setChecked(true);
			mmsRadio.setChecked(false);
			MsgHistoryActivity.msgType = 0;
		}
		else if (id == R.id.mas_history_msgType_mms) {
			// 历史彩信
			smsRadio.setChecked(false);
			mmsRadio.setChecked(true);
			MsgHistoryActivity.msgType = 1;
		}
		else if (id == R.id.mas_history_queryMsgBtn) {
			// 查询消息
			msgQuery = new ProgressRequester(this, new MsgQueryCallback(this));
			// Clears the previous results so the new query does not add to old data.
			if (MsgHistoryManager.getInstance().getCount() > 0) {
				MsgHistoryManager.getInstance().clear();
			}
			// Both dates must be non-empty; an end date earlier than the start date only shows a
			// toast.
			if (!startDate.equals("") && !endDate.equals("")) {
				if (endDate.compareTo(startDate) < 0) {
					Toast.makeText(this,
							this.getResources().getString(R.string.mas_history_dateError_tips),
							Toast.LENGTH_LONG).show();
				}
				else if (msgType == 0) {
					// Type 0 goes to login and type 1 to register, both with the range, 0, the
					// last bound phone number and SmsApi.enterCode.
					msgQuery.login(startDate, endDate, 0,
							account.getLastBindphonenumber(), SmsApi.enterCode);
				}
				else if (msgType == 1) {
					msgQuery.register(startDate, endDate, 0,
							account.getLastBindphonenumber(), SmsApi.enterCode);
				}
			}
		}
		else if(id == R.id.mas_history_endTime){
			//结束时间
			this.showDatePicker(v.getId());
		}
		else if(id == R.id.mas_history_startTime){
			//开始时间
			this.showDatePicker(v.getId());
		}
		// Runs after every branch, including the finish of the back button.
		super.onClick(v);
	}

	public final void showDatePicker(int _id){
		if(R.id.mas_history_startTime == _id){
			// The dialog opens on the date captured in onCreate, passing Calendar.MONTH unchanged
			// because DatePickerDialog also counts months from 0.
			startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker dp, int year,
						int monthOfYear, int dayOfMonth) {
					startTimeText.setText(StringBuildUtils.newBuilder(year,"年").append(monthOfYear+1).append("月").append(dayOfMonth).append("日").toString());
					// Stored without comparing it to endDate; the query click does that
					// comparison.
					MsgHistoryActivity.this.startDate = MsgHistoryActivity.this
							.formatDate(year, monthOfYear + 1, dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
					, calendar.get(Calendar.DAY_OF_MONTH));
			startDatePicker.show();
			
		}
		else if(R.id.mas_history_endTime == _id){
			endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker dp, int year,
						int monthOfYear, int dayOfMonth) {
					String pickedEndDate = MsgHistoryActivity.this
					.formatDate(year, monthOfYear + 1, dayOfMonth);
			// 开始时间必须小于结束时间
			if (pickedEndDate
					.compareTo(MsgHistoryActivity.this.startDate) < 0) {
				Toast.makeText(MsgHistoryActivity.this,
						"结束时间必须晚于开始时间", Toast.LENGTH_LONG).show();
				return;
			}
			MsgHistoryActivity.this.endDate = pickedEndDate;
			endTimeText.setText(year + "年" + (monthOfYear + 1) + "月"
					+ dayOfMonth + "日");
			
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
					, calendar.get(Calendar.DAY_OF_MONTH));
			endDatePicker.show();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onDestroy(){
		
		// Removes the listener again in case onPause did not run before destruction.
		manager.unregisterListener(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		
		manager.unregisterListener(this);
		
		super.onPause();
	}
	@Override
	public void onResume(){
		
		// Registers the accelerometer in onResume, paired with unregisterListener in onPause, so
		// readings arrive only while the screen is in front.
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 注册加速度传感器
		manager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		
		super.onResume();
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获得该传感器的类型
		int sensorType = event.sensor.getType();
		// 获取三个方向值
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
			}
		}
	}

	public final String formatDate(int _year, int _month, int _day) {
		StringBuffer date = new StringBuffer();
		// Accepts a year above 1000, a month from 1 to 12 and a day from 1 to 31, without checking
		// day counts per month. Month and day are zero-padded to two digits, so month 3 and day 5
		// give "0305" after the year. Any failed check shows a toast and returns an empty string,
		// which for the start date keeps queries blocked.
		boolean year = _year > 1000 ? true : false;
		boolean month = (_month > 0 && _month < 13) ? true : false;
		boolean day = (_day > 0 && _day <= 31) ? true : false;
		if (year & month & day) {
			date.append(_year);
			if (_month > 9) {
				date.append(_month);
			}
			else {
				date.append("0" + _month);
			}
			if (_day > 9) {
				date.append(_day);
			}
			else {
				date.append("0" + _day);
			}
		}
		else {
			Toast.makeText(this, "请检查起始时间或结束时间", Toast.LENGTH_SHORT).show();
			return "";
		}
		return date.toString();
	}
}

/*
 * Settings screen for the do-not-disturb mode: a toggle and two time rows read their state from
 * the application's preference helper. The time rows are visible only while the mode is on when
 * the screen opens. Toggle changes go to DisturbToggleListener, which receives the activity. Each
 * time row builds a TimeSelectDialog preset with the stored time, and its callback saves the
 * chosen time and updates the label.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.ToggleButton;

import unnamed.DisturbToggleListener;
import unnamed.ErrorReporter;
import unnamed.TimeSelectDialog;

public class DisturbOpenOrCloseSetActivity extends BaseActivity {
	public ToggleButton disturbToggle;
	public LinearLayout timeSettingLayout;
	public TextView startTimeView, endTimeView;

	public void initContentView() {
		setContentView(R.layout.activity_notdisturb_mode);
	}

	public void initViews() {
		disturbToggle = (ToggleButton) findViewById(R.id.disturb_openclose);
		timeSettingLayout = (LinearLayout) findViewById(R.id.setting_time_ll);
		startTimeView = (TextView) findViewById(R.id.start_time_tv);
		endTimeView = (TextView) findViewById(R.id.end_time_tv);

		// Labels start with the stored start and end times.
		startTimeView.setText(MyApplication.getInstance().prefHelper.getDisturbStartTime());
		endTimeView.setText(MyApplication.getInstance().prefHelper.getDisturbEndTime());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initViews();

		// The initial state follows the stored flag; the listener is attached only afterwards, so
		// setting the checked state here cannot reach it.
		if (MyApplication.getInstance().prefHelper.isDisturbModelOpen()) {
			timeSettingLayout.setVisibility(View.VISIBLE);
			disturbToggle.setChecked(true);
		} else {
			timeSettingLayout.setVisibility(View.GONE);
			disturbToggle.setChecked(false);
		}

		disturbToggle.setOnCheckedChangeListener(new DisturbToggleListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's path for analytics.
		ErrorReporter.trackPage("/Me/Setting/Distrub");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		} else if (v.getId() == R.id.start_time_rl) {
			TimeSelectDialog timePickerDialog = new TimeSelectDialog(DisturbOpenOrCloseSetActivity.this, MyApplication
					.getInstance().prefHelper.getDisturbStartTime());
			timePickerDialog.setTimeChangeListener(new TimeSelectDialog.TimeChangeListener() {
				@Override
				public void onTimeSet(String time) {
					// A null time is stored and shown as an empty string.
					MyApplication.getInstance().prefHelper.putDisturbStartTime(time == null ? "" : time);
					startTimeView.setText(time == null ? "" : time);
				}
			});

		} else if (v.getId() == R.id.end_time_rl) {
			TimeSelectDialog timePickerDialog = new TimeSelectDialog(DisturbOpenOrCloseSetActivity.this, MyApplication
					.getInstance().prefHelper.getDisturbEndTime());
			timePickerDialog.setTimeChangeListener(new TimeSelectDialog.TimeChangeListener() {
				@Override
				public void onTimeSet(String time) {
					// Same handling as the start time, applied to the end time.
					MyApplication.getInstance().prefHelper.putDisturbEndTime(time == null ? "" : time);
					endTimeView.setText(time == null ? "" : time);
				}
			});
		}
	}
}

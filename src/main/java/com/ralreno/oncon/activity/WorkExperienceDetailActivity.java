/*
 * Edits one work experience entry, or creates a new one when no detail_data extra is passed.
 * onCreate fills the form, builds the start and end year lists, preselects the wheels from the
 * entry's "start-end" time, and prepares the year dialog. Save and delete run through
 * ThirdPartyLoadingTask with a listener. ExperienceHandler turns a reply message into an activity
 * result: code 3 with exp_new for messages 0 and 1, code 4 with exp_id for message 2, or a failure
 * toast otherwise.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ApiResult;
import unnamed.ArrayWheelAdapter;
import unnamed.EndYearWheelListener;
import unnamed.ExperienceAddListener;
import unnamed.ExperienceDeleteListener;
import unnamed.ExperienceUpdateListener;
import unnamed.ResultTask;
import unnamed.StringBuildUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.TimeDialogCancelListener;
import unnamed.TimeDialogConfirmListener;
import unnamed.WheelChangeListener;
import unnamed.WorkExperienceAddTask;
import unnamed.WorkExperienceSubmitTask;
import unnamed.WorkExperienceWheelListener;

public class WorkExperienceDetailActivity extends BaseActivity {

	public WorkExperienceData experienceData;

	public EditText companyEdit;

	public EditText positionEdit;

	public EditText descriptionEdit;

	public TextView timeText;

	public Button deleteButton;

	public View wheelView;

	public WheelView startYearWheel;

	public WheelView endYearWheel;

	/**
	 * These hold the years picked on the wheels. They stay null when an existing time matches no
	 * list entry.
	 */
	public String startYearValue;

	public String endYearValue;

	public ArrayList<String> startYearList = new ArrayList<String>();

	public ArrayList<String> endYearList = new ArrayList<String>();

	/**
	 * Both arrays are built once in onCreate, and endYears has one more item than startYears.
	 */
	public String[] startYears, endYears;

	public WheelChangeListener startYearListener, endYearListener;

	public AlertDialog.Builder dialogBuilder;

	public AlertDialog timeDialog;

	/**
	 * The year is computed once when the class loads, so the lists keep that year for the life of
	 * the process.
	 */
	public static int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()));

	/**
	 * The handler holds the activity only weakly.
	 */
	public ExperienceHandler handler = new ExperienceHandler(this);

	public static class ExperienceHandler extends Handler {
		public WeakReference<WorkExperienceDetailActivity> activityRef;

		public ExperienceHandler(WorkExperienceDetailActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WorkExperienceDetailActivity activity = activityRef.get();
			// Each case needs a non-null result whose status is "0" and whose data is a non-empty
			// id string. Anything else shows the fail toast.
			ApiResult result = (ApiResult) msg.obj;
			switch (msg.what) {
				case 0:
					if (result != null) {
						if ("0".equals(result.status)) {
							String expID = (String) result.getData();
							if (!TextUtils.isEmpty(expID)) {
								Bundle data = msg.getData();
								if (data != null) {
									// Message 0 carries the new entry in its Bundle under
									// workExperienceData, and the returned id is written into it
									// before it is sent back.
									WorkExperienceData workExperienceData = (WorkExperienceData) data.getSerializable("workExperienceData");
									workExperienceData.expid = expID;
									Intent intent = new Intent();
									intent.putExtra("exp_new", workExperienceData);
									activity.setResult(3, intent);
									activity.finish();
								} else {
									activity.toastToMessage(R.string.fail);
								}
							} else {
								activity.toastToMessage(R.string.fail);
							}
						} else {
							activity.toastToMessage(R.string.fail);
						}
					} else {
						activity.toastToMessage(R.string.fail);
					}
					break;
				case 1:
					if (result != null) {
						if ("0".equals(result.status)) {
							String expID = (String) result.getData();
							if (!TextUtils.isEmpty(expID)) {
								Intent intent = new Intent();
								// Message 1 writes the returned id into the activity's own
								// experienceData.
								activity.experienceData.expid = expID;
								intent.putExtra("exp_new", activity.experienceData);
								activity.setResult(3, intent);
								activity.finish();
							} else {
								activity.toastToMessage(R.string.fail);
							}
						} else {
							activity.toastToMessage(R.string.fail);
						}
					} else {
						activity.toastToMessage(R.string.fail);
					}
					break;
				case 2:
					if (result != null) {
						if ("0".equals(result.status)) {
							String expId = (String) result.getData();
							if (!TextUtils.isEmpty(expId)) {
								Intent intent = new Intent();
								intent.putExtra("exp_id", expId);
								// Message 2 returns only the id, with result code 4 instead of 3.
								activity.setResult(4, intent);
								activity.finish();
							} else {
								activity.toastToMessage(R.string.fail);
							}
						} else {
							activity.toastToMessage(R.string.fail);
						}
					} else {
						activity.toastToMessage(R.string.fail);
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.time) {
			timeDialog.show();
		} else if (id == R.id.save) {
			// An existing entry is saved without the required-field check used for a new one.
			if (experienceData != null) {
				experienceData.company = companyEdit.getText().toString();
				experienceData.position = positionEdit.getText().toString();
				experienceData.time = timeText.getText().toString();
				experienceData.description = descriptionEdit.getText().toString();
				ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(WorkExperienceDetailActivity.this,
						new ExperienceUpdateListener(WorkExperienceDetailActivity.this));
				loadingTask.execute(new WorkExperienceSubmitTask(loadingTask, experienceData));
			} else {
				// A new entry needs a company, a position and a time, but the description may be
				// empty.
				if (StringBuildUtils.isEmpty(companyEdit) ||
						StringBuildUtils.isEmpty(positionEdit) ||
						TextUtils.isEmpty(timeText.getText().toString())) {
					toastToMessage(R.string.must_input_info_not_null);
				} else {
					// The id starts empty here, and the server's id arrives later through the
					// handler.
					WorkExperienceData workExperienceData = new WorkExperienceData(
							"", companyEdit.getText().toString(),
							positionEdit.getText().toString(),
							timeText.getText().toString(),
							descriptionEdit.getText().toString());
					ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(WorkExperienceDetailActivity.this,
							new ExperienceAddListener(WorkExperienceDetailActivity.this, workExperienceData));
					loadingTask.execute(new WorkExperienceAddTask(loadingTask, workExperienceData));
				}
			}
		} else if (id == R.id.delete) {
			// This uses the id of the entry being edited. onCreate makes the delete button visible
			// only when such an entry exists.
			String expId = experienceData.expid;
			ThirdPartyLoadingTask loadingTask = new ThirdPartyLoadingTask(WorkExperienceDetailActivity.this,
					new ExperienceDeleteListener(WorkExperienceDetailActivity.this));
			loadingTask.execute(new ResultTask(loadingTask, expId));
		}
	}

	public void initContentView() {
		setContentView(R.layout.activity_work_exp_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loop builds 101 years, from currentYear-100 at i=0 up to currentYear at i=100. The
		// end list then gets the localized "now" text as item 101, so it has 102 items.
		for (int i = 0; i < 101; i++) {
			startYearList.add(Integer.toString(currentYear - (100 - i)));
			endYearList.add(Integer.toString(currentYear - (100 - i)));
		}
		endYearList.add(getResources().getString(R.string.now));
		startYears = startYearList.toArray(new String[startYearList.size()]);
		endYears = endYearList.toArray(new String[endYearList.size()]);
		// The layout must be set before the findViewById calls below.
		initContentView();
		companyEdit = (EditText) findViewById(R.id.company_ET);
		positionEdit = (EditText) findViewById(R.id.position_title_ET);
		descriptionEdit = (EditText) findViewById(R.id.description);
		timeText = (TextView) findViewById(R.id.time_value);
		deleteButton = (Button) findViewById(R.id.delete);
		// The wheels live in a separately inflated view, which later becomes the dialog's content.
		wheelView = View.inflate(this, R.layout.wheel_view, null);
		startYearWheel = (WheelView) wheelView.findViewById(R.id.startyear);
		endYearWheel = (WheelView) wheelView.findViewById(R.id.endyear);
		experienceData = (WorkExperienceData) getIntent().getSerializableExtra("detail_data");
		if (experienceData != null) {
			deleteButton.setVisibility(View.VISIBLE);
			companyEdit.setText(experienceData.company);
			positionEdit.setText(experienceData.position);
			timeText.setText(experienceData.time);
			descriptionEdit.setText(experienceData.description);
		}
		ArrayWheelAdapter<String> arrayAdapter = new ArrayWheelAdapter<>(this, startYears);
		startYearWheel.setViewAdapter(arrayAdapter);
		startYearWheel.setCyclic(false);
		if (experienceData != null && !TextUtils.isEmpty(experienceData.time)) {
			// The part before the first "-" is taken as the start year. When nothing matches, the
			// wheel keeps its default position.
			String startYear = experienceData.time.split("-")[0].trim();
			//选中起始年
			for (int i = 0; i < startYears.length; i++) {
				//time=2014-2015
				if (startYear.equals(startYears[i])) {
					startYearWheel.setCurrentItem(i);
					startYearValue = startYears[i];
				}
			}
		} else {
			// A new entry starts on the current year, which is the last start item.
			startYearWheel.setCurrentItem(startYears.length - 1);
			startYearValue = startYears[startYears.length - 1];
		}

		arrayAdapter = new ArrayWheelAdapter<>(this, endYears);
		endYearWheel.setViewAdapter(arrayAdapter);
		endYearWheel.setCyclic(false);
		if (experienceData != null && !TextUtils.isEmpty(experienceData.time)) {
			String[] times = experienceData.time.split("-");
			//选中结束年
			if (times != null && times.length >= 2) {
				String endYear = times[1].trim();
				for (int i = 0; i < endYears.length; i++) {
					if (endYear.equals(endYears[i])) {
						endYearWheel.setCurrentItem(i);
						endYearValue = endYears[i];
					}
				}
			}
		} else {
			// A new entry starts on the "now" item, which is the last end item.
			endYearWheel.setCurrentItem(endYears.length - 1);
			endYearValue = endYears[endYears.length - 1];
		}

		startYearListener = new WorkExperienceWheelListener(WorkExperienceDetailActivity.this);
		endYearListener = new EndYearWheelListener(WorkExperienceDetailActivity.this);
		startYearWheel.addChangingListener(startYearListener);
		endYearWheel.addChangingListener(endYearListener);

		// The dialog is built once and reused each time the time row is clicked. Confirm and
		// cancel are handled by separate listener classes.
		dialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.time)
				.setPositiveButton(R.string.confirm, new TimeDialogConfirmListener(WorkExperienceDetailActivity.this))
				.setNegativeButton(R.string.cancel, new TimeDialogCancelListener(WorkExperienceDetailActivity.this));
		dialogBuilder.setView(wheelView);
		timeDialog = dialogBuilder.create();
	}

}

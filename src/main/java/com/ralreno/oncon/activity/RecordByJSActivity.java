/*
 * Hosts a RecordButton that saves to a timestamped .mp4 under PathConfig.RECORD_DIR and calls back
 * when a recording ends. A finished recording whose path passes StringUtils.isValid gets a
 * progress dialog and is handed to a RecordProcessTask on a new thread. Leaving the screen, by the
 * title button or system back, runs the same task with an empty path before the activity closes.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import cn.zeffectn.view.recordbutton.view.RecordButton;

import com.ralreno.oncon.R;

import unnamed.PathConfig;
import unnamed.RecordProcessTask;
import unnamed.StringUtils;

public class RecordByJSActivity extends BaseActivity implements
		RecordButton.OnFinishedRecordListener {

	/**
	 * Recomputed each time the record screen is set up, so each recording gets its own file
	 * name.
	 */
	public static String recordFilePath = PathConfig.RECORD_DIR
			+ System.currentTimeMillis() + "" + ".mp4";

	public RecordButton recordButton;

	public void initContentView() {
		setContentView(R.layout.activity_record_byjs);
	}

	public void initView() {
		recordButton = (RecordButton) findViewById(R.id.record_btn);
	}

	public void setupRecordButton() {
		// The field is public and static, so any code that reads it after setup gets the path of
		// the most recent screen setup, in milliseconds since the epoch.
		recordFilePath = PathConfig.RECORD_DIR + System.currentTimeMillis() + "" + ".mp4";
		recordButton.setSavePath(recordFilePath);
		recordButton.setOnFinishedRecordListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		setupRecordButton();
	}

	@Override
	public void onFinishedRecord(String audioPath) {
		// A null path and a path rejected by StringUtils.isValid both return early, so no dialog
		// is shown and no task runs for them.
		if (audioPath == null)
			return;
		if (!StringUtils.isValid(audioPath))
			audioPath = null;
		if (audioPath == null)
			return;

		showProgressDialog(R.string.dealing_record, false);
		new Thread(new RecordProcessTask(this, audioPath)).start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.common_title_TV_left){
			// Sends the title button through onBackPressed, so both ways out run the same closing
			// work.
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		showProgressDialog(R.string.dealing_record, false);
		// The dialog and task start before super.onBackPressed, which by default finishes the
		// activity.
		new Thread(new RecordProcessTask(this, "")).start();
		super.onBackPressed();
	}
}

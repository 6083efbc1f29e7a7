/*
 * Records a hold-to-talk voice note and saves it into the user's collection. Pressing the record
 * button starts IlbcRecorder writing a timestamped .caf file, and releasing stops it. The vertical
 * drag distance at release decides whether the take is cancelled. The recorder's completion
 * callback posts message 0 to RecordHandler, which discards takes under one second, deletes
 * cancelled ones, or stores the file as a TYPE_AUDIO message through MyCollHelper and opens
 * MyCollectionsActivity. RecordHandler clears recording and recordPath when it handles a take.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.File;
import java.util.UUID;

import unnamed.MessageParser;
import unnamed.StringBuildUtils;
import unnamed.AppConstants;

public class MycollAddVoiceActivity extends BaseActivity implements
		View.OnTouchListener {

	public IlbcRecorder recorder = null;
	public RecordCompleteListener recordCompleteListener;
	/**
	 * Set when ACTION_DOWN arrives while a take is still running. The following release then skips
	 * stopRecord, and the next fresh press clears it.
	 */
	public boolean stopRequested = false;
	public boolean recording = false;
	public String recordPath = null;
	/**
	 * Screen rect of the amplitude view, refreshed only while recording. Cancel is judged by
	 * whether the drag offset moveY lies between its top and bottom. With a rect spanning
	 * 300..600, moveY 400 counts as cancel and moveY 120 as send.
	 */
	public Rect buttonRect = new Rect();
	public float downX, downY;
	public int moveX, moveY;
	public boolean cancelled;

	public ImageView dragImage;
	public Button recordButton;
	public IlbcAmplitudeView voiceAmplitudeView;
	public CancelSendAudioView cancelSendView;
	public RecordHandler recordHandler = new RecordHandler();

	public SIXmppMessage voiceMsg;
	public MyCollHelper helper;

	/**
	 * The first call only creates dragImage. Later calls switch between the cancel look (delete
	 * background, cancel view shown) and the recording look, using the same moveY test as release.
	 */
	public final void updateDragImage() {
		if (dragImage == null) {
			dragImage = new ImageView(this);
			dragImage.setImageResource(R.drawable.record_drag_bg);
		} else if (moveY <= buttonRect.bottom && moveY >= buttonRect.top) {
			// 取消发送
			dragImage.setImageResource(R.drawable.record_drag_delbg);
			voiceAmplitudeView.setVisibility(View.GONE);
			cancelSendView.setVisibility(View.VISIBLE);
		} else {
			dragImage.setImageResource(R.drawable.record_drag_bg);
			voiceAmplitudeView.setVisibility(View.VISIBLE);
			cancelSendView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.mycoll_add_voice);

		recorder = new IlbcRecorder();
		recordCompleteListener = new RecordCompleteListener();
		voiceAmplitudeView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
		cancelSendView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
		recordButton = (Button) findViewById(R.id.im_message__button_record);

		recordButton.setOnTouchListener(this);
		voiceAmplitudeView.setIlbcRecorder(recorder);

		voiceMsg = new SIXmppMessage();
		helper = new MyCollHelper(AccountData.getInstance().getUsername());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.im_message__button_record) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Every press starts as not cancelled. The press coordinates here are view-local,
				// unlike the raw screen coordinates used on move and release.
				cancelled = false;
				downX = event.getX();
				downY = event.getY();
				if (!recording) {
					stopRequested = false;
					recording = true;
					voiceAmplitudeView.startRecording();
					recordButton
							.setBackgroundResource(R.drawable.bg_im_speaker_h);
					recordButton.setText(getString(R.string.im_press2record_end));
					// Names the file by the current milliseconds, for example audioDir +
					// "1234.caf", and creates any missing parent folders first.
					recordPath = MessageParser.audioDir + System.currentTimeMillis()
							+ ".caf";
					File f = new File(recordPath);
					File pf = f.getParentFile();
					if (!pf.exists()) {
						pf.mkdirs();
					}

					try {
						recorder.setSavePath(recordPath);
						recorder.setOnRecordCompleteListener(recordCompleteListener);
						recorder.startRecord();
					} catch (Exception e) {
						// A failed start restores the idle button and amplitude view and shows the
						// mic-in-use message.
						recording = false;
						voiceAmplitudeView.stopRecording();
						recordButton
								.setBackgroundResource(R.drawable.bg_im_speaker_n);
						recordButton.setText(getString(R.string.im_press2record));
						toastToMessage(R.string.im_mic_inuse);
						Log.e(AppConstants.defaultError, e.getMessage(), e);
					}
				} else {
					stopRequested = true;
				}
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				try {
					// moveY subtracts the view-local press Y from the raw screen Y of the release.
					moveX = (int) (event.getRawX() - downX);
					moveY = (int) (event.getRawY() - downY);
					if (recording) {
						voiceAmplitudeView.getGlobalVisibleRect(buttonRect);
					}
					if (moveY <= buttonRect.bottom && moveY >= buttonRect.top) {
						// 取消
						cancelled = true;
					} else {
						cancelled = false;
					}
					cancelSendView.setVisibility(View.GONE);
					// If stopRecord throws, only the button and amplitude view are reset;
					// recordPath is kept.
					if (recording && !stopRequested) {
						try {
							recorder.stopRecord();
						} catch (Exception e) {
							recording = false;
							voiceAmplitudeView.stopRecording();
							recordButton
									.setBackgroundResource(R.drawable.bg_im_speaker_n);
							recordButton.setText(getString(R.string.im_press2record));
						}
					}
				} catch (Throwable thr) {
					Toast.makeText(this, getString(R.string.inner_error),
							Toast.LENGTH_LONG).show();
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				moveX = (int) (event.getRawX() - downX);
				moveY = (int) (event.getRawY() - downY);
				if (recording) {
					voiceAmplitudeView.getGlobalVisibleRect(buttonRect);
				}
				if (recording) {
					updateDragImage();
				}
				return true;
			}
			}
		}
		return false;
	}

	/**
	 * Created together with the activity, so it runs on that thread's looper; message 0 is the
	 * only code it handles.
	 */
	public class RecordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Integer division: 999 ms gives 0 and counts as too short. The file is then deleted,
			// and no toast appears if the gesture was cancelled.
			if (msg.what == 0) {
				if (recorder != null
						&& recorder.getRecordDuration() / 1000 < 1) {
					voiceAmplitudeView.stopRecording();
					recordButton.setBackgroundResource(R.drawable.bg_im_speaker_n);
					recordButton.setText(getString(R.string.im_press2record));
					recording = false;
					if (recordPath != null) {
						new File(recordPath).delete();
						recordPath = null;
					}
					if (!cancelled) {
						toastToMessage(R.string.record_time_short);
					}
				} else if (recording) {
					voiceAmplitudeView.stopRecording();
					recordButton.setBackgroundResource(R.drawable.bg_im_speaker_n);
					recordButton.setText(getString(R.string.im_press2record));
					if (cancelled) {
						// 取消录音
						String tmp = recordPath;
						recordPath = null;
						if (tmp != null) {
							File f = new File(tmp);
							if (!f.exists())
								f = null;
							if (f != null) {
								f.delete();
							}
						}
						recording = false;
					} else {
						String tmp = recordPath;
						recordPath = null;
						if (tmp != null) {
							if (!StringBuildUtils.fileExists(tmp))
								tmp = null;
							if (tmp != null) {
								// voiceMsg is a single instance reused for every take; each save
								// overwrites its id, sender, time, type and paths.
								voiceMsg.id = UUID.randomUUID().toString();
								voiceMsg.from = AccountData.getInstance().getBindphonenumber();
								voiceMsg.time = System.currentTimeMillis();
								voiceMsg.contentType = SIXmppMessage.ContentType.TYPE_AUDIO;
								voiceMsg.audioPath = tmp;
								// audioFileId is the extension including its dot, so "/a/123.caf"
								// gives ".caf".
								voiceMsg.audioFileId = tmp
										.substring(tmp.lastIndexOf("."));
								helper.insertMessage("",false,voiceMsg);
								AppConstants.refreshMyColl = true;
								Intent it = new Intent(MycollAddVoiceActivity.this,
										MyCollectionsActivity.class);
								MycollAddVoiceActivity.this.startActivity(it);
							}
						}
						recording = false;
					}
				}
			}
		}
	}

	/**
	 * Routes the recorder's completion through recordHandler so the UI and file work run on the
	 * handler's thread.
	 */
	public class RecordCompleteListener implements
			IlbcRecorder.OnRecordCompleteListener {

		@Override
		public void complete() {
			recordHandler.sendEmptyMessage(0);
		}

	}
}

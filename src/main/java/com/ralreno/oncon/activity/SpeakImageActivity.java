/*
 * Lets the user record a hold-to-talk voice clip for a photo passed in as "filePath", replay it
 * with a seconds-based progress bar, share the photo and text to the SINA and TENCENT platforms
 * through the Umeng API, and return the image and audio paths as the result. Touches on the record
 * button drive IlbcRecorder. Its completion listener posts message 1 to ShareHandler, which checks
 * the length and posts 203; 203 swaps to the photo detail view and promotes the pending take into
 * audioPath. Playback runs through PlaybackHandler: a Timer posts a tick each second, and message
 * 0 starts the static IlbcPlayer. The handlers, the touch listener and the lifecycle methods all
 * work through the same fields.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcPlayer;
import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.widget.HorizontialListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.MessageParser;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * Acts as its own click, touch and seek bar listener, and initView wires the views to it.
 */
public class SpeakImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	public ImageView speakCancel;
	public ImageView speakOk;
	public ImageView speakImageView;
	public ImageView photoImageView;
	public RelativeLayout speakRelative;
	public RelativeLayout photoDetailLayout;
	public FrameLayout recordButton;
	public CancelSendAudioView cancelSendAudioView;
	public IlbcAmplitudeView amplitudeView;
	public TextView recordText;
	public String imagePath = "";
	/**
	 * Path of the last kept take. It stays null until a take passes the one-second check and its
	 * file exists, and it is what replay and the result intent use.
	 */
	public String audioPath = null;
	/**
	 * Path of the take now being recorded, named from the current time in milliseconds. It is
	 * promoted into audioPath or deleted when the take finishes.
	 */
	public String pendingAudioPath = null;
	/**
	 * Length of the kept take in whole seconds, truncated from the recorder's milliseconds; it is
	 * also the seek bar maximum.
	 */
	public long recordSeconds = 0;
	/**
	 * Countdown of seconds not yet shown during playback, reset to recordSeconds at each stop or
	 * wrap.
	 */
	public long playedSeconds = 0;
	public TextView replayIcon;
	public SeekBar previewSeekBar;
	/**
	 * Set when a touch-down arrives while a take is already recording, so the matching touch-up
	 * skips stopRecord.
	 */
	public boolean stopRequested = false;
	public boolean recording = false;
	public Rect dragRect = new Rect();
	public ImageView dragImageView;
	public float touchDownX, touchDownY;
	public int dragOffsetX, dragOffsetY;
	/**
	 * Decided on touch-up from where the finger was dragged. A take finished with this set is
	 * deleted rather than kept.
	 */
	public boolean cancelRecording;
	public File imageFile;
	public IlbcRecorder recorder = null;
	/**
	 * Static, so one player is shared by every instance of this activity.
	 */
	public static IlbcPlayer player = new IlbcPlayer();
	public boolean playing = false;
	public PlaybackHandler playbackHandler = new PlaybackHandler();
	public Timer progressTimer;
	public TimerTask progressTimerTask;
	private Integer[] theme_text = {
			R.string.filter_thumb_1_text_normal,
			R.string.filter_thumb_2_text_normal,
			R.string.filter_thumb_3_text_normal,
			R.string.filter_thumb_4_text_normal,
			R.string.filter_thumb_5_text_normal,
			R.string.filter_thumb_6_text_normal,
			R.string.filter_thumb_7_text_normal,
			R.string.filter_thumb_8_text_normal,
			R.string.filter_thumb_9_text_normal,
			R.string.filter_thumb_10_text_normal,
			R.string.filter_thumb_11_text_normal,
			R.string.filter_thumb_12_text_normal
	};

	public ShareHandler shareHandler = new ShareHandler();
	/**
	 * Set once the first 203 message has been handled. After that, onResume restores the photo
	 * detail screen instead of rebuilding the layout.
	 */
	public boolean hasRecorded = false;
	public ImageView sinaIconView;
	public ImageView tencentIconView;
	public FrameLayout circleRightSina;
	public FrameLayout circleRightTencent;
	public boolean sinaSelected = false;
	public boolean tencentSelected = false;
	public String sinaText = "";
	public String tencentText = "";
	/**
	 * Share text read from the edit box in loadState; it is used when the text was not changed
	 * through the edit screen.
	 */
	public String contentText = "";
	public String finalContent = "";
	/**
	 * Set when the edit screen returns text, which switches sharing to finalContent with the
	 * length cap.
	 */
	public boolean contentEdited = false;
	public EditText shareTextEdit;

	public class RecordCompleteListener implements IlbcRecorder.OnRecordCompleteListener {
		@Override
		public void complete() {
			// Posted rather than handled here, so the duration check and view changes run on the
			// handler's thread.
			shareHandler.sendEmptyMessage(1);
		}
	}

	public RecordCompleteListener recordCompleteListener = new RecordCompleteListener();

	public class ShareHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			// Messages 204, 205, 9001, 9002 and 1 are handled in the switch and then return below;
			// only 203 goes on to the finish steps.
			switch (msg.what) {
				case 204:
					// Expects an Integer in msg.obj, the seek bar position in seconds.
					int progress = (Integer) msg.obj;
					previewSeekBar.setProgress(progress);
					break;
				case 205:
					previewSeekBar.setVisibility(View.GONE);
					break;
				// 9001 and 9002 come from authorizeShare after a successful login, and they mark
				// that platform selected.
				case 9001:
					Toast.makeText(SpeakImageActivity.this, getString(R.string.oauth_success), Toast.LENGTH_LONG).show();
					sinaIconView.setImageResource(R.drawable.sina_light);
					circleRightSina.setVisibility(View.VISIBLE);
					sinaSelected = true;
					break;
				case 9002:
					Toast.makeText(SpeakImageActivity.this, getString(R.string.oauth_success), Toast.LENGTH_LONG).show();
					tencentIconView.setImageResource(R.drawable.tencent_light);
					circleRightTencent.setVisibility(View.VISIBLE);
					tencentSelected = true;
					break;
				case 1:
					// Takes under one second are dropped: 800 ms gives 800 / 1000 = 0, so the take
					// is deleted and a toast shown. 3500 ms gives 3, so the seek bar max becomes 3
					// and 203 carries "3s".
					if (recorder != null && recorder.getRecordDuration() / 1000 < 1) {
						amplitudeView.stopRecording();
						recording = false;
						discardPendingTake();
						Toast.makeText(SpeakImageActivity.this, getString(R.string.record_time_short), Toast.LENGTH_SHORT).show();
					} else {
						recordSeconds = recorder.getRecordDuration() / 1000;
						playedSeconds = recordSeconds;
						previewSeekBar.setMax((int) recordSeconds);
						Message updateRecordTime = Message.obtain();
						updateRecordTime.obj = recordSeconds + "s";
						updateRecordTime.what = 203;
						// Sent as a separate message, so the layout swap below runs on a later
						// pass of this same handler.
						shareHandler.sendMessage(updateRecordTime);
					}
					break;
			}

			// 203: recording finished, show the photo with its recorded length
			if (msg.what == 203) {
				hasRecorded = true;
			} else {
				return;
			}

			// A take ended by dragging onto the cancel area leaves the recording screen in place.
			if (!cancelRecording) {
				speakRelative.setVisibility(View.GONE);
				photoDetailLayout.setVisibility(View.VISIBLE);
			}
			replayIcon.setText((String) msg.obj);
			// This local file shadows the imageFile field, and the photo is shown only when the
			// file exists and is not empty.
			File imageFile = new File(imagePath);
			if (imageFile.exists() && imageFile.length() > 0) {
				try {
					photoImageView.setImageURI(Uri.fromFile(imageFile));
				} catch (Throwable e) {
					// image error
				}
			}
			// The pending file moves into audioPath only once, here, and pendingAudioPath is
			// cleared. A cancelled take is deleted instead, and audioPath keeps the earlier kept
			// take. A kept take keeps audioPath only if its file exists.
			if (recording) {
				amplitudeView.stopRecording();
				if (cancelRecording) {
					discardPendingTake();

					recording = false;
					cancelRecording = false;
				} else {
					audioPath = pendingAudioPath;
					pendingAudioPath = null;
					if (audioPath != null && !new File(audioPath).exists()) {
						audioPath = null;
					}
					recording = false;
				}
			}
		}
	}

	public class PlaybackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Message 0 starts playback only when a kept take exists. The completion
					// callback resets the progress through stopPlayback.
					if (SpeakImageActivity.this.audioPath != null) {
						playing = true;
						player.play(audioPath, new IlbcPlayer.OnPlayCompleteListener() {
							@Override
							public void onComplete() {
								stopPlayback();
							}
						});
					}
					break;
				case 1:
					// Trace with recordSeconds 3: the ticks give progress 0, 2 and 3 as
					// playedSeconds falls 3, 2, 1, 0. The next tick finds 0, so it cancels the
					// timer, sets progress to 0 and refills playedSeconds before this tick's own
					// update.
					if (playedSeconds <= 0) {
						if (progressTimer != null) {
							progressTimer.cancel();
							progressTimer = null;
						}
						if (progressTimerTask != null) {
							progressTimerTask = null;
						}
						previewSeekBar.setProgress(0);
						playedSeconds = recordSeconds;
					}
					// Elapsed seconds. After the first tick the bar is set one ahead of this, so
					// it reaches the maximum on the last tick.
					long step = recordSeconds - playedSeconds;
					if (step == 0) {
						previewSeekBar.setProgress((int) step);
					} else {
						previewSeekBar.setProgress((int) step + 1);
					}
					playedSeconds--;
					break;
			}
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Queues an immediate tick, then starts a Timer that posts a tick each second from its own
	 * thread, then sends message 0 to start the player. The handler applies them in that order.
	 */
	public void startPlayback() {
		playbackHandler.sendEmptyMessage(1);
		progressTimerTask = new TimerTask() {
			@Override
			public void run() {
				playbackHandler.sendEmptyMessage(1);
			}
		};
		progressTimer = new Timer();
		progressTimer.schedule(progressTimerTask, 1000, 1000);

		playbackHandler.sendEmptyMessage(0);
	}

	/**
	 * Does nothing unless playing. Otherwise it stops the player, cancels the timer and returns
	 * the bar and the countdown to the start.
	 */
	public void stopPlayback() {
		if (playing) {
			playing = false;
			playedSeconds = recordSeconds;
			player.stop();

			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			if (progressTimerTask != null) {
				progressTimerTask = null;
			}
			previewSeekBar.setProgress(0);
		}
	}

	/**
	 * With no kept take, a tap on replay only shows and zeroes the seek bar.
	 */
	public void togglePlayback() {
		if (isPlaying()) {
			stopPlayback();
		} else {
			if (audioPath != null)
				startPlayback();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;
		switch (v.getId()) {
			case R.id.btnCameraOptBarRecord: {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						recordButton.setBackgroundResource(R.drawable.publisher_record_text_layout_pressed);
						cancelRecording = false;
						touchDownX = ev.getX();
						touchDownY = ev.getY();
						dragOffsetX = 0;
						dragOffsetY = 0;
						recordText.setText(R.string.publisher_record_text_down);
						long time = System.currentTimeMillis();
						// A touch-down with no take running starts one; a second touch-down during
						// a take only sets stopRequested.
						if (!recording) {
							stopRequested = false;
							recording = true;
							amplitudeView.startRecording();
							// A fresh name per take, so a later take never overwrites the kept
							// audioPath file.
							pendingAudioPath = MessageParser.audioDir + System.currentTimeMillis() + ".caf";
							File file = new File(pendingAudioPath);
							File parentFile = file.getParentFile();
							// The audio directory is created on demand before the recorder writes
							// to it.
							if (!parentFile.exists()) {
								parentFile.mkdirs();
							}
							try {
								recorder.setSavePath(pendingAudioPath);
								recorder.setOnRecordCompleteListener(recordCompleteListener);
								recorder.startRecord();
							} catch (Exception e) {
								recording = false;
								amplitudeView.stopRecording();
								toastToMessage(R.string.im_mic_inuse);
								Log.error(AppConstants.defaultError, e.getMessage(), e);
							}
						} else {
							stopRequested = true;
						}
						handled = true;
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						recordButton.setBackgroundResource(R.drawable.publisher_record_text_layout_pressed);
						if (recording) {
							amplitudeView.getGlobalVisibleRect(dragRect);
						}
						// The offsets are raw screen coordinates minus the down position, which
						// was taken in view coordinates.
						dragOffsetX = (int) (ev.getRawX() - touchDownX);
						dragOffsetY = (int) (ev.getRawY() - touchDownY);
						// The drag hint only updates while a take runs.
						if (recording)
							updateDragHint();

						handled = true;
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
						try {
							recordButton.setBackgroundResource(R.drawable.publisher_opt_bar_bg_normal);
							long time = System.currentTimeMillis();
							if (recording) {
								amplitudeView.getGlobalVisibleRect(dragRect);
							}
							// Cancels when the vertical drag offset lies between the top and
							// bottom of the amplitude view's visible rectangle. With top 300 and
							// bottom 500, an offset of 400 cancels and an offset of 0 keeps the
							// take.
							if (dragOffsetY <= dragRect.bottom && dragOffsetY >= dragRect.top) {
								cancelRecording = true;
							} else {
								cancelRecording = false;
							}
							if (dragImageView != null) {
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								dragImageView.setImageDrawable(null);
								dragImageView = null;
							}
							cancelSendAudioView.setVisibility(View.GONE);
							// A stop that throws resets the recording state and the amplitude view
							// directly.
							if (recording && !stopRequested) {
								try {
									recorder.stopRecord();
								} catch (Exception e) {
									recording = false;
									amplitudeView.stopRecording();
								}
							}
							recordText.setText(R.string.publisher_record_text);
						} catch (Throwable e) {
							Toast.makeText(this, getString(R.string.inner_error), Toast.LENGTH_LONG).show();
						}
						handled = true;
						break;
					}
				}
				break;
			}
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image path comes from the "filePath" extra. Without extras, imagePath stays empty
		// and no photo is shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			imagePath = bundle.getString("filePath");
		initView();
		loadState();
	}

	/**
	 * Inflates the layout and binds the views and listeners. Calling it again replaces every view
	 * reference, as onResume does before any recording.
	 */
	public final void initView() {
		setContentView(R.layout.speak_image);

		recordButton = (FrameLayout) findViewById(R.id.btnCameraOptBarRecord);
		recordButton.setOnClickListener(this);
		recordText = (TextView) findViewById(R.id.btnCameraOptBarRecordText);
		HorizontialListView themeList = (HorizontialListView) findViewById(R.id.speak_typeBar);
		speakImageView = (ImageView) findViewById(R.id.speak_image);
		speakRelative = (RelativeLayout) findViewById(R.id.speak_relative);
		photoDetailLayout = (RelativeLayout) findViewById(R.id.photo_detail);
		recordButton.setOnTouchListener(this);
		cancelSendAudioView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
		amplitudeView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
		photoImageView = (ImageView) findViewById(R.id.photo_image);
		replayIcon = (TextView) findViewById(R.id.replay_icon);
		replayIcon.setOnClickListener(this);
		previewSeekBar = (SeekBar) findViewById(R.id.preview_seekbar);
		previewSeekBar.setOnSeekBarChangeListener(this);

		speakCancel = (ImageView) findViewById(R.id.speak_cancel);
		speakCancel.setOnClickListener(this);
		speakOk = (ImageView) findViewById(R.id.speak_ok);
		speakOk.setOnClickListener(this);
		speakRelative.setVisibility(View.VISIBLE);
		photoDetailLayout.setVisibility(View.GONE);

		sinaIconView = (ImageView) findViewById(R.id.share_sina_iv);
		tencentIconView = (ImageView) findViewById(R.id.share_tencent_iv);
		circleRightSina = (FrameLayout) findViewById(R.id.circle_right_sina);
		circleRightTencent = (FrameLayout) findViewById(R.id.circle_right_tencent);
		shareTextEdit = (EditText) findViewById(R.id.share_show_text_et);
	}

	/**
	 * Shows the source photo, creates a new recorder bound to the amplitude view and snapshots the
	 * share text. It needs initView to have run first.
	 */
	public final void loadState() {
		imageFile = new File(imagePath);
		if (imageFile.exists() && imageFile.length() > 0)
			speakImageView.setImageURI(Uri.fromFile(imageFile));
		recorder = new IlbcRecorder();

		amplitudeView.setIlbcRecorder(recorder);
		contentText = shareTextEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCameraOptBarRecord) {
			// recording is driven by onTouch
		} else if (id == R.id.btnCameraOptBarback) {
			finish();
		} else if (id == R.id.replay_icon) {
			previewSeekBar.setVisibility(View.VISIBLE);
			previewSeekBar.setProgress(0);
			togglePlayback();
		} else if (id == R.id.speak_cancel) {
			finish();
		} else if (id == R.id.speak_ok) {
			shareToPlatforms();
			Intent intent = new Intent();
			intent.putExtra("imagepath", imagePath);
			intent.putExtra("audiopath", audioPath);
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.share_sina_iv) {
			// Tapping a selected platform deselects it. An unselected one is selected at once if
			// already authorized, and otherwise through authorizeShare and message 9001.
			if (circleRightSina.getVisibility() == View.VISIBLE) {
				sinaIconView.setImageResource(R.drawable.sina_black);
				circleRightSina.setVisibility(View.GONE);
				sinaSelected = false;
			} else {
				if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.SINA)) {
					sinaIconView.setImageResource(R.drawable.sina_light);
					circleRightSina.setVisibility(View.VISIBLE);
					sinaSelected = true;
				} else {
					authorizeShare(SHARE_MEDIA.SINA);
				}
			}
		} else if (id == R.id.share_tencent_iv) {
			if (circleRightTencent.getVisibility() == View.VISIBLE) {
				tencentIconView.setImageResource(R.drawable.tencent_black);
				circleRightTencent.setVisibility(View.GONE);
				tencentSelected = false;
			} else {
				if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.TENCENT)) {
					tencentIconView.setImageResource(R.drawable.tencent_light);
					circleRightTencent.setVisibility(View.VISIBLE);
					tencentSelected = true;
				} else {
					authorizeShare(SHARE_MEDIA.TENCENT);
				}
			}
		} else if (id == R.id.share_at_add_ll) {
			// At least one platform must be selected before anything else happens.
			if (!sinaSelected && !tencentSelected) {
				Toast.makeText(this, getString(R.string.share_choose_one_playform), Toast.LENGTH_LONG).show();
				return;
			}
		} else if (id == R.id.share_theme_picture_iv) {
			startActivityForResult(new Intent(this, ShareAddThemeActivity.class), 22);
		} else if (id == R.id.share_add_text_iv) {
			if (!sinaSelected && !tencentSelected) {
				Toast.makeText(this, getString(R.string.share_choose_one_playform), Toast.LENGTH_LONG).show();
				return;
			}
			// The sum of the two prefix lengths goes to the edit screen with the current text and
			// image, under request 23.
			int sinaWenbnLength = 0;
			int tencentWenbnLength = 0;
			if (sinaText != null && !"".equals(sinaText)) {
				sinaWenbnLength = sinaText.length();
			}
			if (tencentText != null && !"".equals(tencentText)) {
				tencentWenbnLength = tencentText.length();
			}
			int sum = sinaWenbnLength + tencentWenbnLength;
			Intent intent = new Intent(this, ShareEditContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imagepath", imagePath);
			bundle.putInt("sum", sum);
			bundle.putString("content", contentText);
			intent.putExtras(bundle);
			startActivityForResult(intent, 23);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After a recording, a resume re-applies the 203 finish instead of resetting the screen.
		// Before any recording, the layout and recorder are built again from scratch, unless the
		// first take is still being recorded.
		if (hasRecorded) {
			if (!cancelRecording) {
				speakRelative.setVisibility(View.GONE);
				photoDetailLayout.setVisibility(View.VISIBLE);
			}
			replayIcon.setText(recordSeconds + "s");
			final File imageFile = new File(imagePath);
			if (imageFile.exists() && imageFile.length() > 0) {
				photoImageView.setImageURI(Uri.fromFile(imageFile));
			}
			if (recording) {
				amplitudeView.stopRecording();
				if (cancelRecording) {
					discardPendingTake();

					recording = false;
					cancelRecording = false;
				} else {
					audioPath = pendingAudioPath;
					pendingAudioPath = null;
					if (audioPath != null && !StringBuildUtils.fileExists(audioPath)) {
						audioPath = null;
					}
					recording = false;
				}
			}
		} else if (!recording) {
			initView();
			loadState();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** Deletes the take being recorded, if any; audioPath keeps the earlier kept take. */
	private void discardPendingTake() {
		if (pendingAudioPath != null) {
			new File(pendingAudioPath).delete();
			pendingAudioPath = null;
		}
	}

	@Override
	public void onDestroy() {
		// A take still running is stopped first. Then queued playback messages are dropped before
		// the player and timer are stopped.
		if (recording && recorder != null) {
			try {
				recorder.stopRecord();
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
		playbackHandler.removeCallbacksAndMessages(null);
		stopPlayback();
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are used: request 21 sets the per-platform prefixes, and 23 sets the
		// edited text and contentEdited.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 21:
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						sinaText = bundle.getString("at_sina");
						tencentText = bundle.getString("at_tencent");
					}
					break;
				case 23:
					Bundle bundle2 = data.getExtras();
					if (bundle2 != null) {
						finalContent = bundle2.getString("content_finally");
						contentEdited = true;
						shareTextEdit.setText(finalContent);
					}
					break;
			}
		}
	}

	/**
	 * The first call only creates the hint image. Later calls switch the hint, the amplitude view,
	 * the cancel view and the label, using the same cancel test as touch-up.
	 */
	public final void updateDragHint() {
		if (dragImageView == null) {
			dragImageView = new ImageView(this);
			dragImageView.setImageResource(R.drawable.record_drag_bg);
		} else {
			if (dragOffsetY <= dragRect.bottom && dragOffsetY >= dragRect.top) {
				dragImageView.setImageResource(R.drawable.record_drag_delbg);
				amplitudeView.setVisibility(View.GONE);
				cancelSendAudioView.setVisibility(View.VISIBLE);
				recordText.setText(R.string.publisher_record_text_cancel);
			} else {
				dragImageView.setImageResource(R.drawable.record_drag_bg);
				amplitudeView.setVisibility(View.VISIBLE);
				cancelSendAudioView.setVisibility(View.GONE);
				recordText.setText(R.string.publisher_record_text_down);
			}
		}
	}

	/**
	 * Called when the progress level has changed.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	/**
	 * Called when the user starts dragging the thumb.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Called when the user stops dragging the thumb.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Starts OAuth for the platform. Success posts 9001 or 9002 to ShareHandler, while an error or
	 * a cancel only shows a toast.
	 */
	public void authorizeShare(final SHARE_MEDIA platform) {
		mShareAPI.doOauthVerify(SpeakImageActivity.this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(SpeakImageActivity.this, "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				if (platform == SHARE_MEDIA.SINA) {
					shareHandler.sendEmptyMessage(9001);
				}
				if (platform == SHARE_MEDIA.TENCENT) {
					shareHandler.sendEmptyMessage(9002);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(SpeakImageActivity.this, "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void shareToPlatforms() {
		// Decodes the photo once for both platforms. If decoding throws IOException, the bitmap
		// stays null.
		Uri uri = Uri.fromFile(imageFile);
		Bitmap bmp = null;
		try {
			bmp = MediaStore.Images.Media.getBitmap(SpeakImageActivity.this.getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null prefix becomes empty. Edited text is the prefix plus finalContent cut down to the
		// cap; unedited text is the prefix plus contentText with no cap.
		if (sinaSelected) {
			String content;
			if (sinaText == null) {
				sinaText = "";
			}
			if (contentEdited) {
				content = sinaText + finalContent;
				// Each pass drops the last character until wordCount is at most 140.
				// So text over the limit is shortened from the end only.
				while (BaseStringUtils.wordCount(content) > 140) {
					content = content.substring(0, content.length() - 1);
				}
			} else {
				content = sinaText + contentText;
			}
			new ShareAction(SpeakImageActivity.this).setPlatform(SHARE_MEDIA.SINA)
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA platform) {
							Toast.makeText(SpeakImageActivity.this, getString(R.string.share_sina_s), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
					})
					.withText(content)
					.withMedia(new UMImage(this, bmp))
					.share();
		}
		// Same steps as the SINA branch, with the TENCENT prefix and success message.
		if (tencentSelected) {
			String content;
			if (tencentText == null) {
				tencentText = "";
			}
			if (contentEdited) {
				content = tencentText + finalContent;
				while (BaseStringUtils.wordCount(content) > 140) {
					content = content.substring(0, content.length() - 1);
				}
			} else {
				content = tencentText + contentText;
			}
			new ShareAction(SpeakImageActivity.this).setPlatform(SHARE_MEDIA.TENCENT)
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA platform) {
							Toast.makeText(SpeakImageActivity.this, getString(R.string.share_tencent_s), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}
					})
					.withText(content)
					.withMedia(new UMImage(this, bmp))
					.share();
		}
	}
}

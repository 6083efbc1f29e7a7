/*
 * Runs the screen for a live conference call tied to a chat group whose id comes from the "ROOMID"
 * intent extra. onCreate builds a ConfInfo model and a ConfMemberManager, wires the video,
 * members, status and control panels to them, and registers SIP core, IM and video-conference
 * listeners. It closes the screen if the current SIP call does not belong to this room. Callbacks
 * reach the UI by posting numbered messages to UiHandler. onDestroy removes each listener and
 * releases the panels, and after finishConf it also publishes an Open presence status.
 */
package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppVideoConfInfo;
import com.ralreno.oncon.api.SIXmppVideoConfListener;
import com.ralreno.oncon.application.MyApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.ossrs.yasea.SrsCameraView;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.PresenceBasicStatus;
import org.linphone.core.PresenceModel;

import unnamed.CallInfo;
import unnamed.BlockChecker;
import unnamed.SipCallManager;
import unnamed.ConfLiveListener;
import unnamed.StringBuildUtils;
import unnamed.TransmitListener;
import unnamed.ActionPopupMenu;
import unnamed.ConfPanelListener;
import unnamed.ConfCoreListener;
import unnamed.PackClickListener;
import unnamed.ConfMenuClickListener;
import unnamed.SwitchCameraClickListener;
import unnamed.SwitchOrientationClickListener;
import unnamed.VoicePanelClickListener;
import unnamed.VideoLongClickHandler;
import unnamed.VideoClickListener;
import unnamed.MembersClickListener;
import unnamed.Members2ClickListener;
import unnamed.ServiceManager;
import unnamed.ConfMemberManager;
import unnamed.ChatManager;
import unnamed.ConfInfo;
import unnamed.BaseStringUtils;

/**
 * @description 会议主界面
 */
public class ConfActivity extends BaseActivity implements 
ConfLiveListener, SIXmppVideoConfListener {
	
	public static final Object LOCK = new Object();
	public ActionPopupMenu actionPopup;
	/**
	 * Created during field initialisation, so it already exists when onCreate queues the first
	 * member refresh.
	 */
	public UiHandler uiHandler = new UiHandler(this);
	/** 控制布局 */
	public ControlPannelBase controlPanel;
	/** 状态显示布局 */
	public StatusPannel statusPanel;
	/** 成员列表布局 */
	public MembersPannelBase membersPanel;
	
	/** 会议配置与状态信息 */
	public ConfInfo conference;
	public Handler handler;
	public View topBar;
	public TextView titleView;
	public Chronometer callTimer;
	public FrameLayout videoPanelLayout;
	/** 语音面板布局 */
	public LinearLayout voicePanelLayout;
	public TextView voiceMemoView;
	public VideoPannelBase videoPanel;
	/** 接收器事件 -通话过程中事件监听 */
	public CoreListenerStub coreListener;
	public SrsCameraView cameraView;
	/** 判断终止会议 */
	public boolean finishing = false;
	/** 直播中标志 */
	public View liveIndicator;
	/** 加号 */
	public ImageView addButton;
	/** 切换前后摄像头 */
	public ImageView switchCameraButton;
	public ImageView switchOrientationButton;
	public ImageView packButton;
	/** 横竖屏 */
	public int orientation = Configuration.ORIENTATION_PORTRAIT;
	public CountDownTimer autoHideTimer;
	/** 自动隐藏控制栏任务*/
	public Runnable hideControlsTask;
	
	public ConfMemberManager confController;
	public BlockChecker blockChecker;
	public String roomId = "";
	public String roomName = "";
	
	@SuppressWarnings("rawtypes")
	public class UiHandler extends Handler {
		
		public WeakReference<ConfActivity> activityRef;
		
		public UiHandler(ConfActivity activity) {
			activityRef = new WeakReference<ConfActivity>(activity);
		}
		
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ConfActivity activity = activityRef.get();
			switch (msg.what) {
			// 刷新会议成员
			case 1006:
				ConfActivity.this.confController.refreshMembers();
				break;
			// 更新已加入成员
			case 1001:
				// The lists are copied into the model's existing collections with clear then
				// addAll, so the ConfInfo given to the panels keeps the same list objects.
				ArrayList joinedMembers = (ArrayList) msg.obj;
				activity.conference.members.clear();
				activity.conference.members.addAll(joinedMembers);
				break;
			// 更新在线成员
			case 1002:
				ArrayList onlineMembers = (ArrayList) msg.obj;
				activity.conference.onlineMembers.clear();
				activity.conference.onlineMembers.addAll(onlineMembers);
				break;
			// 更新状态文字
			case 1003:
				// The text joins an optional string resource from arg1 and an optional String in
				// obj through appendSeparator with ":". With arg1 = 0, no resource is read and no
				// separator is added, so only obj's text is used; a non-String obj leaves only the
				// resource text.
				String statusView = "";
				int statusResId = msg.arg1;
				if (statusResId > 0) {
					statusView = ConfActivity.this.getString(statusResId);
				}
				Object message = msg.obj;
				if (message instanceof String) {
					if (!TextUtils.isEmpty(statusView)) {
						statusView = StringBuildUtils.appendSeparator(statusView, ":");
					}
					statusView = StringBuildUtils.toBuilder(statusView).append((String)message).toString();
				}
				activity.statusPanel.setStatus(statusView);
				break;
			case 1005:
				ConfActivity.this.controlPanel.restartTransmit();
				break;
			case 1007:
				// msg.obj is a String array; element 1 is passed to check first and element 0
				// second.
				String[] account = (String[]) msg.obj;
				ConfActivity.this.blockChecker.check(account[1], account[0]);
				break;
			default:
				break;
			}
		}
	}
	
	
	public static void refreshTitle(ConfActivity activity) {
		activity.updateTitle();
	}
	
	
	/**
	 * Sets finishing before finish() so that onDestroy publishes the Open presence status; a plain
	 * finish() skips that step.
	 */
	public static void finishConf(ConfActivity activity) {
		activity.finishing = true;
		activity.finish();
	}
	
	
	/**
	 * Passes the accept or decline choice on to the SIP call controller through the instance
	 * method.
	 */
	public static void acceptCallUpdate(ConfActivity activity, boolean accept) {
		activity.acceptCallUpdate2(accept);
	}
	
	
	public final void acceptCallUpdate2(boolean bool) {
		SipCallManager.getCallController().acceptCallUpdate(bool);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume act on its extras (from/to, or launch 24) when this
		// existing instance is brought back.
		setIntent(intent);
	}
	
	
	/**
	 * While transmitting, the video panel gets the model again; otherwise the voice memo text
	 * switches with the recording state. The title is redrawn in both cases because it shows the
	 * mode and the member counts.
	 */
	@Override
	public void refreshConfView() {
		this.membersPanel.refresh();
		if (this.controlPanel.transmitting) {
			this.videoPanel.setConf(conference);
		} else {
			if (conference.isRecording()) {
				voiceMemoView.setText(R.string.app_conf_voice_share_memo);
			} else {
				voiceMemoView.setText(R.string.app_conf_voice_memo);
			}
		}
		updateTitle();
	}
	
	
	/**
	 * The timer is shown only when a current call has reached StreamsRunning. Its base is moved
	 * back by the call duration in seconds, so duration 65 sets the base to now minus 65000 ms and
	 * the Chronometer shows 01:05. Any exception is only logged.
	 */
	public final void updateCallTimer() {
		try {
			if (SipCallManager.getInstance().getCurrentCall() != null
					&& SipCallManager.getInstance().getCurrentCall().getState() == Call.State.StreamsRunning) {
				Call currentCall = SipCallManager.getInstance().getCurrentCall();
				callTimer.setVisibility(View.VISIBLE);
				int duration = currentCall.getDuration();
				if (duration == 0 && currentCall.getState() != Call.State.StreamsRunning) {
					return;
				}
				callTimer.setBase(SystemClock.elapsedRealtime() - 1000 * duration);
				callTimer.start();
			} else {
				callTimer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	
	/**
	 * A call counts as this room's when the from or to username contains roomId as a substring. A
	 * null call skips the call-log lookup, and any Throwable thrown while reading the log gives
	 * false.
	 */
	public final boolean isOwnCall(Call call) {
		boolean result = false;
		try {
			String from = "";
			String to = "";
			if (call != null) {
				to = call.getCallLog().getToAddress().getUsername();
				from = call.getCallLog().getFromAddress().getUsername();
			}
			if (from.indexOf(roomId) >= 0 || to.indexOf(roomId) >= 0) {
				result = true;
			}
		} catch (Throwable ignored) {}
		return result;
	}
	
	
	/**
	 * The title format takes two counts, both 0 when callMembers is null: members whose callStatus
	 * is "2", and all call members. For example, the statuses "2", "1", "2" give 2 and 3.
	 */
	public final void updateTitle() {
		titleView.setText(
			getResources().getString(
				this.controlPanel.transmitting 
					? R.string.app_conf_title_video 
					: R.string.app_conf_title_voice, 
				this.conference.callMembers != null ? 
					this.countStartedCallMembers(this.conference.callMembers) : 0,
				this.conference.callMembers != null ? 
					this.conference.callMembers.size() : 0));
	}
	
	
	private int countStartedCallMembers(ArrayList<CallInfo> callMembers) {
		int started = 0;
		
		for (CallInfo m : callMembers) {
			if ("2".equals(m.callStatus)) {
				started++;
			}
		}
		
		return started;
	}
	
	
	/**
	 * Shows the top bar in portrait and hides it in landscape, placing the orientation button
	 * bottom-right in landscape and middle-right in portrait. Any pending hide task is cancelled
	 * and a new one is posted, so each call restarts the 5-second countdown that hides the
	 * orientation button, the top bar and the control panel. handler must already exist; onCreate
	 * creates it just before the first call.
	 */
	public void scheduleControlsHide() {
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) switchOrientationButton.getLayoutParams();
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			this.topBar.setVisibility(View.GONE);
			fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		} else {
			this.topBar.setVisibility(View.VISIBLE);
			fl.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}
		if (controlPanel.transmitMode) {
			switchOrientationButton.setVisibility(View.VISIBLE);
		}
		if (handler != null) {
			handler.removeCallbacks(hideControlsTask);
		}
		handler.postDelayed(hideControlsTask = new Runnable() {
			@Override
			public void run() {
				switchOrientationButton.setVisibility(View.GONE);
				topBar.setVisibility(View.GONE);
				controlPanel.hide();
			}
		}, 5000L);
		controlPanel.updateVisibilityForOrientation();
	}
	
	
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing, so this activity is
		// not destroyed; the call goes through the activity held by confController.
		confController.activity.moveTaskToBack(true);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// orientation is stored before scheduleControlsHide, which reads it to choose the top bar
		// visibility and the button gravity.
		orientation = newConfig.orientation;
		controlPanel.onConfigurationChanged(newConfig);
		membersPanel.onConfigurationChanged(newConfig);
		scheduleControlsHide();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLightMode = false;
		// Keeps the screen on and lets the window show over the lock screen while the conference
		// runs.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						+ WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.app_conf_activity);
		
		//屏蔽用户
		blockChecker = new BlockChecker(this);
		ChatManager.getInstance().getContactDao();
		
		/** 会议房间即群组 */
		roomId = getIntent().getStringExtra("ROOMID");
		/** 创建会议Model */
		conference = new ConfInfo();
		// The model's confId is the room id, and this one ConfInfo object is handed to the
		// controller and to each panel below.
		conference.confId = roomId;
		confController = new ConfMemberManager(ConfActivity.this);
		confController.confInfo = conference;
		SIXmppGroupInfo group = ChatManager.getInstance().getGroup(roomId);
		// The title name falls back to roomId when the group is unknown or has an empty name.
		if (group != null && !TextUtils.isEmpty(group.name)) {
			roomName = group.name;
		} else {
			roomName = roomId;
		}
		cameraView = (SrsCameraView)findViewById(R.id.glsurfaceview_camera);
		/** 上方topBar */
		topBar = findViewById(R.id.top_btn);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) topBar.getLayoutParams();
		// Pushes the top bar down by the status bar height.
		flp.topMargin = BaseStringUtils.getStatusBarHeight(this);
		/** 参会人数..... */
		titleView = (TextView) findViewById(R.id.title);
		/** 计时器 */
		callTimer = (Chronometer) findViewById(R.id.callTimer);
		liveIndicator = findViewById(R.id.live_indicator);
		packButton = (ImageView) findViewById(R.id.pack);
		packButton.setOnClickListener(new PackClickListener(this));
		//Add
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(new ConfMenuClickListener(this));
		//切换摄像头
		switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        //横竖屏
        switchOrientationButton = (ImageView) findViewById(R.id.switch_orientation);
        switchOrientationButton.setOnClickListener(new SwitchOrientationClickListener(this));
		/** 视频面板（一层） 布局 */
        videoPanelLayout = (FrameLayout) findViewById(R.id.videoPanelLayout);
		/** 麦克风面板（一层） 布局 */
        voicePanelLayout = (LinearLayout) findViewById(R.id.voicePanelLayout);
        voicePanelLayout.setOnClickListener(new VoicePanelClickListener(this));
		/** 麦克风内容面板（二层） 布局 */
        voiceMemoView = (TextView) findViewById(R.id.voice_memo);
		/** 视频面板（二层） 布局 */
        videoPanel = (VideoPannelBase) findViewById(R.id.videoPanel);
        videoPanel.setSrsCameraView(cameraView);
        videoPanel.setConf(conference);
        videoPanelLayout.setVisibility(View.GONE);
        videoPanel.longPressListener = new VideoLongClickHandler(this);
        videoPanel.clickListener = new VideoClickListener(this);
		/** 成员挂件 */
        membersPanel = (MembersPannelBase) findViewById(R.id.membersPannel);
        membersPanel.setConf(conference);
        // The click listener depends on which members-panel class the layout inflated; no listener
        // is set here for other subclasses.
        if (membersPanel instanceof MembersPannel) {
        	membersPanel.itemClickListener = new MembersClickListener(this);
        } else if (membersPanel instanceof MembersPannel2){
        	membersPanel.itemClickListener = new Members2ClickListener(this);
        }
        statusPanel = (StatusPannel) findViewById(R.id.statusPannel);
		/** 控制面板 */
        controlPanel = (ControlPannelBase) findViewById(R.id.controlPannel);
        controlPanel.setStatusPannel(statusPanel);
        controlPanel.setCameraView(cameraView);
        controlPanel.setConf(conference);
        controlPanel.setControler(confController);
        
        controlPanel.transmitListener = new TransmitListener(this);
        controlPanel.visibilityListener = new ConfPanelListener(this);
        handler = new Handler();
        // handler is created just above because scheduleControlsHide posts its hide task on it.
        scheduleControlsHide();
        
        membersPanel.setControlPannel(controlPanel);
        
		//接收器事件 - 通话过程中事件监听
        coreListener = new ConfCoreListener(this);
		/** Add core LinPhone EventListener */
        SipCallManager.addCoreListener(coreListener);
		/** Im event listener */
		MyApplication.instance.addListener("LISTENER_IM_CONF_LIVE", this);
		ServiceManager.getInstance().provider.addVideoConfListener(this);
		/** 初始化页面会议成员 */
		uiHandler.sendEmptyMessage(1006);
		/** 检查当前通话是否属于该会议房间 */
		try {
			Call call = SipCallManager.getInstance().getCurrentCall();
			// The member refresh queued above is handled after onCreate returns. If the current
			// call is not this room's, the screen closes here and resumeStream is skipped.
			if (!this.isOwnCall(call)) {
				finish();
				return;
			}
		} catch (Throwable e) {
			Log.e(e);
		}
		try {
			// A failure to resume the stream is logged and also closes the screen.
			controlPanel.resumeStream();
		} catch (Throwable e) {
			Log.e(e);
			finish();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Only a close through finishConf does this: a presence model is created from the core,
		// set to Open, and set back on the core.
		if (finishing) {
			SipCallManager manager = SipCallManager.getManager();
			Core core = manager.core;
			if (core != null) {
				PresenceModel presenceModel = core.createPresenceModel();
				presenceModel.setBasicStatus(PresenceBasicStatus.Open);
				manager.core.setPresenceModel(presenceModel);
			}
		}
		// The steps from here run on every destroy, and each listener registration made in
		// onCreate has its matching removal.
		Core core = SipCallManager.getCore();
		if (core != null) {
			core.removeListener(coreListener);
		}
		MyApplication.instance.removeListener("LISTENER_IM_CONF_LIVE", this);
		ServiceManager.getInstance().provider.removeVideoConfListener(this);

        videoPanel.stopIfPlaying();
        controlPanel.release();
        membersPanel.release();
	}
    
    
	@Override
	public void onPause() {
		super.onPause();
		// Recording and video are paused and resumed together with the activity.
		controlPanel.pauseRecord();
		videoPanel.pause();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		controlPanel.resumeRecord();
		videoPanel.resume();
		// The extras choose one action: a non-empty from and to pair sets the main screen, or else
		// launch 24 invites the members in the serialisable "members" map. The stored intent is
		// not cleared, so the same extras are acted on again at every resume until a new intent
		// arrives.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String currentCameraMsisdn = bundle.getString("from");
			String nextWatchMsisdn = bundle.getString("to");
			int requestCode = bundle.getInt("launch");
			if (!TextUtils.isEmpty(currentCameraMsisdn) && !TextUtils.isEmpty(nextWatchMsisdn)) {
				confController.setMainScreen(currentCameraMsisdn, nextWatchMsisdn);
			} else if (requestCode == 24) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> runningCameras = (HashMap<String, Object>) bundle.getSerializable("members");
				confController.inviteMembers(runningCameras);
			}
		}
		// The title and the call timer are redrawn on every resume from the current model and call
		// state.
		updateTitle();
		updateCallTimer();
	}
	
	
	@Override
	public void startConf(String confId, String message) {
		// Start and update events only queue a member refresh on the UI thread; the end and init
		// callbacks do nothing here.
		uiHandler.sendEmptyMessage(1006);
	}
	
	
	@Override
	public void endConf(String endId) {
	
	}
	
	
	@Override
	public void updConf(SIXmppVideoConfInfo videoConfInfo) {
		uiHandler.sendEmptyMessage(1006);
	}
	
	
	@Override
	public void initConf(ArrayList<SIXmppVideoConfInfo> videoConfInfos) {
	
	}
	
	
	@Override
	public void onConfInfoUpdated(HashMap<String, String> attribut) {
		String confId = attribut.get("conf_id");
		// Only updates for this room are applied. A new ConfInfo with just this id is passed to
		// the controller's API, and its members and onlineMembers lists are then posted as
		// messages 1001 and 1002, which copy them into the activity's model on the UI thread.
		if (roomId.equals(confId)) {
			confController.applyConfState(attribut);
			ConfInfo confInfo = new ConfInfo();
			confInfo.confId = confId;
			confController.confApi.setConfInfo(confInfo);
			uiHandler.sendEmptyMessage(1006);
			uiHandler.obtainMessage(1001, 
					confInfo.members).sendToTarget();
			uiHandler.obtainMessage(1002, 
					confInfo.onlineMembers).sendToTarget();
		}
	}
}

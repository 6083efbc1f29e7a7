/*
 * Drives the in-call screen for a SIP call held by the linphone Core that SipCallManager exposes.
 * onCreate wires the controls, adds an audio or video fragment depending on whether the current
 * call has video, and builds a CoreListenerStub; onResume registers that listener and onPause
 * removes it. Call state changes pass through the listener into refreshCallRows, the toggle icons,
 * fragment swaps and a failure popup, while taps go through onClick to mute, speaker, pause, video
 * switching, SIM redial, hide and hang-up. Speaker, mute and video-paused flags live in fields and
 * are saved across recreation. Static rotation fields are shared with a debounced task that
 * reports device rotation to the Core, and control hiding on video calls runs through hideHandler
 * and hideControlsTask.
 */
package com.ralreno.oncon.app.sip.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.PresenceBasicStatus;
import org.linphone.core.PresenceModel;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.settings.LinphonePreferences;
import org.linphone.utils.LinphoneUtils;

import unnamed.BlockChecker;
import unnamed.SipCallManager;
import unnamed.PushHelper;
import unnamed.AppStateHolder;
import unnamed.ActionPopupMenu;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.ContactNameManager;
import unnamed.CallErrorTypes;
import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.TelUtils;

public class IncallActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Shown only while an outgoing call is still ringing; showGsmSwitch and showVoiceSwitch
     * relabel it through phoneIcon and phoneText, and bindContactName hides it by id when
     * gsmAvailable is false.
     */
    public LinearLayout phoneButton;
    public LinearLayout hangUpButton;

    /**
     * Mic toggle views: the icon and text colour follow micMuted, set by updateToggleIcons and
     * toggleMic.
     */
    public ImageView micIcon;
    public TextView micText;
    public RelativeLayout micButton;

    /**
     * Speaker toggle views: the icon and text colour follow speakerOn, set by updateToggleIcons,
     * toggleSpeaker and showVideoFragment.
     */
    public ImageView speakerIcon;
    public TextView speakerText;
    public RelativeLayout speakerButton;

    public ImageView phoneIcon;
    public TextView phoneText;

    /**
     * Tapping it finishes the activity with finishCall false, so the call keeps running and
     * onDestroy leaves presence alone.
     */
    public ImageView hideButton;
    /**
     * The control menu that slides in and out on video calls; showMenu does nothing while it is
     * already VISIBLE.
     */
    public ViewGroup menuView;
    public RelativeLayout change2VoiceButton;

    public RelativeLayout switchCameraButton;

    /**
     * Both tables are emptied and refilled on every refreshCallRows; controlTable holds the status
     * and timer row, imageTable the avatar row and the name row.
     */
    public TableLayout controlTable;
    public TableLayout imageTable;

    /**
     * Passed to inflate with attachToRoot false only so the rows get layout params; the rows are
     * then added to the tables.
     */
    public ViewGroup rowParent;
    public LayoutInflater inflater;

    /**
     * Loaded only when animationsDisabled is false; scheduleHideControls plays slideOutAnimation
     * and showMenu plays slideInAnimation, each setting a fresh listener first.
     */
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    /**
     * Built by showFailurePopup; while it is showing, the core listener does not end the activity
     * when the call count drops to zero, and dismissing it ends the activity.
     */
    public ActionPopupMenu invitePopup;

    // 音频视频
    public AudioCallFragment audioCallFragment;
    /**
     * Set whenever a fragment is swapped in; showCallFragment checks videoCallFragment to avoid
     * replacing a video fragment that is already visible.
     */
    public VideoCallFragment videoCallFragment;
    /**
     * Used by showToast to run the toast on the thread this handler was created on.
     */
    public Handler mainHandler = new Handler();
    /**
     * onDestroy sets this to null, which is why every use checks it first.
     */
    public Handler hideHandler = new Handler();
    /**
     * The pending hide runnable, or null when none is queued; each path that cancels it also
     * clears it.
     */
    public Runnable hideControlsTask;

    /**
     * onCreate sets this false; when true, the menu is shown and hidden by visibility alone
     * instead of by slide animations.
     */
    public boolean animationsDisabled;
    /**
     * Reapplied to the audio route on StreamsRunning; forced true whenever the video fragment is
     * shown and restored from the saved bundle.
     */
    public boolean speakerOn = false;
    /**
     * Mirrors the inverse of the Core's micEnabled; it is resynced from the Core on
     * StreamsRunning.
     */
    public boolean micMuted = false;
    /**
     * Set when a video call is paused, so that resuming it swaps the video fragment back in.
     */
    public boolean videoPaused = false;

    public boolean created = false;//设置是否已经打开activity
    /**
     * Guard for showDialog: a new dialog is shown only while this is false, and cancel or confirm
     * clears it.
     */
    public boolean dialogShowing = false;

    /**
     * Filled by bindContactName from the remote username; for group calls it holds the group id.
     * With zero calls, an empty value makes refreshCallRows leave the screen, while a set value
     * keeps a contact row.
     */
    public String remoteNumber = "";
    public String displayName = "";

    public BlockChecker gsmCallRouter;

    /**
     * Result of canGsmCall in bindContactName for non-group numbers; group numbers leave the
     * previous value.
     */
    public boolean gsmAvailable = false;

    /**
     * Released on hang-up when no call is left but remoteNumber is known.
     */
    public OnconApiClient callEndHelper;

    //finishCall表示通话结束
    public boolean finishCall = false;

    /**
     * Static so they outlive a single activity instance; onCreate resets them. lastRotation is the
     * rotation last applied, pendingRotation the candidate waiting in the debounce,
     * lastRotationChangeTime when that candidate was first seen.
     */
    public static int lastRotation = -1;
    public static int pendingRotation = -1;
    public static long lastRotationChangeTime = 0;

    public static Handler rotationHandler = new Handler();
    public static Runnable rotationTask = new Runnable() {
        public void run() {
            // Debounce: skip if the candidate changed less than 2 s ago; the listener reposts the
            // task each time the candidate changes, so only a rotation held for 2 s is applied.
            if (System.currentTimeMillis() - lastRotationChangeTime < 2000L) {
                return;
            }
            lastRotation = pendingRotation;
            Log.debug(AppConstants.defaultError, "Phone orientation changed to " + pendingRotation);
            // Converts screen rotation into the value handed to the Core: 90 gives 270, 270 gives
            // 90, 180 stays 180, and 0 gives 360, which is folded back to 0.
            int degrees = 360 - lastRotation;
            if (degrees == 360) {
                degrees = 0;
            }
            Core core = SipCallManager.getCoreOrNull();
            if (core != null) {
                core.setDeviceRotation(degrees);// 将旋转角度 告诉linphone
                Call currentCall = core.getCurrentCall();
                // Only when the camera is on and the call currently has video does it ask the Core
                // to update the call with its current parameters after the rotation change.
                if (currentCall != null && currentCall.cameraEnabled() && currentCall.getCurrentParams().videoEnabled()) {
                    core.updateCall(currentCall, null);
                }
            }
            Log.debug(AppConstants.defaultError, "onOrientationChanged 结束时时间 :::::: " + System.currentTimeMillis());
        }
    };

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive. what 6 carries an ApiResult for an invite request; what 7 shows the popup
     * prepared by showFailurePopup.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<IncallActivity> activityRef;

        public ActivityHandler(IncallActivity inCallActivity) {
            this.activityRef = new WeakReference<IncallActivity>(inCallActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            IncallActivity activity = activityRef.get();
            switch (msg.what) {
                // 邀请结果
                case 6: {
                    ApiResult result = (ApiResult) msg.obj;
                    // 判断请求是否成功
                    if ("0".equals(result.status)) {
                        PushHelper.makeGravityToast(
                                activityRef.get(),
                                activityRef.get().getString(R.string.invite)
                                        + activityRef.get().getString(
                                        R.string.success), Gravity.CENTER, 0, 0, 0)
                                .show();
                        if (activityRef.get().invitePopup != null && activityRef.get().invitePopup.isShowing()) {
                            activityRef.get().invitePopup.dismiss();
                        }
                    } else {
                        PushHelper.makeGravityToast(
                                activityRef.get(),
                                activityRef.get().getString(R.string.invite)
                                        + activityRef.get().getString(
                                        R.string.fail), Gravity.CENTER, 0, 0, 0)
                                .show();
                    }
                }
                break;
                // 显示呼叫失败的弹窗
                case 7: {
                    // Anchored at the bottom centre of topLayout; showFailurePopup sends message 7
                    // after it has filled the popup.
                    activity.invitePopup.showAtLocation(activity.findViewById(R.id.topLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    public ActivityHandler messageHandler = new ActivityHandler(this);

    public ContactNameManager contactNameResolver;

    /**
     * Built at the end of onCreate; onResume adds it to the Core and onPause removes it, so call
     * events reach this screen only between those two.
     */
    public CoreListenerStub coreListener;


    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        // 阻止屏幕锁屏
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        contactNameResolver = ChatManager.getInstance().getContactDao();
        gsmCallRouter = new BlockChecker(this);
        callEndHelper = new OnconApiClient(this);

        setContentView(R.layout.incall);

        // Set before the Core check, so it is true even when the Core is missing and the activity
        // finishes at once.
        created = true;

        // Initialize UI
        if(SipCallManager.getLc() == null) {
            //初始化失败
            SipCallManager.getInstance();
            IncallActivity.this.finish();
            return;
        }
        animationsDisabled = false;

        // Only when more than one camera exists is the switch-camera button enabled for video
        // calls.
        cameraCount = AndroidCameraConfiguration.retrieveCameras().length;

        // Resets the shared rotation state so values left from an earlier call cannot block or
        // trigger a rotation update in this one.
        lastRotationChangeTime = 0;
        pendingRotation = -1;
        lastRotation = -1;

        // All view wiring and fragment creation happen only if the layout provides
        // fragmentContainer.
        if (findViewById(R.id.fragmentContainer) != null) {
            inflater = LayoutInflater.from(this);
            rowParent = findViewById(R.id.topLayout);

            controlTable = (TableLayout) findViewById(R.id.calls_control);
            imageTable = (TableLayout) findViewById(R.id.calls_image);

            if(!created) {
                imageTable.setVisibility(View.GONE);
            }

            //初始化
            micButton = (RelativeLayout) findViewById(R.id.micro);
            micButton.setOnClickListener(this);
            micIcon = (ImageView) findViewById(R.id.micro_iv);
            micText = (TextView) findViewById(R.id.micro_tv);

            speakerButton = (RelativeLayout) findViewById(R.id.speaker);
            speakerButton.setOnClickListener(this);
            speakerIcon = (ImageView) findViewById(R.id.speaker_iv);
            speakerText = (TextView) findViewById(R.id.speaker_tv);

            phoneButton = (LinearLayout) findViewById(R.id.phone);
            phoneButton.setOnClickListener(this);
            hangUpButton = (LinearLayout) findViewById(R.id.hangUp);
            hangUpButton.setOnClickListener(this);
            change2VoiceButton = (RelativeLayout) findViewById(R.id.change2voice);
            change2VoiceButton.setOnClickListener(this);
            ImageView change2VoiceIcon = (ImageView) findViewById(R.id.change2voice_iv);
            TextView change2VoiceText = (TextView) findViewById(R.id.change2voice_tv);

            switchCameraButton = (RelativeLayout) findViewById(R.id.switchCamera);
            switchCameraButton.setOnClickListener(this);
            ImageView switchCameraIcon = (ImageView) findViewById(R.id.switchCamera_iv);
            TextView switchCameraText = (TextView) findViewById(R.id.switchCamera_tv);
            phoneIcon = (ImageView) findViewById(R.id.phoneIV);
            phoneText = (TextView) findViewById(R.id.phoneTV);

            hideButton = (ImageView) findViewById(R.id.hide);
            hideButton.setOnClickListener(this);

            menuView = (ViewGroup) findViewById(R.id.menu);

            if(!animationsDisabled) {
                slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
                slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_to_bottom);
            }
            // Mic and speaker are enabled here only if the first call is already established;
            // otherwise enableButtons turns them on when the listener sees StreamsRunning.
            if(SipCallManager.getCallsCount() > 0 && LinphoneUtils.isCallEstablished(SipCallManager.getLc().getCalls()[0])) {
                micButton.setEnabled(true);
                speakerButton.setEnabled(true);
                updateToggleIcons();
            }
            // When restoring, the toggle states come from the bundle written in
            // onSaveInstanceState. No second fragment is added.
            if (savedInstance != null) {
                // Fragment already created, no need to create it again (else it will generate a memory leak with duplicated fragments)
                speakerOn = savedInstance.getBoolean("Speaker");
                micMuted = savedInstance.getBoolean("Mic");
                videoPaused = savedInstance.getBoolean("VideoCallPaused");
                updateToggleIcons();
            } else {
            // 有视频，显示视频界面
            Fragment fragment;
            // Picks the fragment from the current call: audio gets the GSM switch, video forces
            // the speaker on, shows the voice switch and enables camera switching only with more
            // than one camera.
            if (!hasVideo(SipCallManager.getLc().getCurrentCall())) {
                AudioCallFragment audioCallFragment = new AudioCallFragment();
                fragment = audioCallFragment;
                this.audioCallFragment = audioCallFragment;
                showGsmSwitch();
            } else {
                VideoCallFragment videoCallFragment = new VideoCallFragment();
                fragment = videoCallFragment;
                this.videoCallFragment = videoCallFragment;
                speakerOn = true;
                showVoiceSwitch();
                if(cameraCount > 1) {
                    switchCameraButton.setEnabled(true);
                } else {
                    switchCameraButton.setEnabled(false);
                }
            }

            // The launching intent's extras become the fragment's arguments;
            // commitAllowingStateLoss lets the commit go through even if state has already been
            // saved.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commitAllowingStateLoss();
            }
        }

        // 需要重新获取orientation，防止外部调用时的orientation没有设定
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // For audio calls the switch is skipped and the orientation is locked to portrait, so
        // degrees keeps the value read from the display. For video calls each Surface constant
        // maps to its degrees and to a sensor-driven portrait or landscape lock, for example
        // ROTATION_90 gives 90 and sensor landscape.
        int degrees = rotation;

        if(hasVideo(SipCallManager.getLc().getCurrentCall())) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Tells the Core the starting rotation and records it in lastRotation, so the orientation
        // listener queues only later changes.
        SipCallManager.getLc().setDeviceRotation(degrees);
        lastRotation = degrees;

        // Started for every call; the listener itself ignores events while the call has no video,
        // and onDestroy disables it.
        enableOrientationListener();

        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // These five error messages open the failure popup and return early, which also
                // skips the zero-calls exit below; the popup's dismiss listener ends the activity
                // instead.
                if (state == Call.State.Error && ("not register user".equals(message)
                        || "network=2G".equals(message)
                        || "User is busy.".equals(message)
                        || "user offline".equals(message)
                        || "no answer".equals(message))) {
                    showFailurePopup(message,displayName);
                    return;
                }
                // 如果没有通话则退出
                if (SipCallManager.getLc().getCallsNb() == 0) {
                    if (invitePopup == null || !invitePopup.isShowing()) {
                        endCallOf(IncallActivity.this);
                    }
                    return;
                }
                if(state == Call.State.IncomingReceived) {
                    return;
                }
                // Once media flows, swap in the fragment matching the call's video state, reapply
                // the speaker or headset route from speakerOn, resync micMuted from the Core and
                // enable the toggles.
                if(state == Call.State.StreamsRunning) {
                    IncallActivity.this.showCallFragment(isCallVideo(IncallActivity.this, call));
                    if(speakerOn) {
                        SipCallManager.getAudioManager().routeAudioToSpeaker();
                    } else {
                        SipCallManager.getAudioManager().routeAudioToHeadset();
                    }
                    IncallActivity.this.micMuted = !SipCallManager.getLc().micEnabled();
                    IncallActivity.this.enableButtons();
                }

                // Reached for every state except the early returns above, so icons and rows are
                // redrawn after each change.
                IncallActivity.refreshControlsOf(IncallActivity.this);
                IncallActivity.this.refreshCallRows(IncallActivity.this.getResources());
                // If video is turned off in the preferences, a remote update is declined at once.
                // If the remote side adds video that is not yet local, automatic acceptance is off
                // and no conference is running, a dialog asks the user and a 30 s timer declines
                // when it runs out.
                if(state == Call.State.UpdatedByRemote) {
                    if(!LinphonePreferences.instance().isVideoEnabled()) {
                        IncallActivity.respondToCallUpdate(IncallActivity.this, false);
                        return;
                    }

                    boolean remoteVideo = call.getRemoteParams().videoEnabled();
                    boolean localVideo = call.getCurrentParams().videoEnabled();
                    boolean autoAcceptCameraPolicy = LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests();
                    if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !SipCallManager.getLc().isInConference()) {
                        FragmentManager fm = IncallActivity.this.getSupportFragmentManager();
                        acceptUpdateDialog = IncallActivity.this.new AcceptCallUpdateDialog();
                        acceptUpdateDialog.show(fm, "Accept Call Update Dialog");

                        // 30 000 ms in total with unused 1 000 ms ticks; respondToCallUpdate
                        // cancels it when the user answers first.
                        acceptUpdateTimer = new CountDownTimer(30000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }
                            @Override
                            public void onFinish() {
                                IncallActivity.respondToCallUpdate(IncallActivity.this, false);
                            }
                        }.start();
                    }
                }
            }
        };
    }

    public CountDownTimer acceptUpdateTimer;
    public AcceptCallUpdateDialog acceptUpdateDialog;

    /**
     * Called on StreamsRunning so the mic and speaker toggles become usable and their icons match
     * the current flags.
     */
    public final void enableButtons() {
        micButton.setEnabled(true);
        speakerButton.setEnabled(true);
        updateToggleIcons();
    }

    /**
     * Marks the call as ended so onDestroy resets presence to Open, then closes the screen.
     */
    public final void endCall() {

        finishCall = true;
        IncallActivity.this.finish();
    }

    /**
     * Sets result code 1 with Transfer false before ending, for the caller that started this
     * activity for a result.
     */
    public void transferAndExit() {
        Intent intent = new Intent();
        intent.putExtra("Transfer", false);
        setResult(1, intent);
        endCall();
    }

    /**
     * When speakerOn is set, the speaker shows the _off drawable with black text, otherwise the
     * _on drawable with white text; the mic follows micMuted the same way. Only the speaker part
     * is wrapped in the NullPointerException catch.
     */
    public final void updateToggleIcons() {
        try {
            if (speakerOn) {
                speakerIcon.setImageResource(R.drawable.ic_sip_speaker_off);
                speakerText.setTextColor(Color.BLACK);
            } else {
                speakerIcon.setImageResource(R.drawable.ic_sip_speaker_on);
                speakerText.setTextColor(Color.WHITE);
            }
        } catch (NullPointerException e) {
            // Audio routes menu disabled on tablets for now
            Log.error(AppConstants.defaultError,"Audio routes menu disabled on tablets for now",e);
        }
        if (micMuted) {
            micIcon.setImageResource(R.drawable.ic_sip_mute_off);
            micText.setTextColor(Color.BLACK);
        } else {
            micIcon.setImageResource(R.drawable.ic_sip_mute_on);
            micText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Cancels any pending hide, then returns for calls without video so their controls stay on
     * screen. For video calls it queues a task that hides the menu, hide button and both tables
     * after 3000 ms, either at once or when the slide-out animation ends.
     */
    public void scheduleHideControls() {
        if (hideHandler != null && hideControlsTask != null) {
            hideHandler.removeCallbacks(hideControlsTask);
        }
        hideControlsTask = null;
        // 如果有video 令视频全功能
        Call currentCall = SipCallManager.getLc().getCurrentCall();
        if (!hasVideo(currentCall)) {
            return;
        }

        if (hideHandler != null) {
            hideControlsTask = new Runnable() {
                public void run() {
                    if (animationsDisabled) {
                        menuView.setVisibility(View.GONE);
                        hideButton.setVisibility(View.GONE);
                        controlTable.setVisibility(View.GONE);
                        imageTable.setVisibility(View.GONE);
                    } else {
                        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {

                            }

                            public void onAnimationEnd(Animation animation) {
                                menuView.setVisibility(View.GONE);
                                hideButton.setVisibility(View.GONE);
                                controlTable.setVisibility(View.GONE);
                                imageTable.setVisibility(View.GONE);
                                // Clears the listener after use because the same animation object
                                // is replayed later with a new listener.
                                animation.setAnimationListener(null);
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        menuView.startAnimation(slideOutAnimation);
                    }
                }
            };
            hideHandler.postDelayed(hideControlsTask, 3000);
        }
    }

    // 对外提供 接口
    public void showControls() {
        if (hideHandler != null && hideControlsTask != null) {
            hideHandler.removeCallbacks(hideControlsTask);
        }
        hideControlsTask = null;

        menuView.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.VISIBLE);
        updateCallControls();
        imageTable.setVisibility(View.VISIBLE);
    }

    public void setAudioFragment(AudioCallFragment audioCallFragment) {
        this.audioCallFragment = audioCallFragment;
    }

    public void setVideoFragment(VideoCallFragment videoCallFragment) {
        this.videoCallFragment = videoCallFragment;
    }

    /**
     * Walks the view tree depth first: it drops background drawable callbacks and ImageView click
     * listeners, then removes the children of each ViewGroup after releasing them. AdapterView is
     * skipped because it does not support removeAllViews.
     */
    public final void releaseViews(View v) {
        if (v.getBackground() != null){
            v.getBackground().setCallback(null);
        }
        if(v instanceof ImageView){
            ((ImageView) v).setOnClickListener(null);
        }
        if(v instanceof ViewGroup && !(v instanceof AdapterView)){
            for(int i  = 0; i < ((ViewGroup) v).getChildCount(); i++){
                releaseViews(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    @Override
    public void onDestroy() {

        // Only a call ended through endCall sets presence back to Open; a hidden screen or a
        // skipped onCreate leaves it unchanged.
        if (finishCall) {
            SipCallManager sipMgr = SipCallManager.getInstance();
            if (sipMgr.core != null) {
                PresenceModel model = sipMgr.core.createPresenceModel();
                model.setBasicStatus(PresenceBasicStatus.Open);
                sipMgr.core.setPresenceModel(model);
            }
        }
        // Cancels the hide task and drops hideHandler; the null checks elsewhere rely on this.
        if (hideHandler != null && hideControlsTask != null) {
            hideHandler.removeCallbacks(hideControlsTask);
        }
        hideControlsTask = null;
        hideHandler = null;

        if (acceptUpdateTimer != null) {
            acceptUpdateTimer.cancel();
        }

        // Breaks view references before super.onDestroy so the tree does not keep drawables and
        // listeners tied to this activity.
        releaseViews(findViewById(R.id.topLayout));

        if(orientationListener != null) {
            orientationListener.disable();
        }

        super.onDestroy();

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled by the audio manager first, then back is turned into going home;
        // only other keys reach the default handling.
        if (SipCallManager.getAudioManager().onKeyVolumeAdjust(keyCode)) {
            return true;
        }

        if (LinphoneUtils.onKeyBackGoHome(this, keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The listener is removed before anything else so no state change is handled while the
        // screen is paused.
        Core core = SipCallManager.getCoreOrNull();
        if (core != null) {
            core.removeListener(coreListener);
        }
        super.onPause();
        if (hideHandler != null && hideControlsTask != null) {
            hideHandler.removeCallbacks(hideControlsTask);
        }
        hideControlsTask = null;

        // 当前状态不能是视频状态
        if (!hasVideo(SipCallManager.getLc().getCurrentCall())) {
            SipCallManager.stopProximitySensor(this);
        }
    }

    @Override
    public void onResume() {

        // Video calls get the sliding menu, which also schedules auto-hide; audio calls enable the
        // proximity sensor and show the controls permanently.
        Call currentCall = SipCallManager.getLc().getCurrentCall();
        if (hasVideo(currentCall)) {
            showMenu();
        } else {
            SipCallManager.startProximitySensor(this);
            showControls();
        }
        super.onResume();

        Core core = SipCallManager.getCoreOrNull();
        if (core != null) {
            // Added after super.onResume and paired with the removal in onPause.
            core.addListener(coreListener);
        }

        this.refreshCallRows(getResources());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the actual state read from the audio manager and the Core rather than the fields,
        // so a restored onCreate starts from what the Core reports.
        outState.putBoolean("Speaker", SipCallManager.getAudioManager().isAudioRoutedToSpeaker());
        outState.putBoolean("Mic", !SipCallManager.getLc().micEnabled());
        outState.putBoolean("VideoCallPaused", videoPaused);
        super.onSaveInstanceState(outState);
    }

    // 开关
    public final void toggleSpeaker() {
        // Flips speakerOn, then routes audio to speaker or headset and sets the matching icon and
        // text colour.
        speakerOn = !speakerOn;
        if (speakerOn) {
            SipCallManager.getAudioManager().routeAudioToSpeaker();
            speakerIcon.setImageResource(R.drawable.ic_sip_speaker_off);
            speakerText.setTextColor(Color.BLACK);
        } else {
            SipCallManager.getAudioManager().routeAudioToHeadset();
            speakerIcon.setImageResource(R.drawable.ic_sip_speaker_on);
            speakerText.setTextColor(Color.WHITE);
        }
    }
    /**
     * Flips micMuted, then tells the Core the opposite: muting from false to true calls
     * enableMic(false).
     */
    public final void toggleMic() {
        Core core = SipCallManager.getLc();
        micMuted = !micMuted;
        core.enableMic(!micMuted);
        if (micMuted) {
            micIcon.setImageResource(R.drawable.ic_sip_mute_off);
            micText.setTextColor(Color.BLACK);
        } else {
            micIcon.setImageResource(R.drawable.ic_sip_mute_on);
            micText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            Call currentCall = SipCallManager.getLc().getCurrentCall();
            // On video calls any tap slides the menu back in and restarts the 3 s hide timer
            // before the tap is handled.
            if (hasVideo(currentCall)) {
                showMenu();
            }
            if (id == R.id.change2voice) {
                // 在视频和音频之间切换
                boolean videoEnable = hasVideo(SipCallManager.getLc().getCurrentCall());
                switchVideoState(videoEnable);
            } else if (id == R.id.micro) {
                // 静音
                toggleMic();
            } else if (id == R.id.speaker) {
                // 免提
                toggleSpeaker();
            } else if (id == R.id.phone) {
                // 判断通话状态 如果为视频 则取消视频 和音频之间切换  否则 转接gsm
                Call call = null;
                try {
                    call = SipCallManager.getLc().getCurrentCall();
                } catch (Throwable e) {
                }

                if (call != null && hasVideo(call)) {
                    boolean videoEnable = hasVideo(SipCallManager.getLc().getCurrentCall());
                    switchVideoState(videoEnable);
                } else {
                    showSimCallDialog(SipCallManager.getLc().getCurrentCall().getRemoteAddress().getUsername());
                }
            } else if (id == R.id.hangUp) {
                // 挂断电话 或者 取消呼叫
                if (CallErrorTypes.Reason.NO_ANSWER == AppStateHolder.instance.callRecord.reason) {
                    AppStateHolder.instance.callRecord.reason = CallErrorTypes.Reason.CANCEL;

                }
                // With no call left but a known number, releases the API client and closes the
                // screen directly. Otherwise the call is terminated and the listener ends the
                // activity once it sees zero calls.
                if (SipCallManager.getLc().getCallsNb() == 0 && !TelUtils.isEmpty(remoteNumber)) {
                    try {
                        if (callEndHelper != null)
                            callEndHelper.release();
                    } catch (Exception e) {
                    }
                    endCall();
                } else {
                    SipCallManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
                }
            } else if (id == R.id.switchCamera) {
                if (videoCallFragment != null) {
                    videoCallFragment.switchCamera2();
                }
            } else if (id == R.id.callStatus) {
                // The tag holds the Call that addCallRow stored on the status icon.
                toggleCallPause((Call) v.getTag());
            } else if (id == R.id.hide) {
                // 隐藏
                finishCall = false;
                IncallActivity.this.finish();
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }

    }

    /**
     * Rebuilds the rows from the Core: with zero calls and no number it exits with a result, with
     * zero calls and a known number it shows a contact row, and otherwise it shows only the first
     * call.
     */
    public void refreshCallRows(Resources resources) {
        if (controlTable == null || imageTable == null) {
            return;
        }
        controlTable.removeAllViews();
        imageTable.removeAllViews();

        if (SipCallManager.getLc().getCallsNb() == 0 && TelUtils.isEmpty(remoteNumber)) {
            this.transferAndExit();
            return;
        }
        if (SipCallManager.getLc().getCallsNb() == 0 && !TelUtils.isEmpty(remoteNumber)) {
            this.addContactRow(resources, remoteNumber, displayName);
        } else {
            this.addCallRow(resources, SipCallManager.getLc().getCalls()[0]);
        }
        controlTable.invalidate();
        imageTable.invalidate();
    }

    public static void endCallOf(IncallActivity incallActivity) {
        incallActivity.endCall();
    }

    public static void refreshControlsOf(IncallActivity incallActivity) {
        incallActivity.updateToggleIcons();
    }

    /**
     * Builds the status and timer row, the avatar row and the name row for one call. The remote
     * URI is parsed again through Factory; a parse error is only logged.
     */
    public final void addCallRow(Resources resources, final Call call) {
        String callDisplayFrom = call.getRemoteAddress().asStringUriOnly();
        Address address = null;
        try {
            address = Factory.instance().createAddress(callDisplayFrom);
        } catch (Exception e) {
            Log.exception(e);
        }
        LinearLayout controlRow = (LinearLayout) inflater.inflate(
                R.layout.active_call_control_row, rowParent, false);
        ImageView pause = (ImageView) controlRow.findViewById(R.id.callStatus);
        pause.setTag(call);
        pause.setOnClickListener(this);

        // Paused states show the pause drawable, outgoing ringing states the ringing drawable, and
        // all others the play drawable.
        if (call.getState() == Call.State.Paused
                || call.getState() == Call.State.PausedByRemote
                || call.getState() == Call.State.Pausing) {
            pause.setImageResource(R.drawable.pause);
        } else if (call.getState() == Call.State.OutgoingInit
                || call.getState() == Call.State.OutgoingProgress
                || call.getState() == Call.State.OutgoingRinging) {
            pause.setImageResource(R.drawable.call_state_ringing_default);
        } else {
            pause.setImageResource(R.drawable.play);
        }

        int duration = call.getDuration();
        // getDuration is in seconds, so the base is shifted back by 1000 ms per second; a duration
        // of 65 sets the base 65 000 ms in the past and the timer shows 01:05. A layout without
        // callTimer throws.
        if(duration != 0 || call.getState() == Call.State.StreamsRunning) {
            Chronometer timer = (Chronometer)controlRow.findViewById(R.id.callTimer);
            if (timer == null) {
                throw new IllegalArgumentException("no callee_duration view found");
            }
            timer.setBase(SystemClock.elapsedRealtime() - 1000 * duration);
            timer.start();
        }

        controlTable.addView(controlRow);
        LinearLayout imageRow = (LinearLayout) inflater.inflate(R.layout.active_call_image_row, rowParent, false);
        AvatarWithShadow contactPicture = (AvatarWithShadow) imageRow.findViewById(R.id.contactPicture);
        // Usernames starting with "2*" or "3*" are treated as groups: the prefix is cut and the
        // rest cut at the next '*', so "2*123*abc" becomes "123". At most four members go to the
        // avatar.
        if (address.getUsername().startsWith("2*") || address.getUsername().startsWith("3*")) {
            String mobile = address.getUsername().substring(2);
            if (mobile.indexOf("*") > 0) {
                mobile = mobile.substring(0, mobile.indexOf("*"));
            }
            SIXmppGroupInfo groupInfo = ChatManager.getInstance().getGroup(mobile);
            ArrayList list = new ArrayList<>();
            if (groupInfo != null && groupInfo.getAllMembers() != null) {
                for (int i = 0; i < groupInfo.getAllMembers().size() && i < 4; i++) {
                    list.add(groupInfo.getAllMembers().get(i));
                }
                contactPicture.getView().setGroupMembers(groupInfo.groupid, list);
            }
        } else {
            contactPicture.getView().setMobile(address.getUsername());
        }
        // Uses the Core's current call, not the row's call: once media flows the avatar shows
        // connected and the timer replaces the status text.
        try {
            TextView callPause = (TextView) controlRow
                    .findViewById(R.id.callStatus_iv);
            Chronometer callTimer = (Chronometer) controlRow.findViewById(R.id.callTimer);
            if (SipCallManager.getLc().getCurrentCall() != null
                    && SipCallManager.getLc().getCurrentCall().getState() == Call.State.StreamsRunning) {
                contactPicture.showConnected();
                callPause.setVisibility(View.GONE);
                callTimer.setVisibility(View.VISIBLE);
            } else {
                callPause.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        imageRow.setVisibility(View.VISIBLE);
        controlRow.setVisibility(View.VISIBLE);
        imageTable.addView(imageRow);

        LinearLayout numberRow = (LinearLayout) inflater.inflate(
                R.layout.active_call_name_row, rowParent, false);
        // bindContactName also sets remoteNumber, displayName and gsmAvailable as side effects,
        // which the hang-up path and the failure popup read later.
        bindContactName(numberRow, address);
        imageTable.addView(numberRow);
    }

    /**
     * Builds the same rows as addCallRow from a stored number after the call is gone, without a
     * pause listener or a started timer. Group numbers here lose only the two-character prefix and
     * are not cut at a later '*'.
     */
    public final void addContactRow(Resources resources, final String number, final String displayName){

        LinearLayout controlRow = (LinearLayout) inflater.inflate(R.layout.active_call_control_row, rowParent, false);
        controlTable.addView(controlRow);

        LinearLayout imageRow = (LinearLayout) inflater.inflate(R.layout.active_call_image_row, rowParent, false);
        AvatarWithShadow contactPicture = (AvatarWithShadow) imageRow.findViewById(R.id.contactPicture);
        if (number.startsWith("2*") || number.startsWith("3*")) {
            SIXmppGroupInfo groupInfo = ChatManager.getInstance().getGroup(number.substring(2));
            ArrayList list = new ArrayList<>();
            if (groupInfo != null && groupInfo.getAllMembers() != null) {
                for (int i = 0; i < groupInfo.getAllMembers().size() && i < 4; i++) {
                    list.add(groupInfo.getAllMembers().get(i));
                }
                contactPicture.getView().setGroupMembers(groupInfo.groupid, list);
            }

        } else {
            contactPicture.getView().setMobile(number);
        }

        try {
            TextView callPause = (TextView) controlRow
                    .findViewById(R.id.callStatus_iv);
            Chronometer callTimer = (Chronometer) controlRow.findViewById(R.id.callTimer);
            if (SipCallManager.getLc().getCurrentCall() != null
                    && SipCallManager.getLc().getCurrentCall().getState() == Call.State.StreamsRunning) {
                contactPicture.showConnected();
                callPause.setVisibility(View.GONE);
                callTimer.setVisibility(View.VISIBLE);
            } else {
                callPause.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        imageRow.setVisibility(View.VISIBLE);
        controlRow.setVisibility(View.VISIBLE);
        imageTable.addView(imageRow);

        LinearLayout nameRow = (LinearLayout) inflater.inflate(R.layout.active_call_name_row, rowParent, false);
        // The name row shows displayName as passed in; the number itself is not shown.
        bindNameText(nameRow, number, displayName);
        imageTable.addView(nameRow);
    }

    /**
     * Only when the menu is hidden does it show it, either at once or at the start of the
     * slide-in. The image table stays visible only while an outgoing call is unanswered. Auto-hide
     * is rescheduled on every call with a non-null menu.
     */
    public void showMenu() {
        if(menuView != null) {
            if(menuView.getVisibility() != View.VISIBLE) {
                if(animationsDisabled) {
                    menuView.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    if(SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingEarlyMedia
                            || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingInit
                            || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingProgress
                            || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingRinging ) {
                        imageTable.setVisibility(View.VISIBLE);
                    } else {
                        imageTable.setVisibility(View.GONE);
                    }
                    updateCallControls();
                } else {
                    slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            menuView.setVisibility(View.VISIBLE);
                            hideButton.setVisibility(View.VISIBLE);
                            // At animation start the call may already be gone; the screen then
                            // finishes instead of reading a missing call.
                            if(SipCallManager.getLc() == null || SipCallManager.getLc().getCurrentCall() == null){
                                finish();
                                return;
                            }
                            if(SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingEarlyMedia
                                    || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingInit
                                    || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingProgress
                                    || SipCallManager.getLc().getCurrentCall().getState() == Call.State.OutgoingRinging ) {
                                imageTable.setVisibility(View.VISIBLE);
                            } else {
                                imageTable.setVisibility(View.GONE);
                            }
                            updateCallControls();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animation.setAnimationListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    menuView.startAnimation(slideInAnimation);
                }
            }
            scheduleHideControls();
        }
    }

    /**
     * 控件设置相关
     * @param row
     */
    public final void bindContactName(LinearLayout row, Address address) {
        Address remoteAddress = address;
        TextView nameText = (TextView)row.findViewById(R.id.contactNameOrNumber);
        String group = TelUtils.formatMobile(remoteAddress.getUsername());
        remoteNumber = group;
        if (!remoteNumber.startsWith("2*") && !remoteNumber.startsWith("3*")) {
            gsmAvailable = gsmCallRouter.canGsmCall(remoteNumber);
            displayName = contactNameResolver.getDisplayName(group);
        } else {
            remoteNumber = group.substring(2);
            if (remoteNumber.indexOf("*") > 0) {
                remoteNumber = remoteNumber.substring(0, remoteNumber.indexOf("*"));
            }
            SIXmppGroupInfo groupInfo = ChatManager.getInstance().getGroup(remoteNumber);
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.name)) {
                displayName = groupInfo.name;
            } else {
                displayName = remoteNumber;
            }
        }
        nameText.setText(displayName);
        // The phone button is hidden by id whenever GSM calling is not available for this number.
        if (!gsmAvailable) {
            findViewById(R.id.phone).setVisibility(View.GONE);
        }
    }

    public final void bindNameText(LinearLayout row, final String number, final String displayName) {
        final TextView nameText = (TextView)row.findViewById(R.id.contactNameOrNumber);
        TelUtils.formatMobile(number);
        nameText.setText(displayName);
    }

    /**
     * controlTable is hidden while an outgoing call is still unanswered, meaning early media,
     * init, progress or ringing, and shown in every other case, including when there is no call.
     */
    public final void updateCallControls() {
        Call call = null;
        try {
            call = SipCallManager.getLc().getCurrentCall();
        }catch (Exception e){}

        if( call != null && (call.getState() == Call.State.OutgoingEarlyMedia
                || call.getState() == Call.State.OutgoingInit
                || call.getState() == Call.State.OutgoingProgress
                || call.getState() == Call.State.OutgoingRinging) ){
            controlTable.setVisibility(View.GONE);
        }else{
            controlTable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the proximity sensor on for ear use, replaces the fragment, shows the controls
     * permanently and sets the GSM button layout; commit errors are swallowed.
     */
    public final void showAudioFragment(){
        SipCallManager.startProximitySensor(this);
        audioCallFragment = new AudioCallFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, audioCallFragment);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        showControls();

        showGsmSwitch();
    }

    /**
     * The phone button reads change-to-GSM only while an outgoing call is unanswered; otherwise it
     * is INVISIBLE, so it keeps its space in the layout. The voice and camera buttons are removed
     * for audio calls.
     */
    public final void showGsmSwitch() {
        Call call = null;
        try {
            call = SipCallManager.getLc().getCurrentCall();
        }catch (Exception e){}

        if( call != null && (call.getState() == Call.State.OutgoingEarlyMedia
                || call.getState() == Call.State.OutgoingInit
                || call.getState() == Call.State.OutgoingProgress
                || call.getState() == Call.State.OutgoingRinging) ){
            phoneButton.setVisibility(View.VISIBLE);
            phoneIcon.setImageResource(R.drawable.ic_change2gsm);
            phoneText.setText(R.string.change_to_gsm);
        }else{
            phoneButton.setVisibility(View.INVISIBLE);
        }
        updateCallControls();

        // 切换按钮隐藏
        change2VoiceButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
    }

    /**
     * Forces the speaker route, stops the proximity sensor and hides the controls before swapping
     * in the video fragment; showMenu then slides the menu back and schedules auto-hide.
     */
    public final void showVideoFragment(){
        speakerOn = true;// 强制设置免提状态为开
        SipCallManager.getAudioManager().routeAudioToSpeaker();
        speakerIcon.setImageResource(R.drawable.ic_sip_speaker_off);
        speakerText.setTextColor(Color.BLACK);

        SipCallManager.stopProximitySensor(this);
        menuView.setVisibility(View.GONE);
        controlTable.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);

        videoCallFragment = new VideoCallFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, videoCallFragment);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {}
        showMenu();
        showVoiceSwitch();
    }

    /**
     * Mirror of showGsmSwitch for video calls: the phone button reads change-to-voice only while
     * an outgoing call is unanswered, and the voice and camera buttons are shown.
     */
    public final void showVoiceSwitch() {
        Call call = null;
        try {
            call = SipCallManager.getLc().getCurrentCall();
        }catch (Exception e){}

        if( call != null && (call.getState() == Call.State.OutgoingEarlyMedia
                || call.getState() == Call.State.OutgoingInit
                || call.getState() == Call.State.OutgoingProgress
                || call.getState() == Call.State.OutgoingRinging) ){
            phoneButton.setVisibility(View.VISIBLE);
            phoneIcon.setImageResource(R.drawable.ic_change2voice);
            phoneText.setText(R.string.change_to_voice);
        }else{
            phoneButton.setVisibility(View.INVISIBLE);
        }
        updateCallControls();

        change2VoiceButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);

    }

    /**
     * Creates the listener once and reuses it on later calls; synchronized so two callers cannot
     * both create one.
     */
    public final synchronized void enableOrientationListener() {
        if(orientationListener == null) {
            orientationListener = new OrientationListener(this);
        }
        orientationListener.enable();
    }

    public OrientationEventListener orientationListener;

    /**
     * Rounds sensor angles to screen rotations and feeds them to the static debounce task; angles
     * are ignored while the current call has no video.
     */
    public class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            try {
                // 不显示视频的时候 不旋转方向
                if (!isCallVideo(IncallActivity.this, SipCallManager.getLc().getCurrentCall())) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            // round the orientation int to 0, 90, 180 or 270
            int rotation = 270;
            if (orientation >= 45 && orientation <= 315) {
                if (orientation < 135) {
                    rotation = 90;
                } else if (orientation < 225) {
                    rotation = 180;
                }
            } else {
                rotation = 0;
            }

            // Only a new candidate that differs from both the applied and the pending rotation
            // restarts the 2 s delay, so jitter around the same angle does not push the update
            // back.
            if(lastRotation != rotation) {
                if(pendingRotation != rotation) {
                    pendingRotation = rotation;
                    lastRotationChangeTime = System.currentTimeMillis();
                    rotationHandler.removeCallbacks(rotationTask);
                    rotationHandler.postDelayed(rotationTask, 2000L);
                }
            }
        }

    }

    /**
     * A null call counts as no video; otherwise the call's current parameters decide. Every check
     * is logged.
     */
    public final boolean hasVideo(Call call) {
        boolean videoEnable = false;
        if (call != null) {
            videoEnable = call.getCurrentParams().videoEnabled();
        }
        Log.info("------------------------------isVideoEnabled:" + videoEnable);
        return videoEnable;
    }

    // 状态切换
    public final void switchVideoState(boolean isVideo) {
        Call call = SipCallManager.getLc().getCurrentCall();
        if (call == null) {
            return;
        }

        // 当前是视频状态， 则关闭视频
        if (isVideo) {
            CallParams params = call.getCurrentParams();
            params.enableVideo(false);
            SipCallManager.getLc().updateCall(call, params);
            showGsmSwitch();
        } else {
            // 没有视频状态，则开启视频
            if (!call.getRemoteParams().lowBandwidthEnabled()) {
                SipCallManager.getCallManager().addVideo();
            } else {
                showToast(getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
            }
            showVoiceSwitch();
        }
    }

    // 暂停
    public void toggleCallPause(Call call) {
        // A running call is paused, and if it had video the audio fragment replaces the video one
        // and videoPaused is set. Otherwise the code tries to resume a call and restores video if
        // it had been paused.
        Core core = SipCallManager.getLc();
        if (call != null && LinphoneUtils.isCallRunning(call)) {
            boolean wasVideo = hasVideo(call);
            core.pauseCall(call);

            Call call2 = SipCallManager.getLc().getCurrentCall();
            if(wasVideo) {
                    videoPaused = true;
                    // 如果有video 则去除掉视频状态
                    showAudioFragment();
            }
        } else {
            List<Call> pausedCalls = LinphoneUtils.getCallsInState(
                    core,
                    Arrays.asList(Call.State.Paused));

            // When exactly one call is paused, it is resumed only if it is the given call or no
            // call was given; with several paused calls only a given call is resumed.
            if (pausedCalls.size() == 1) {
                Call callToResume = pausedCalls.get(0);
                // 如果指定的对象和暂停队列对象相同 或者没指定暂停对象则可进入
                if (call != null && callToResume.equals(call) || call == null) {
                    core.resumeCall(callToResume);
                    if (videoPaused) {
                        videoPaused = false;
                        showVideoFragment();
                    }
                }
            } else if (call != null) {
                core.resumeCall(call);
                if (videoPaused) {
                    videoPaused = false;
                    showVideoFragment();
                }
            }
        }

    }

    /**
     * Posts to mainHandler so callers on any thread can show a centred toast built from the custom
     * toast layout.
     */
    public void showToast(final String message, final int duration) {
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                LayoutInflater inflater = IncallActivity.this.getLayoutInflater();
                View customView = inflater.inflate(
                        R.layout.toast, (ViewGroup) findViewById(R.id.toastRoot));
                TextView text = (TextView) customView.findViewById(R.id.toastMessage);
                text.setText(message);

                // Show the Toast
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(customView);
                toast.show();
            }
        });
    }

    /**
     * The yes and no buttons both go through respondToCallUpdate, which also cancels the 30 s
     * timer and dismisses this dialog.
     */
    @SuppressLint("ValidFragment")
    public class AcceptCallUpdateDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.accept_call_update_dialog, container);
            getDialog().setTitle(R.string.call_update_title);

            Button accept = (Button) v.findViewById(R.id.yes);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.print(AppConstants.defaultError, "Call Update Accepted");
                    IncallActivity.respondToCallUpdate(IncallActivity.this, true);
                }
            });

            Button decline = (Button) v.findViewById(R.id.no);
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.print(AppConstants.defaultError, "Call Update Denied");
                    IncallActivity.respondToCallUpdate(IncallActivity.this, false);
                }
            });
            return v;
        }

    }

    /**
     * Cancels the timer and dismisses the dialog first, so neither can answer twice. Then it
     * accepts the update on the current call with its current parameters: with video enabled and
     * addVideo called when accepting, and unchanged when declining.
     */
    public static void respondToCallUpdate(IncallActivity incallActivity, boolean accept) {
        if (incallActivity.acceptUpdateTimer != null) {
            incallActivity.acceptUpdateTimer.cancel();
        }

        if (incallActivity.acceptUpdateDialog != null) {
            incallActivity.acceptUpdateDialog.dismissAllowingStateLoss();
        }

        Call call = SipCallManager.getLc().getCurrentCall();
        if (call != null) {
            CallParams params = call.getCurrentParams();
            if (accept) {
                params.enableVideo(true);
                SipCallManager.getCallManager().addVideo();
            }

            try {
                SipCallManager.getLc().acceptCallUpdate(call, params);
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Static wrapper around hasVideo, used by the core listener and the orientation listener.
     */
    public static boolean isCallVideo(IncallActivity incallActivity, Call call) {
        return incallActivity.hasVideo(call);
    }

    public int cameraCount;

    /**
     * Skips calls that are missing or ending. Audio always replaces the fragment; video first asks
     * for video, unless the remote side uses low bandwidth, and swaps in the video fragment only
     * when no visible one exists.
     */
    public final void showCallFragment(boolean video){
        Call call = SipCallManager.getLc().getCurrentCall();
        if (call == null) {
            return;
        }

        if (call.getState() == Call.State.End || call.getState() == Call.State.Released) {
            return;
        }

        if (!video) {
            showAudioFragment();
        } else {
            if (!call.getRemoteParams().lowBandwidthEnabled()) {
                SipCallManager.getCallManager().addVideo();
                if (videoCallFragment == null || !videoCallFragment.isVisible()) {
                    showVideoFragment();
                }
            } else {
                showToast(getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Confirming ends the SIP call and dials the formatted number; cancelling is wired in
     * showDialog.
     */
    public void showSimCallDialog(String phoneNumber) {
        final String number = TelUtils.formatMobile(phoneNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.dialog_simcall);

        builder.setNeutralButton(R.string.confirm, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
                dialNumberAndExit(number);
            }
        });
        showDialog(builder);
    }

    /**
     * Adds the cancel handling every dialog shares, then shows it on the UI thread only if no
     * other dialog is already marked as showing.
     */
    public void showDialog(final AlertDialog.Builder builder) {
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel,
                new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialogShowing = false;
                    }
                });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.create();
                try {
                    if (!dialogShowing) {
                        dialog.show();
                        dialogShowing = true;
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * The SIP call is terminated before dialling. A SecurityException from dialling shows a
     * missing-permission toast, other errors are logged, and the screen ends in every case.
     */
    public final void dialNumberAndExit(String phoneNumber) {
        SipCallManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
        try {
            phoneNumber = TelUtils.formatMobile(phoneNumber);
            TelUtils.dial(this, phoneNumber);
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.no_right_tel, Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        endCall();
    }

    /**
     * Builds a popup whose dismissal ends the activity. Each of the five known statuses adds its
     * message, and an unregistered user also gets an SMS invite button. The displayName parameter
     * is the one the listener passes in.
     */
    public void showFailurePopup(String status, final String displayName) {
        invitePopup = new ActionPopupMenu(this);
        invitePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                endCallOf(IncallActivity.this);
            }
        });
        if ("not register user".equals(status)) {
            invitePopup.addMessage(R.string.sip_not_reg_user_memo);
            invitePopup.addButton(R.string.free_invite_open_yixin, new View.OnClickListener() {
                public void onClick(View v) {
                    final String mobile = TelUtils.formatMobile(remoteNumber);
                    Intent intent = new Intent(IncallActivity.this, SMSInviteActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                }
            });
        } else if ("network=2G".equals(status)) {
            invitePopup.addMessage(R.string.sip_net_2g_memo);
        } else if ("User is busy.".equals(status)) {
            invitePopup.addMessage(R.string.sip_user_is_busy_memo);
        } else if ("user offline".equals(status)) {
            invitePopup.addMessage(R.string.sip_user_offline_memo);
        } else if ("no answer".equals(status)) {
            invitePopup.addMessage(R.string.sip_no_answer_memo);
        }

        // Only for the five known statuses are the GSM and enterprise buttons added and message 7
        // sent; any other status leaves the popup built but never shown.
        if ("not register user".equals(status) || "network=2G".equals(status) || "User is busy.".equals(status) || "user offline".equals(status) || "no answer".equals(status)) {
            // gsm呼叫
            if (gsmAvailable) {
                invitePopup.addButton(R.string.gsm_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String number = TelUtils.formatMobile(remoteNumber);
                        gsmCallRouter.gsmCall(IncallActivity.this, number);
                        invitePopup.dismiss();
                    }

                });
            }
            // 是否有企业电话
            if (gsmCallRouter.hasEnterpriseCall()) {
                invitePopup.addButton(R.string.enterprise_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invitePopup.dismiss();
                        gsmCallRouter.enterpriseCall(displayName, remoteNumber);
                    }

                });
            }

            messageHandler.sendEmptyMessage(7);
        }
    }
}

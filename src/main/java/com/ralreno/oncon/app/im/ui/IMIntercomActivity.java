/*
 * Runs a push-to-talk intercom screen for one conversation, identified by the "number" intent
 * extra. On creation it checks the SIP stack and IM connection, dials a "1*"-prefixed intercom
 * call unless one to this peer is already active, and builds the speak button and member grid. IM
 * intercom callbacks, which may arrive off the UI thread, are turned into numbered messages on
 * IntercomHandler, which refreshes members, changes status text or hangs up and closes. Touching
 * the speak button turns the microphone on while held and off on release, and a one-second poll
 * feeds gain levels to the sound wave view until hang-up or destroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.CoreListenerStub;
import org.linphone.views.AddressText;

import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.CancelListener;
import unnamed.ConfirmListener;
import unnamed.IntercomCallListener;
import unnamed.ImageUtils;
import unnamed.MembersAdapter;
import unnamed.MessageUtils;
import unnamed.ServiceManager;
import unnamed.SipCallManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class IMIntercomActivity extends BaseActivity implements SIXmppIntercomManageListener, View.OnTouchListener {

    public TitleView titleView;
    public ImageView speakButton;//按住说话按钮
    public GridView membersGrid;
    public TextView membersText;//成员数量
    public TextView statusText;//通话状态
    public TextView speakingText;
    public SoundWaveView soundWaveView;

    public ChatTypes group;

    public String peerNumber = "";
    public String peerName = "";
    public AlertDialog.Builder exitDialogBuilder;
    public MembersAdapter membersAdapter;
    public Handler uiHandler = new Handler();
    public Runnable pollRunnable;
    /**
     * Previous and latest playback and microphone gains read by the poll; the view is redrawn only
     * when either pair differs.
     */
    public float prevPlaybackGainDb;
    public float playbackGainDb;
    public float prevMicGainDb;
    public float micGainDb;

    // 对讲消息处理
    public static class IntercomHandler extends Handler {
        public WeakReference<IMIntercomActivity> activityRef;

        public IntercomHandler(IMIntercomActivity mainActivity) {
            activityRef = new WeakReference<IMIntercomActivity>(
                    mainActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final IMIntercomActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:// 提示退出，移除监听后关闭活动页
                    activity.toastToMessage(R.string.im_intercom_exit_memo);
                    // Unregistering can throw if the IM service is gone; that is ignored so the
                    // screen still closes.
                    try {
                        ServiceManager.getInstance().imService.removeIntercomManageListener(activity);
                    } catch (Exception e) {
                    }
                    activity.finish();
                    break;
                case 1:
                    refreshValues(activity);
                    break;
                case 3:
                    activity.statusText.setText(R.string.im_intercom_prepare);
                    break;
                case 4:
                    activity.statusText.setText("");
                    // The mic is switched off on a background thread after a 2 s sleep, so the
                    // handler thread is not blocked while it waits.
                    new Thread() {
                        public void run() {

                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {

                            }
                            try {
                                SipCallManager.getCore().enableMic(false);
                            } catch (Exception e) {
                                Log.error("com.example.app", e.getMessage(), e);
                            }
                        }
                    }.start();
                    break;
                case 5://挂断
                    hangUpStatic(activity);
                    activity.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread constructing the
     * activity, which for an Activity is the main thread.
     */
    public IntercomHandler messageHandler = new IntercomHandler(this);


    public CoreListenerStub callListener;
    public MediaPlayer player;

    /**
     * Creates the prompt tone on first use, on the music stream and without looping; onDestroy
     * releases it only if it was created.
     */
    public final MediaPlayer getPlayer() {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.intercom);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(false);
        }
        return player;
    }

    /**
     * The mic starts muted so nothing is sent until the speak button is pressed. The dialled
     * address is "1*" followed by the thread id built from the "number" and "numType" extras, and
     * audio goes to the loudspeaker.
     */
    public final void startCall() {
        SipCallManager.getCore().enableMic(false);
        AddressText addressText = new AddressText(this, null);// 对讲专用
        StringBuilder stringBuilder = StringBuildUtils.newBuilder("1*");
        stringBuilder.append(MessageUtils.buildThreadId(getIntent().getStringExtra("number"), getIntent().getStringExtra("numType")));
        addressText.setText(stringBuilder.toString());
        SipCallManager.getCallController().dial(addressText, false);
        SipCallManager.getAudioRouter().routeAudioToSpeaker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        String jid = getIntent().getStringExtra("number");
        // Without a target number there is nothing to join, so the screen closes before any setup.
        if (BaseStringUtils.isEmpty(jid)) {
            finish();
            return;
        }
        if (extras != null) {
            peerNumber = extras.getString("number");
            peerName = extras.getString("name");
        }
        // Only used as a probe: if getting the call controller throws, the SIP stack is
        // unavailable and the screen closes.
        try {
            SipCallManager.getCallController();
        } catch (Exception e) {
            finish();
            return;
        }
        try {
            // Any status other than 0, or an exception while reading it, closes the screen before
            // dialling.
            if (ServiceManager.getInstance().imService.getConnectionStatus() != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        // The remote username is the caller for an incoming call and the callee otherwise. A new
        // call is dialled unless that name starts with "1*" and contains peerNumber; so an
        // existing intercom to this peer is reused, while an ordinary call or an intercom to
        // another group still leads to a new dial.
        if (SipCallManager.getCore().getCurrentCall() != null) {
            String targetId;
            if (Call.Dir.Incoming.toString().equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())) {
                targetId = SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
            } else {
                targetId = SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
            }

            if (targetId.startsWith("1*")) {
                if (targetId.indexOf(peerNumber) < 0) {
                    startCall();
                }
            } else {
                startCall();
            }
        } else {
            startCall();
        }


        isLightMode = false;
        setContentView(R.layout.app_im_intercom);
        // 设置TitleView
        titleView = (TitleView) findViewById(R.id.im_intercom_title);
        titleView.setBG(0);
        titleView.setTvCenterTextColor(getResources().getColor(R.color.white));
        speakButton = (ImageView) findViewById(R.id.im_intercom_speak);

        final WindowManager windowManager = getWindowManager();
        // The speak button is a square sized to fit both ways. For example, at 1080×1920 px and
        // density 3, 80 dp is 240 px and 290 dp is 870 px, so the side is min(840, 1050) = 840 px.
        int size = Math.min(windowManager.getDefaultDisplay().getWidth() - ImageUtils.dpToPx(this, 80), windowManager.getDefaultDisplay().getHeight() - ImageUtils.dpToPx(this, 290));
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        speakButton.setLayoutParams(layoutParams);


        membersGrid = (GridView) findViewById(R.id.im_intercom_mems_GV);
        membersText = (TextView) findViewById(R.id.im_intercom_mems_TV);
        statusText = (TextView) findViewById(R.id.im_intercom_status_TV);
        speakingText = (TextView) findViewById(R.id.im_intercom_speaking);
        // An 8 dp speaking marker sits just to the right of the speak button's top edge, offset 10
        // dp on each side.
        final RelativeLayout.LayoutParams speakingLayoutParams = new RelativeLayout.LayoutParams(ImageUtils.dpToPx(this, 8), ImageUtils.dpToPx(this, 8));
        speakingLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.im_intercom_speak);
        speakingLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.im_intercom_speak);
        speakingLayoutParams.leftMargin = ImageUtils.dpToPx(this, 10);
        speakingLayoutParams.topMargin = ImageUtils.dpToPx(this, 10);
        speakingText.setLayoutParams(speakingLayoutParams);

        exitDialogBuilder = new AlertDialog.Builder(this)
                .setMessage(R.string.im_intercom_exit_msg)
                .setPositiveButton(R.string.confirm,
                        new ConfirmListener(this))
                .setNegativeButton(R.string.cancel, new CancelListener(this));

        soundWaveView = (SoundWaveView) findViewById(R.id.im_intercom_soundwave);

        // Registering here is undone in onDestroy and in handler message 0. Without that, the
        // service would keep calling back into a closed screen.
        ServiceManager.getInstance().imService.addIntercomManageListener(this);

        speakButton.setOnTouchListener(this);
        callListener = new IntercomCallListener(this);
        SipCallManager.addCallListener(callListener);

        setValues();


        // The first run is 1 s after creation and then repeats every second.
        uiHandler.postDelayed(pollRunnable = new Runnable() {
            // The call is captured once, when the runnable is built. If there was no call at that
            // moment, the first run clears pollRunnable and polling never starts.
            Call call = SipCallManager.getCore().getCurrentCall();

            public void run() {
                try {
                    if (call == null) {
                        IMIntercomActivity.this.pollRunnable = null;
                        return;
                    }

                    prevPlaybackGainDb = playbackGainDb;
                    playbackGainDb = SipCallManager.getCore().getPlaybackGainDb();
                    prevMicGainDb = micGainDb;
                    micGainDb = SipCallManager.getCore().getMicGainDb();
                    if (prevPlaybackGainDb != playbackGainDb || prevMicGainDb != micGainDb) {
                        soundWaveView.updateLevels(playbackGainDb, micGainDb);
                    }

                    // Rescheduling sits inside the try, so an exception from the core logs and
                    // ends the polling loop.
                    uiHandler.postDelayed(this, 1000);
                } catch (Exception e) {
                    Log.error("com.example.app", e.getMessage(), e);
                }
            }
        }, 1000);
    }

    /**
     * Static entry point used by IntercomHandler to hang up through the activity it holds weakly.
     */
    public static void hangUpStatic(IMIntercomActivity imActivity) {
        imActivity.hangUp();
    }

    /**
     * Ends whatever call or conference the SIP stack has current, then stops the gain poll so it
     * no longer reads the core.
     */
    public final void hangUp() {
        SipCallManager.getCallActions().terminateCurrentCallOrConferenceOrAll();
        if (pollRunnable != null) {
            uiHandler.removeCallbacks(pollRunnable);
        }
    }

    @Override
    public void onDestroy() {
        // Listener removal, player release and poll removal all happen here, so none of them
        // outlives the screen.
        SipCallManager.removeCallListener(callListener);
        try {
            ServiceManager.getInstance().imService.removeIntercomManageListener(this);
        } catch (Exception e) {
        }

        if (player != null) {
            player.release();
        }
        if (pollRunnable != null) {
            uiHandler.removeCallbacks(pollRunnable);
        }
        pollRunnable = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys go to the SIP audio router first; only keys it does not take reach the
        // default handling.
        if (SipCallManager.getAudioRouter().onKeyVolumeAdjust(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initIntercom(List<SIXmppThreadInfo> ls) {
        SIXmppThreadInfo info = null;
        for (SIXmppThreadInfo curr : ls) {
            if (curr.username.equals(peerNumber)) {
                info = curr;
                break;
            }
        }
        if (info == null) {
            try {
                messageHandler.sendEmptyMessage(5);
            } catch (Exception ex) {

            }
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void destoryIntercom(SIXmppThreadInfo thread) {
        // Only the end of this peer's intercom matters; others are ignored.
        if (thread.username.equals(peerNumber)) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message) {
        // A new intercom message or member change for this peer leads to a member refresh on the
        // handler thread.
        if (thread.username.equals(peerNumber)) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void updIntercomMems(SIXmppThreadInfo thread) {
        if (thread.username.equals(peerNumber)) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The right title button asks for confirmation before leaving. The hide button closes at
        // once and does not call hangUp on this path.
        if (i == R.id.common_title_TV_right) {
            exitDialogBuilder.show();
        } else if (i == R.id.im_intercom_hide) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.im_intercom_speak) {
            // Checked on every touch; if the SIP stack has become unavailable, the screen closes
            // and the touch is not consumed.
            try {
                SipCallManager.getCallController();
            } catch (Exception e) {
                finish();
                return false;
            }
            // targetId stays empty when there is no call, so the checks below fail and only the
            // button image changes.
            String targetId = "";
            if (SipCallManager.getCore().getCurrentCall() != null) {
                if (Call.Dir.Incoming.toString().equals(SipCallManager.getCore().getCurrentCall().getCallLog().getDir().toString())) {
                    targetId = SipCallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
                } else {
                    targetId = SipCallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
                }
            }
            switch (event.getAction()) {
                // Returning true for DOWN is what lets this view receive the later MOVE, UP and
                // CANCEL events.
                case MotionEvent.ACTION_DOWN:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_h);
                    // The mic is opened only when the current call is an intercom ("1*") whose
                    // name contains peerNumber, so pressing during another call does not unmute
                    // it. The tone is started only if it is not already playing.
                    if (targetId.startsWith("1*") && targetId.indexOf(peerNumber) >= 0) {
                        // 播放提示音
                        if (!getPlayer().isPlaying()) {
                            getPlayer().start();
                        }
                        SipCallManager.getCore().enableMic(true);
                        speakingText.setVisibility(View.VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_n);
                    // Releasing mutes the mic and hides the speaking marker, with the same
                    // intercom check as press.
                    if (targetId.startsWith("1*") && targetId.indexOf(peerNumber) >= 0) {
                        // 播放提示音
                        if (!getPlayer().isPlaying()) {
                            getPlayer().start();
                        }
                        SipCallManager.getCore().enableMic(false);
                        speakingText.setVisibility(View.INVISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
                // OUTSIDE has no return, so control falls into CANCEL and runs the same reset
                // again; the second tone start is skipped while the first is still playing.
                case MotionEvent.ACTION_OUTSIDE:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_n);
                    if (targetId.startsWith("1*") && targetId.indexOf(peerNumber) >= 0) {
                        // 播放提示音
                        if (!getPlayer().isPlaying()) {
                            getPlayer().start();
                        }
                        SipCallManager.getCore().enableMic(false);
                        speakingText.setVisibility(View.INVISIBLE);
                    }
                // A cancelled gesture, such as the parent taking the touch, mutes the mic as a
                // normal release would, so the mic is not left open.
                case MotionEvent.ACTION_CANCEL:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_n);
                    if (targetId.startsWith("1*") && targetId.indexOf(peerNumber) >= 0) {
                        // 播放提示音
                        if (!getPlayer().isPlaying()) {
                            getPlayer().start();
                        }
                        SipCallManager.getCore().enableMic(false);

                        speakingText.setVisibility(View.INVISIBLE);
                    }
                    return true;
                default:
                    return true;
            }
        } else {
            return false;
        }
    }

    public final void setValues() {
        // A missing name shows an empty title rather than null.
        titleView.setTitle(peerName == null ? "" : peerName);
        if (group == null) {
            // The group is looked up once in the chat manager's thread map and kept. If there is
            // no entry yet, later refreshes look it up again, and until then the member view stays
            // empty.
            group = ChatManager.getInstance().threads.get(peerNumber);
        }
        if (group == null)
            return;
        membersGrid.setStretchMode(GridView.NO_STRETCH);
        // One row holds every member. For example, 4 members at density 2 make the grid 130×4 − 30
        // = 490 px wide: 65 dp per cell less 15 dp for the missing trailing gap.
        membersGrid.setNumColumns(group.memberCount);
        membersGrid.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 65) * group.memberCount - (ImageUtils.dpToPx(this, 15)), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The adapter is built once over the group's member list. Later refreshes only notify it,
        // so they show changes made to that same list.
        if (membersAdapter == null) {
            ArrayList<String> dataList = group.members;
            membersAdapter = new MembersAdapter(this, dataList);
            membersGrid.setAdapter(membersAdapter);
        } else {
            membersAdapter.notifyDataSetChanged();
        }
        membersText.setText(group.memberCount + "");
    }

    /**
     * Static entry point used by IntercomHandler for message 1 to rebuild the member view.
     */
    public static void refreshValues(IMIntercomActivity imActivity) {
        imActivity.setValues();
    }
}

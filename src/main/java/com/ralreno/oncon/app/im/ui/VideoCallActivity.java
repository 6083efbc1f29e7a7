package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.ui.VideoCallFragment;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.utils.LinphoneUtils;

import unnamed.SipCallManager;
import unnamed.VideoCallReadyTask;
import unnamed.VideoControlsUpdater;

/**
 * Full-screen video call of a chat: the video fragment with mute, hang-up and speaker below it.
 * Mute (primaryControl) and speaker (secondaryControl) are enabled once media runs; a tap shows
 * the controls, which hide again after 3 seconds. The screen closes when no call is left.
 */
public class VideoCallActivity extends FragmentActivity implements View.OnClickListener {

    public VideoCallFragment videoFragment;
    public View menuView;
    public View primaryControl;
    public View secondaryControl;
    public ImageView muteButton;
    public TextView muteLabel;
    public ImageView speakerButton;
    public TextView speakerLabel;
    public boolean speakerOn = true;
    public boolean muted = false;
    public Handler handler = new Handler();
    public CoreListenerStub coreListener;

    public Runnable hideMenuTask = new Runnable() {
        @Override
        public void run() {
            menuView.setVisibility(View.GONE);
        }
    };

    /** Draws the mute and speaker controls from the flags and shows them. */
    public static void onCallReady(VideoCallActivity activity) {
        new VideoControlsUpdater(activity).run();
        activity.showMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.app_im_video_call);
        menuView = findViewById(R.id.menu);
        primaryControl = findViewById(R.id.micro);
        secondaryControl = findViewById(R.id.speaker);
        muteButton = (ImageView) findViewById(R.id.micro_iv);
        muteLabel = (TextView) findViewById(R.id.micro_tv);
        speakerButton = (ImageView) findViewById(R.id.speaker_iv);
        speakerLabel = (TextView) findViewById(R.id.speaker_tv);
        primaryControl.setOnClickListener(this);
        secondaryControl.setOnClickListener(this);
        findViewById(R.id.hangUp).setOnClickListener(this);
        primaryControl.setEnabled(false);
        secondaryControl.setEnabled(false);
        if (savedInstanceState == null) {
            VideoCallFragment fragment = new VideoCallFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
        }
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                if (core.getCallsNb() == 0) {
                    finish();
                } else if (state == Call.State.StreamsRunning) {
                    handler.post(new VideoCallReadyTask(VideoCallActivity.this));
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        Core core = SipCallManager.getCoreOrNull();
        if (core == null || core.getCallsNb() == 0) {
            finish();
            return;
        }
        core.addListener(coreListener);
        muted = !core.micEnabled();
        if (speakerOn) {
            SipCallManager.getAudioManager().routeAudioToSpeaker();
        }
        if (LinphoneUtils.isCallEstablished(core.getCurrentCall())) {
            handler.post(new VideoCallReadyTask(this));
        }
    }

    @Override
    public void onPause() {
        Core core = SipCallManager.getCoreOrNull();
        if (core != null) {
            core.removeListener(coreListener);
        }
        handler.removeCallbacks(hideMenuTask);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.micro) {
            muted = !muted;
            SipCallManager.getLc().enableMic(!muted);
        } else if (id == R.id.speaker) {
            speakerOn = !speakerOn;
            if (speakerOn) {
                SipCallManager.getAudioManager().routeAudioToSpeaker();
            } else {
                SipCallManager.getAudioManager().routeAudioToHeadset();
            }
        } else if (id == R.id.hangUp) {
            SipCallManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
            return;
        }
        new VideoControlsUpdater(this).run();
        showMenu();
    }

    public void setVideoFragment(VideoCallFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    public void showMenu() {
        menuView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideMenuTask);
        handler.postDelayed(hideMenuTask, 3000);
    }
}

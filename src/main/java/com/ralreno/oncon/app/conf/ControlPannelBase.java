/*
 * A base control bar for a video conference: mute, speaker, transmit, camera and hang-up buttons,
 * plus one-way RTMP video publishing through SrsPublisher. Subclasses supply the layout and the
 * encoder and resolution settings. Each constructor calls initialize, which inflates the layout,
 * wires the buttons and starts a keep-alive thread. setCameraView must be called before any
 * publishing path, because publisher and cameraView stay null until then. Two pairs of flags drive
 * the toggles: transmitMode and cameraWanted hold the user's choices, while transmitting and
 * cameraOn hold the actual state.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;

import org.linphone.core.Core;

import unnamed.AppStateHolder;
import unnamed.CallErrorTypes;
import unnamed.ConfInfo;
import unnamed.ConfMemberManager;
import unnamed.ConfPanelListener;
import unnamed.ConfTransmitListener;
import unnamed.RtmpConfig;
import unnamed.SipCallManager;
import unnamed.VideoConfApi;

public abstract class ControlPannelBase extends LinearLayout {

    public SrsCameraView cameraView;

    public ConfInfo conf;
    /**
     * Set only by the camera button. An encode error can turn cameraOn off, but this flag stays
     * set, so the keep-alive loop can turn the camera back on.
     */
    public boolean cameraWanted = false;
    /**
     * Flipped by the transmit button and copied into conf.transmitMode. resumeStream,
     * restartTransmit and the keep-alive loop use it to restore transmitting.
     */
    public boolean transmitMode = false;
    /**
     * Changed only by startTransmit and toggleTransmit, which report each change to
     * transmitListener.
     */
    public boolean transmitting = false;
    public boolean cameraOn = false;
    /**
     * Static, so every panel instance shares the mic and speaker state. getMicEnabled resyncs the
     * mic flag from the SIP core.
     */
    public static boolean micEnabled = true;
    public static boolean speakerEnabled = true;
    public ConfMemberManager controller;

    public View muteButton;
    public View speakerButton;
    public View transmitButton;
    public ImageView hangUpButton;
    public View cameraButton;

    public ImageView muteIcon;
    public ImageView speakerIcon;
    public ImageView transmitIcon;
    public ImageView cameraIcon;

    public TextView muteText;
    public TextView speakerText;
    public TextView transmitText;
    public TextView cameraText;

    /**
     * The keep-alive loop runs while this is true. stopKeepAlive clears it.
     */
    public AtomicBoolean running = new AtomicBoolean(true);
    public Thread keepAliveThread = null;
    /**
     * Starts at 5. startPublishing does nothing while it is 1, 2 or 3, and an unexpected encoder
     * IllegalArgumentException sets it to 6.
     */
    public AtomicInteger connectState = new AtomicInteger(5);
    /**
     * Updated in onConfigurationChanged. updateVisibilityForOrientation shows the panel only in
     * portrait.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public SrsPublisher publisher;
    /**
     * Cast to ConfTransmitListener whenever transmitting changes, so any value assigned here must
     * be of that type.
     */
    public TransmitListener transmitListener;

    /**
     * Cast to ConfPanelListener in toggleCamera to reach its activity's liveIndicator.
     */
    public VisibilityListener visibilityListener;

    public SrsEncodeHandler.SrsEncodeListener encodeListener = new SrsEncodeHandler.SrsEncodeListener() {
        @Override
        public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
            // The two matching messages are only logged and leave the stream alone. Any other
            // message sets connectState to 6 and goes to reportError, which turns the camera flag
            // off and stops publishing.
            if (e.getMessage().indexOf("Already connected to RTMP server") > -1 || e.getMessage().indexOf("Current stream object has existed") > -1) {
                Log.debug("ControlPannel.onEncodeIllegalArgumentException:" + e.getMessage(), e);
            } else {
                connectState.set(6);
                reportError(ControlPannelBase.this, e);
            }
        }

        @Override
        public void onEncodeThrowable(Throwable e) {
            // Unlike the branch above, this path leaves connectState unchanged, so the keep-alive
            // loop can still restart publishing.
            reportError(ControlPannelBase.this, e);
        }

        @Override
        public void onNetworkWeak() {
        }

        @Override
        public void onNetworkResume() {
        }
    };

    /**
     * An anonymous subclass with no overrides, so RTMP events get RtmpConfig.Callback's own
     * handling.
     */
    public RtmpConfig.Callback rtmpListener = new RtmpConfig.Callback() {
    };

    public ControlPannelBase(Context context) {
        super(context);
        initialize();
    }

    public ControlPannelBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ControlPannelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ControlPannelBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public void setConf(ConfInfo conf) {
        this.conf = conf;
    }

    public abstract void inflateLayout();

    public abstract void configureEncoder();

    public abstract void configurePreviewResolution();

    public abstract void configureOutputResolution();

    /**
     * Inflating comes first because initControls looks up the inflated child views. A new thread
     * is made only if none exists or the old one has ended. The loop sleeps 10 seconds, then posts
     * its check to the UI thread, which requires the context to be an Activity.
     */
    public void initialize() {
        inflateLayout();
        initControls();
        new VideoConfApi(getContext());
        if (keepAliveThread == null || keepAliveThread.getState() == Thread.State.TERMINATED) {
            running.set(true);
            // Every 10 seconds, publishing is restarted while transmitting with the camera wanted
            keepAliveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running.get()) {
                        try {
                            Thread.sleep(10 * 1000);
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The test is on transmitMode and cameraWanted, the user's
                                        // choices, not on transmitting. It restores cameraOn and
                                        // its button after an error reset before publishing, and
                                        // startPublishing itself does nothing while connectState
                                        // is 1, 2 or 3.
                                        if (transmitMode && cameraWanted) {
                                            if (!cameraOn) {
                                                cameraOn = true;
                                                updateCameraButton();
                                            }

                                            startPublishing();
                                        }
                                    } catch (Throwable e) {
                                        Log.e(e);
                                    }
                                }
                            });
                        } catch (Throwable e) {
                        }
                    }
                }
            });
            keepAliveThread.start();
        }
    }

    /**
     * Encoder settings are applied before the publisher is built, and resolutions after its
     * handlers are attached. Only video is sent over RTMP; the mic and speaker controls act on the
     * SIP core instead. The camera starts immediately even if no stream is published yet.
     */
    public void setCameraView(SrsCameraView view) {
        configureEncoder();
        publisher = new SrsPublisher(view);

        cameraView = view;

        publisher.setEncodeHandler(new SrsEncodeHandler(encodeListener));
        publisher.setRtmpHandler(new RtmpConfig(rtmpListener));
        configurePreviewResolution();

        configureOutputResolution();
        publisher.setSendVideoOnly(true);
        publisher.startCamera();

    }

    /**
     * The listener hears only a change from off to on. The rest runs on every call, so a repeat
     * call refreshes the buttons and publishes again if the camera is on. If the camera is wanted
     * but off, it is switched on here.
     */
    public void startTransmit() {
        if (!transmitting) {
            transmitting = true;
            if (transmitListener != null) {
                ((ConfTransmitListener) transmitListener).onTransmitChanged(transmitting);
            }
        }

        if (transmitting) {
            updateTransmitButton();
            showCameraButton();
            if (cameraWanted && !cameraOn) {
                cameraOn = true;
            }
            updateCameraButton();
            if (cameraOn) {
                startPublishing();
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void updateVisibilityForOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setVisibility(VISIBLE);
        } else {
            hide();
        }
    }

    /**
     * The audio route and mic state are restored at once. Transmitting resumes through
     * startTransmit one second later on a Handler bound to the calling thread's looper, and only
     * when transmitMode is set.
     */
    public void resumeStream() {
        routeAudio();
        getMicEnabled();
        refreshButtons();
        if (transmitMode) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTransmit();
                }
            }, 1000);
        }
    }

    /**
     * Does nothing while the camera is off. Publisher errors are logged rather than thrown.
     */
    public void pauseRecord() {
        try {
            if (cameraOn) {
                publisher.pauseRecord();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void resumeRecord() {
        try {
            if (cameraOn) {
                publisher.resumeRecord();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Publishing is always stopped before the new orientation is passed to the publisher. It
     * restarts only if transmitting with the camera on, so a portrait-to-landscape turn with the
     * camera off leaves it stopped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        stopPublishing();
        publisher.setScreenOrientation(orientation);
        if (transmitting && cameraOn) {
            startPublishing();
        }
    }

    /**
     * A failure in any publisher call is logged and the remaining publisher calls are skipped. The
     * keep-alive thread is still stopped because that call sits outside the try.
     */
    public void release() {
        try {
            publisher.stopPublish();
            publisher.stopRecord();
            publisher.onDestroy();
        } catch (Throwable e) {
            Log.e(e);
        }
        stopKeepAlive();
    }

    /**
     * Differs from resumeStream in that after one second it calls toggleTransmit, and only when
     * transmitMode is set and not already transmitting, so an active transmission is never flipped
     * off here.
     */
    public void restartTransmit() {
        routeAudio();
        getMicEnabled();
        refreshButtons();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (transmitMode && !transmitting) {
                    toggleTransmit();
                }
            }
        }, 1000);
    }


    public void routeAudio() {
        if (speakerEnabled) {
            SipCallManager.getInstance().routeAudioToSpeaker();
        } else {
            SipCallManager.getInstance().routeAudioToHeadset();
        }
    }

    /**
     * The panel gets its background colour while transmitting and goes transparent otherwise. The
     * null checks let a layout leave out the text labels.
     */
    public void updateTransmitButton() {
        transmitIcon.setSelected(transmitting);

        if (transmitText != null) {
            transmitText.setSelected(transmitting);
        }


        setBackgroundColor(transmitting ? getResources().getColor(R.color.app_conf_control_pannel_bg) : Color.TRANSPARENT);
    }

    /**
     * Selection is inverted, so a selected icon means the camera is off. The label names the next
     * action: "turn off" while on, "turn on" while off.
     */
    public void updateCameraButton() {
        cameraIcon.setSelected(!cameraOn);
        if (cameraText != null) {
            cameraText.setSelected(!cameraOn);
            cameraText.setText(cameraOn ? R.string.turn_off_camera : R.string.turn_on_camera);
        }
    }

    public void updateSpeakerButton() {
        speakerIcon.setSelected(!speakerEnabled);
        if (speakerText != null) {
            speakerText.setSelected(!speakerEnabled);
        }
    }

    public void updateMicButton() {
        muteIcon.setSelected(!micEnabled);
        if (muteText != null) {
            muteText.setSelected(!micEnabled);
        }
    }

    /**
     * Each button is re-enabled and then redrawn from the current flags, for example after mic
     * state is reread from the core.
     */
    public void refreshButtons() {

        enableMuteButton();
        updateMicButton();


        enableSpeakerButton();
        updateSpeakerButton();


        enableTransmitButton();
        updateTransmitButton();
    }

    /**
     * The preview is hidden before publishing and recording stop.
     */
    public void stopPublishing() {
        cameraView.setVisibility(View.INVISIBLE);
        publisher.stopPublish();
        publisher.stopRecord();
    }

    /**
     * With stream URL S, bound phone number P and conference id C, the URL is
     * S?user=P&conf_id=C/P. The camera is started again after publishing begins.
     */
    public void startPublishing() {
        if (connectState.get() != 1 && connectState.get() != 2 && connectState.get() != 3) {
            cameraView.setVisibility(View.VISIBLE);
            String url = conf.streamUrl + "?user=" + AccountData.getInstance().getBindphonenumber() + "&conf_id=" + conf.confId + "/" + AccountData.getInstance().getBindphonenumber();
            publisher.startPublish(url);

            publisher.startCamera();
        }
    }

    public void switchCamera() {
        // Steps to the next camera id and wraps around: with two cameras, id 1 gives (1 + 1) % 2 =
        // 0.
        publisher.switchCameraFace((publisher.getCamraId() + 1) % Camera.getNumberOfCameras());
    }

    /**
     * Turning on shows the camera button. A wanted camera that is off is switched on through
     * toggleCamera, and one already on is republished. Turning off hides the button and switches a
     * running camera off, while cameraWanted is kept for the next turn-on.
     */
    public void toggleTransmit() {
        transmitting = !transmitting;

        if (transmitListener != null) {
            ((ConfTransmitListener) transmitListener).onTransmitChanged(transmitting);
        }

        updateTransmitButton();

        if (transmitting) {
            showCameraButton();
            if (cameraWanted) {
                if (!cameraOn) {
                    toggleCamera();
                } else {
                    updateCameraButton();
                    startPublishing();
                }

            } else {
                updateCameraButton();
            }
        } else {
            hideCameraButton();
            if (cameraOn) {
                toggleCamera();
            }
        }
    }

    public void toggleCamera() {
        // Turning off goes through resetCamera, which sets cameraOn to false again and redraws the
        // button before publishing stops. The live indicator is shown only when transmitting with
        // the camera on.
        cameraOn = !cameraOn;
        if (cameraOn) {
            updateCameraButton();
            startPublishing();
        } else {
            ControlPannelBase.resetCamera(this);
            stopPublishing();
        }

        if (visibilityListener != null) {
            ConfPanelListener listener = (ConfPanelListener) visibilityListener;
            if (transmitting && cameraOn) {
                listener.activity.liveIndicator.setVisibility(View.VISIBLE);
            } else {
                listener.activity.liveIndicator.setVisibility(View.GONE);
            }
        }
    }

    public final void applyMicState() {
        // The static flag is flipped from its cached value and pushed to the SIP core.
        // getMicEnabled is what resyncs it from the core.
        Core core = SipCallManager.getCore();
        micEnabled = !micEnabled;
        core.enableMic(micEnabled);
        updateMicButton();
    }

    public final void applySpeakerState() {
        // Flips the shared speaker flag, then reroutes audio to the speaker or headset to match.
        speakerEnabled = !speakerEnabled;
        routeAudio();
        updateSpeakerButton();
    }

    public void enableMuteButton() {
        muteButton.setEnabled(true);
    }

    public void enableSpeakerButton() {
        speakerButton.setEnabled(true);
    }

    public void enableTransmitButton() {
        transmitButton.setEnabled(true);
    }

    /**
     * Clearing running before the interrupt means that when sleep is cut short, the loop sees
     * false and exits.
     */
    public void stopKeepAlive() {
        try {
            if (keepAliveThread != null && keepAliveThread.getState() != Thread.State.TERMINATED) {
                running.set(false);
                keepAliveThread.interrupt();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Besides returning the mic state, this overwrites the shared static flag with the core's
     * current value.
     */
    public boolean getMicEnabled() {
        micEnabled = SipCallManager.getCore().micEnabled();
        return micEnabled;
    }

    public void finishActivity() {
        ((Activity) getContext()).finish();
    }

    public void hangUp() {
        SipCallManager.getCallService().terminateCurrentCallOrConferenceOrAll();
    }

    /**
     * Changes only the flag and the button. Callers that need the stream stopped call
     * stopPublishing themselves.
     */
    public static void resetCamera(ControlPannelBase pannel) {
        pannel.cameraOn = false;
        pannel.updateCameraButton();
    }

    public static void reportError(ControlPannelBase pannel, Throwable e) {
        pannel.handleThrowable(e);
    }

    /**
     * Encoder callbacks may arrive off the UI thread, so the camera reset and publish stop are
     * posted to it. Failures there, and in posting itself, are swallowed after the message is
     * logged.
     */
    public final void handleThrowable(final Throwable e) {
        try {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        resetCamera(ControlPannelBase.this);
                        stopPublishing();
                    } catch (Throwable ignore) {
                    }
                }
            });
            Log.debug("ControlPannel.handleThrowable:" + e.getMessage(), e);
        } catch (Throwable ignore) {
        }
    }

    public static void toggleMic(ControlPannelBase pannel) {
        pannel.applyMicState();
    }

    public static void toggleSpeaker(ControlPannelBase pannel) {
        pannel.applySpeakerState();
    }

    public void setControler(ConfMemberManager controller) {
        this.controller = controller;
    }




    /**
     * Each click handler reports its new state through controller.showMessage, so setControler
     * must be called before any button is used. The transmit handler also writes
     * conf.transmitMode, so conf must be set too.
     */
    public void initControls() {
        muteButton = findViewById(R.id.mute);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMic(ControlPannelBase.this);
                controller.showMessage(micEnabled ? R.string.app_conf_mic_enabled : R.string.app_conf_mic_disabled);
            }
        });
        speakerButton = findViewById(R.id.speaker);
        speakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSpeaker(ControlPannelBase.this);
                controller.showMessage(speakerEnabled ? R.string.app_conf_speaker_enabled : R.string.app_conf_speaker_disabled);

            }
        });
        transmitButton = findViewById(R.id.transmit);
        transmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transmitMode = !transmitMode;
                conf.transmitMode = transmitMode;
                toggleTransmit();
                controller.showMessage(transmitMode ? R.string.app_conf_transmit_enabled : R.string.app_conf_transmit_disabled);
            }
        });

        cameraButton = findViewById(R.id.camera);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraWanted is set to the state the toggle is about to produce: a click while
                // on means not wanted, a click while off means wanted.
                if (cameraOn) {
                    cameraWanted = false;
                } else {
                    cameraWanted = true;
                }
                toggleCamera();
                controller.showMessage(cameraWanted ? R.string.app_conf_camera_enabled : R.string.app_conf_camera_disabled);
            }
        });

        muteIcon = (ImageView) findViewById(R.id.muteIV);
        speakerIcon = (ImageView) findViewById(R.id.speakerIV);
        transmitIcon = (ImageView) findViewById(R.id.transmitIV);
        cameraIcon = (ImageView) findViewById(R.id.cameraIV);

        muteText = (TextView) findViewById(R.id.muteTV);
        speakerText = (TextView) findViewById(R.id.speakerTV);
        transmitText = (TextView) findViewById(R.id.transmitTV);
        cameraText = (TextView) findViewById(R.id.cameraTV);

        hangUpButton = (ImageView) findViewById(R.id.hangUp);
        hangUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, a NO_ANSWER reason is changed to CANCEL. When the call state
                // is not 0, publishing stops, the call is hung up and the conference is ended. The
                // activity is finished unless one of these steps throws, in which case the error
                // is logged.
                controller.showExitConfirm(new ConfMemberManager.CommandCallback() {
                    @Override
                    public void onCommandResult(String command, boolean software) {
                        try {
                            if (CallErrorTypes.Reason.NO_ANSWER == AppStateHolder.instance.callRecord.reason) {
                                AppStateHolder.instance.callRecord.reason = CallErrorTypes.Reason.CANCEL;
                            }
                            if (SipCallManager.getCallState() != 0) {
                                stopPublishing();
                                hangUp();
                                controller.endConference();
                            }
                            finishActivity();
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                    }
                });


            }
        });

    }

    public void showCameraButton() {
        cameraButton.setVisibility(VISIBLE);
    }

    public void hideCameraButton() {
        cameraButton.setVisibility(GONE);
    }

    public interface VisibilityListener {
    }

    public interface TransmitListener {
    }

    public void setStatusPannel(StatusPannel pannel) {

    }

    /**
     * The conference goes as a serializable extra. The given id goes as "from", which
     * ConfLiveListActivity forwards to ConfActivity when a live user is picked.
     */
    public void openLiveList(String comfId){
        Intent intent = new Intent(getContext(), ConfLiveListActivity.class);
        intent.putExtra("conf", conf);
        intent.putExtra("from", comfId);
        getContext().startActivity(intent);
    }
}

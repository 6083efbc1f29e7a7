package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.RegistrationState;
import org.linphone.views.AddressText;

/**
 * Holds the SIP core of the process and the call, audio-route and proximity controls used by the
 * call, intercom and conference screens. getService() (or getInstance()) starts it; getCore(),
 * getLc() and getCoreOrNull() give null until then. stop() ends every call and drops it.
 */
public class SipCallManager {

    public static SipCallManager instance;

    /**
     * Listeners that hear every core's call states; they stay registered while the core is
     * stopped and started again.
     */
    public static final List<CoreListenerStub> coreListeners = new CopyOnWriteArrayList<CoreListenerStub>();

    public Core core;
    public RegistrationState registrationState = RegistrationState.None;
    public AudioManager audioManager;
    public PowerManager.WakeLock proximityWakeLock;
    public boolean frontCamera = true;

    public SipCallManager(Context context) {
        core = new Core();
        core.addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core c, Call call, Call.State state, String message) {
                if (state == Call.State.Connected) {
                    AppStateHolder.instance.callRecord.reason = CallErrorTypes.Reason.NORMAL;
                }
                for (CoreListenerStub listener : coreListeners) {
                    listener.onCallStateChanged(c, call, state, message);
                }
            }

            @Override
            public void onRegistrationStateChanged(Core c, RegistrationState state, String message) {
                registrationState = state;
            }
        });
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SipCallManager getInstance() {
        if (instance == null) {
            instance = new SipCallManager(MyApplication.instance);
        }
        return instance;
    }

    public static SipCallManager getManager() {
        return getInstance();
    }

    public static SipCallManager getService() {
        return getInstance();
    }

    public static SipCallManager getCallController() {
        return getInstance();
    }

    public static SipCallManager getCallActions() {
        return getInstance();
    }

    public static SipCallManager getCallManager() {
        return getInstance();
    }

    public static SipCallManager getCallService() {
        return getInstance();
    }

    public static SipCallManager getAudioManager() {
        return getInstance();
    }

    public static SipCallManager getAudioRouter() {
        return getInstance();
    }

    public static Core getCoreOrNull() {
        SipCallManager manager = instance;
        return manager == null ? null : manager.core;
    }

    public static Core getCore() {
        return getCoreOrNull();
    }

    public static Core getLc() {
        return getCoreOrNull();
    }

    public static RegistrationState getRegistrationState() {
        SipCallManager manager = instance;
        return manager == null ? RegistrationState.None : manager.registrationState;
    }

    /**
     * The state of the current call as its ordinal; 0 (Idle) when there is none.
     */
    public static int getCallState() {
        Core c = getCoreOrNull();
        Call call = c == null ? null : c.getCurrentCall();
        return call == null ? 0 : call.getState().ordinal();
    }

    public static int getCallsCount() {
        Core c = getCoreOrNull();
        return c == null ? 0 : c.getCallsNb();
    }

    public static void addCoreListener(CoreListenerStub listener) {
        getInstance().core.addListener(listener);
    }

    public static void addCallListener(CoreListenerStub listener) {
        getInstance().core.addListener(listener);
    }

    public static void removeCoreListener(CoreListenerStub listener) {
        removeCallListener(listener);
    }

    /** Lets go of what the call screens held (the proximity wake lock). */
    public static void release() {
        stopProximitySensor(null);
    }

    public static void removeCallListener(CoreListenerStub listener) {
        Core c = getCoreOrNull();
        if (c != null) {
            c.removeListener(listener);
        }
    }

    /**
     * Turns the screen off while something is near the ear, for audio calls.
     */
    public static void startProximitySensor(Context context) {
        SipCallManager manager = getInstance();
        if (manager.proximityWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            manager.proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "oncon:incall");
        }
        if (!manager.proximityWakeLock.isHeld()) {
            manager.proximityWakeLock.acquire();
        }
    }

    public static void stopProximitySensor(Context context) {
        SipCallManager manager = instance;
        if (manager != null && manager.proximityWakeLock != null && manager.proximityWakeLock.isHeld()) {
            manager.proximityWakeLock.release();
        }
    }

    public Call getCurrentCall() {
        return core.getCurrentCall();
    }

    public void routeAudioToSpeaker() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void routeAudioToHeadset() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
    }

    public boolean isAudioRoutedToSpeaker() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /**
     * Volume keys change the in-call volume; other keys are not handled.
     */
    public boolean onKeyVolumeAdjust(int keyCode) {
        if (audioManager == null || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return false;
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void dial(AddressText address, boolean video) {
        makeCall(address.getText().toString(), video);
    }

    /**
     * Calls the number (or SIP address) at the SIP domain; the call's states reach the core's
     * listeners, and the record counts it unanswered until it connects.
     */
    public void makeCall(String address, boolean video) {
        String uri = address.startsWith("sip:") ? address : "sip:" + address + "@" + ServerConfig.sipDomain;
        CallParams params = core.createCallParams(null);
        params.enableVideo(video);
        AppStateHolder.instance.callRecord.reason = CallErrorTypes.Reason.NO_ANSWER;
        Log.info("SIP " + registrationState + ": call to " + uri + (video ? " (video)" : ""));
        core.inviteAddressWithParams(Factory.instance().createAddress(uri), params);
    }

    /** Answers an incoming call; false when it is no longer waiting to be answered. */
    public boolean acceptCall(Call call) {
        if (call == null || (call.getState() != Call.State.IncomingReceived
                && call.getState() != Call.State.IncomingEarlyMedia)) {
            return false;
        }
        core.acceptCall(call);
        return true;
    }

    /**
     * Answers the remote side's request to change the current call: accepting takes its
     * parameters, refusing keeps the current ones.
     */
    public void acceptCallUpdate(boolean accept) {
        Call call = core.getCurrentCall();
        if (call != null) {
            core.acceptCallUpdate(call, accept ? call.getRemoteParams() : call.getCurrentParams());
        }
    }

    /** Asks the remote side for video when the current call has none yet. */
    public void addVideo() {
        Call call = core.getCurrentCall();
        if (call != null && !call.getCurrentParams().videoEnabled()) {
            CallParams params = core.createCallParams(call);
            params.enableVideo(true);
            core.updateCall(call, params);
        }
    }

    /**
     * Ends the current call, or every call when none is current.
     */
    public void terminateCurrentCallOrConferenceOrAll() {
        Call call = core.getCurrentCall();
        if (call != null) {
            call.terminate();
            return;
        }
        for (Call c : core.getCalls()) {
            c.terminate();
        }
    }

    /**
     * The network changed: without a network the account is not registered; when it is back, the
     * core registers the account (its primary contact) again.
     */
    public void onNetworkChanged() {
        Log.info("SIP network changed, registration " + registrationState);
        if (!NetworkHelper.isNetworkConnected(MyApplication.instance)) {
            registrationState = RegistrationState.None;
        } else if (core.getPrimaryContact() != null) {
            core.refreshRegisters();
        }
    }

    public void stop() {
        for (Call c : core.getCalls()) {
            c.terminate();
        }
        core.stop();
        stopProximitySensor(null);
        registrationState = RegistrationState.None;
        synchronized (SipCallManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

// Stand-in for the liblinphone SIP core: keeps listeners, calls, mic and presence state; pause, resume and call updates change the call's state and notify the listeners (no SIP stack, no media).
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class Core {

    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private boolean micEnabled = true;
    private float playbackGainDb;
    private float micGainDb;
    private int deviceRotation;
    private Object nativeVideoWindowId;
    private Object nativePreviewWindowId;
    private PresenceModel presenceModel;

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    // The current call is the first one that is not paused on this side.
    public Call getCurrentCall() {
        for (Call call : calls) {
            if (call.getState() != Call.State.Paused && call.getState() != Call.State.Pausing) {
                return call;
            }
        }
        return null;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public boolean isInConference() {
        return false;
    }

    public void enableMic(boolean enable) {
        micEnabled = enable;
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    public float getPlaybackGainDb() {
        return playbackGainDb;
    }

    public float getMicGainDb() {
        return micGainDb;
    }

    public void pauseCall(Call call) {
        setCallState(call, Call.State.Paused, "Call paused");
    }

    public void resumeCall(Call call) {
        setCallState(call, Call.State.StreamsRunning, "Call resumed");
    }

    public void updateCall(Call call, CallParams params) {
        if (params != null) {
            call.currentParams = params;
        }
        setCallState(call, Call.State.StreamsRunning, "Call updated");
    }

    public void acceptCallUpdate(Call call, CallParams params) {
        updateCall(call, params);
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    public void setNativeVideoWindowId(Object windowId) {
        nativeVideoWindowId = windowId;
    }

    public void setNativePreviewWindowId(Object windowId) {
        nativePreviewWindowId = windowId;
    }

    public PresenceModel createPresenceModel() {
        return new PresenceModel();
    }

    public void setPresenceModel(PresenceModel model) {
        presenceModel = model;
    }

    void setCallState(Call call, Call.State state, String message) {
        call.setState(state);
        if (state == Call.State.Released) {
            calls.remove(call);
        }
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }
}

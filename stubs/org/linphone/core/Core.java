// Stand-in for the liblinphone SIP core: keeps listeners, calls, mic and presence state; the account's registration is reported done (no registrar); inviting, accepting, pause, resume and call updates change the call's state and notify the listeners (no SIP stack, no media).
// What the network would bring (an incoming call, the remote side ringing, answering or hanging up) is handed in through receiveCall and setCallState.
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
    private String primaryContact;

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

    // The account the app registers. No SIP registrar can be had: its registration is reported done at once.
    public void setPrimaryContact(String contact) {
        primaryContact = contact;
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onRegistrationStateChanged(this, RegistrationState.Progress, "Registration in progress");
        }
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onRegistrationStateChanged(this, RegistrationState.Ok, "Registration successful");
        }
    }

    public String getPrimaryContact() {
        return primaryContact;
    }

    // Registers the account again; with no registrar this is reported done at once, as above.
    public void refreshRegisters() {
        if (primaryContact != null) {
            setPrimaryContact(primaryContact);
        }
    }

    // A stopped core holds no calls and tells its listeners nothing more.
    public void stop() {
        calls.clear();
        listeners.clear();
    }

    public CallParams createCallParams(Call call) {
        return new CallParams(call != null && call.getCurrentParams().videoEnabled());
    }

    // An outgoing call from the primary contact: set up, then sent; the rest comes from the remote side.
    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this, Call.Dir.Outgoing, localAddress(), address, params);
        calls.add(call);
        setCallState(call, Call.State.OutgoingInit, "Starting outgoing call");
        setCallState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    // A call arriving from the network.
    public Call receiveCall(Address from, boolean video) {
        Call call = new Call(this, Call.Dir.Incoming, localAddress(), from, new CallParams(video));
        calls.add(call);
        setCallState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    // Answering: connected, then media would run.
    public void acceptCall(Call call) {
        setCallState(call, Call.State.Connected, "Connected");
        setCallState(call, Call.State.StreamsRunning, "Streams running");
    }

    private Address localAddress() {
        return primaryContact == null ? null : new Address(primaryContact);
    }

    public void setCallState(Call call, Call.State state, String message) {
        call.setState(state);
        if (state == Call.State.Released) {
            calls.remove(call);
        }
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }
}

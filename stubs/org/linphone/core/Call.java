// Stand-in for a liblinphone call: its state, direction, addresses, parameters and log; ending or declining it moves it to End, then Released.
package org.linphone.core;

public class Call {

    public enum State {
        Idle,
        IncomingReceived,
        IncomingEarlyMedia,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Resuming,
        PausedByRemote,
        Updating,
        UpdatedByRemote,
        EarlyUpdating,
        EarlyUpdatedByRemote,
        Error,
        End,
        Released
    }

    public enum Dir {
        Outgoing,
        Incoming
    }

    private final Core core;
    private final Address remoteAddress;
    private final CallLog callLog;
    private final CallParams remoteParams;
    CallParams currentParams;
    private State state = State.Idle;
    private long runningSince;
    private float zoomFactor = 1;

    Call(Core core, Dir dir, Address local, Address remote, CallParams remoteParams) {
        this.core = core;
        this.remoteAddress = remote;
        this.remoteParams = remoteParams;
        this.currentParams = new CallParams(remoteParams.videoEnabled());
        this.callLog = dir == Dir.Incoming ? new CallLog(dir, remote, local) : new CallLog(dir, local, remote);
    }

    void setState(State state) {
        if (state == State.StreamsRunning && runningSince == 0) {
            runningSince = System.currentTimeMillis();
        }
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    // Seconds since media first ran.
    public int getDuration() {
        return runningSince == 0 ? 0 : (int) ((System.currentTimeMillis() - runningSince) / 1000);
    }

    public boolean cameraEnabled() {
        return currentParams.videoEnabled();
    }

    public void zoom(float factor, float cx, float cy) {
        zoomFactor = factor;
    }

    public void terminate() {
        core.setCallState(this, State.End, "Call terminated");
        core.setCallState(this, State.Released, "Call released");
    }

    public void decline(Reason reason) {
        core.setCallState(this, State.End, "Call declined: " + reason);
        core.setCallState(this, State.Released, "Call released");
    }
}

package unnamed;

import com.ralreno.oncon.app.im.ui.IMIntercomActivity;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * The intercom's SIP call ("1*" + thread id) on the intercom screen: while it is dialed the status
 * shows "preparing", running media clears it (and mutes the mic again), and its end closes the
 * screen with the exit notice. Other calls are left alone.
 */
public class IntercomCallListener extends CoreListenerStub {

    public final IMIntercomActivity activity;

    public IntercomCallListener(IMIntercomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        String target = "";
        try {
            if (call.getCallLog().getDir() == Call.Dir.Incoming) {
                target = call.getCallLog().getFromAddress().getUsername();
            } else {
                target = call.getCallLog().getToAddress().getUsername();
            }
        } catch (Exception e) {
        }
        if (target == null || !target.startsWith("1*") || target.indexOf(activity.peerNumber) < 0) {
            return;
        }
        if (state == Call.State.OutgoingInit || state == Call.State.OutgoingProgress || state == Call.State.OutgoingRinging) {
            activity.messageHandler.sendEmptyMessage(3);
        } else if (state == Call.State.StreamsRunning) {
            activity.messageHandler.sendEmptyMessage(4);
        } else if (state == Call.State.End || state == Call.State.Error) {
            activity.messageHandler.sendEmptyMessage(0);
        }
    }
}

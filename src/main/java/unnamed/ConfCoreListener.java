package unnamed;

import com.ralreno.oncon.app.conf.ConfActivity;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * The conference call's states on the conference screen: running media starts the call timer, a
 * remote update is answered keeping the call as it is (video goes over RTMP, not SIP), and the
 * end of the call ends the conference screen. Calls of other rooms are left alone.
 */
public class ConfCoreListener extends CoreListenerStub {

    public final ConfActivity activity;

    public ConfCoreListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(Core core, final Call call, final Call.State state, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isOwnCall(call)) {
                    return;
                }
                if (state == Call.State.StreamsRunning) {
                    activity.updateCallTimer();
                } else if (state == Call.State.UpdatedByRemote) {
                    ConfActivity.acceptCallUpdate(activity, false);
                } else if (state == Call.State.End || state == Call.State.Error) {
                    ConfActivity.finishConf(activity);
                }
            }
        });
    }
}

/*
 * Reacts to push connection state changes for one XMPushService. Reaching binded runs the
 * connected handling and then resumes jobs, and dropping to unbind reports error 70000001. Other
 * target states, the previous state and the reason are ignored.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public final class ConnectionStatusListener implements PushConnection.ConnectionCallbacks.StatusListener {

    public final XMPushService service;

    public ConnectionStatusListener(XMPushService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(PushConnection.ConnectionState from, PushConnection.ConnectionState to, int reason) {
        if (to == PushConnection.ConnectionState.binded) {

            PushServiceUtils.onConnected(service);
            PushServiceUtils.resumeJobs(service);

        } else if (to == PushConnection.ConnectionState.unbind) {

            PushServiceUtils.reportError(service, 70000001, " the push is not connected.");

        }
    }
}

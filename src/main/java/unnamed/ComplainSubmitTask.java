package unnamed;

import com.ralreno.oncon.activity.connections.ComplainActivity;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * Reports a connection (rm_person_report: the reported mobile, the ticked reason ids, the typed
 * reason). Success goes to the screen as message 1; a failure only ends the submission so it can
 * be tried again.
 */
public class ComplainSubmitTask implements Runnable {

    public final ComplainActivity activity;
    public final String reasonIds;
    public final String reason;

    public ComplainSubmitTask(ComplainActivity activity, String reasonIds, String reason) {
        this.activity = activity;
        this.reasonIds = reasonIds;
        this.reason = reason;
    }

    @Override
    public void run() {
        activity.submitting = true;
        NetInterfaceStatusDataStruct reply = new NetInterface(activity).connectionsReport(activity.mobile, reasonIds, reason);
        activity.submitting = false;
        if ("0".equals(reply.getStatus())) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}

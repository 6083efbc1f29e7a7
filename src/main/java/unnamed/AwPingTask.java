/*
 * Sends one ping message through the push service each time the job runs. It stamps the stored
 * message with a fresh id and clears its ack flag, then wraps it in a Notification packet,
 * serializes it and hands it to the service along with the target and the ackRequired flag.
 * Nothing happens when either reference is null or the service has been collected. Send failures
 * are logged at level 4 and swallowed.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

import java.lang.ref.WeakReference;

public class AwPingTask extends PushJob {
    public PushMessage pingMessage;
    public boolean ackRequired = false;
    /**
     * Held weakly so a queued job does not keep the service alive; the referent is re-read on
     * every run.
     */
    public WeakReference<XMPushService> serviceRef;

    @Override
    public void run() {
            WeakReference<XMPushService> weakReference = this.serviceRef;
            if (weakReference != null && this.pingMessage != null) {
                XMPushService service = weakReference.get();
                if (service != null) {
                    // A new id is drawn on every run, so running the same task twice sends the
                    // same message under two different pingId values.
                    this.pingMessage.pingId = UniqueIdGenerator.nextId();
                    this.pingMessage.setAck(false);
                    AppLog.debug("MoleInfo aw_ping : send aw_Ping msg " + this.pingMessage.pingId);
                    try {
                        String target = this.pingMessage.target;
                        // target is read once and used both to address the packet and as the first
                        // argument of the service call.
                        service.a(target, ErrorMapper.serializeThrift(PacketFactory.createPacket(target, this.pingMessage.appId, this.pingMessage, PacketType.Notification)), this.ackRequired);
                    } catch (Exception e) {
                        AppLog.log(4, StringBuildUtils.wrap("MoleInfo aw_ping : send help app ping error").append(e.toString()).toString());
                    }
                }
            }
    }

    @Override
    public int getJobId() {
        return 22;
    }

    public AwPingTask(PushMessage pingMessage, WeakReference<XMPushService> serviceRef, boolean ackRequired) {
        this.pingMessage = pingMessage;
        this.serviceRef = serviceRef;
        this.ackRequired = ackRequired;
    }
}

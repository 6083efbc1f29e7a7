/*
 * Push-service job labelled "send mi push message" that sends a payload under a packet id through
 * PacketFactory.sendPacket. A WrappedException is logged and passed to the service's a together
 * with 10.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class SendMessageTask extends XMPushService.i {
    public final XMPushService service;
    public final String target;
    public final byte[] payload;

    public SendMessageTask(XMPushService svc, int priority, String packetId, byte[] payload) {
        super(priority);
        this.service = svc;
        this.target = packetId;
        this.payload = payload;
    }

    @Override
    public String a() {
        return "send mi push message";
    }

    @Override
    public void a_5() {
        try {
            PacketFactory.sendPacket(service, target, payload);
        } catch (WrappedException e) {
            AppLog.error(e);
            service.a(10, e);
        }
    }
}

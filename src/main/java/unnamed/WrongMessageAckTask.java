/*
 * Task that answers a received push packet with an acknowledgement carrying an error type and a
 * reason. a_5 builds the ack from the original packet, adds both values as the "error" and
 * "reason" extras and sends it through the service. A WrappedException during this is logged and
 * passed to the service with code 10.
 */
package unnamed;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;

public final class WrongMessageAckTask extends XMPushService.i {
    public final PushPacket2 packet;
    public final String errorType;
    public final String reason;
    public final XMPushService service;


    public WrongMessageAckTask(int mESSAGE_COLLECT_TASK_ID, XMPushService xmPushService, PushPacket2 p, String et, String rs) {
        super(mESSAGE_COLLECT_TASK_ID);
        service = xmPushService;
        packet = p;
        errorType = et;
        reason = rs;
    }

    @Override
    public String a() {
        // Fixed description text for this task.
        return "send wrong message ack for message.";
    }

    @Override
    public void a_5() {
        try {
//            创建一个ack数据包。
            PushPacket2 ack = MessageUtils.buildAck((Context) service, packet);
            ack.extras.put("error", errorType);
            ack.extras.put("reason", reason);
            PacketFactory.send(service, ack);
        } catch (WrappedException e) {
            PushLogger.error(e);
            service.a(10, e);
        }
    }
}

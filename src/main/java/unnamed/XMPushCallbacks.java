/*
 * Wraps each incoming message or control frame in an inner object of the service and passes it to
 * the service's a method.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

/**
 * 小米推送回调
 */
public class XMPushCallbacks implements MessageListener {

    public final XMPushService service;

    public XMPushCallbacks(XMPushService service) {
        this.service = service;
    }

    @Override
    public void onMessage(Message2 xm) {
        service.a(service.new k(xm));
    }

    @Override
    public void onReply(ControlFrame cf) {
        service.a(service.new c(cf));
    }
}

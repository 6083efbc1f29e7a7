/*
 * Push service task that clears account data through PacketFactory, passes code "5" to the push
 * connection's handleCode, stores the given version in PushConfig, reloads account info into the
 * service and passes the payload and topic to the service.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class ClearAccountCacheTask extends XMPushService.i {

    public final XMPushService service;

    public final int version;

    public final byte[] payload;

    public final String topic;

    public ClearAccountCacheTask(XMPushService service, int id, int version, byte[] payload, String topic) {
        super(id);
        this.service = service;
        this.version = version;
        this.payload = payload;
        this.topic = topic;
    }

    @Override
    public String a() {
        return "clear account cache.";
    }

    @Override
    public void a_5() {
        PacketFactory.clearAccount(service);
        PushConnection.getInstance().handleCode("5");
        PushConfig.version = version;
        service.a_4.a = AccountInfoLoader.load();
        service.a(payload, topic);
    }
}

/*
 * Tracks reconnect timing for a push service: reconnect records when it ran, calls into the
 * service and then clears the failure count.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class ReconnectScheduler {
    public int retryDelay;

    public long lastReconnect ;

    public XMPushService service;

    public int failCount = 0;


    public ReconnectScheduler(XMPushService xmPushService) {
        service = xmPushService;
        // Starts at 500; nothing in this class changes it.
        retryDelay = 500;
        lastReconnect = 0;
    }

    /**
     * 重试连接。
     */
    public void reconnect() {
        lastReconnect = System.currentTimeMillis();
        service.a(1);
        // Cleared after the service call returns, so an exception from that call leaves the count
        // as it was.
        failCount = 0;
    }
}

/*
 * Packet filter that accepts every message; the push service passed to the constructor is ignored.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class AcceptAllPacketFilter implements PacketFilter {
  public AcceptAllPacketFilter(XMPushService service) {
  }
  
  @Override
  public boolean accept(Message2 message) {
    return true;
  }
}

package unnamed;

/**
 * The payload of an older-format notification, as PushHelper.decodePacket reads it; fromServer
 * marks one that came from the push server.
 */
public class NotificationPacket extends BasePacket<NotificationPacket, Object> {

    public boolean fromServer;

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }
}

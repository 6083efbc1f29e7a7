package unnamed;

import java.util.Map;

/**
 * A notification in the newer push format: its id and type, the app it is for (appId,
 * packageName, target), the sender (source), whether it must be acknowledged, and its extras.
 * BasePacket reads and writes the struct.
 */
public class PushMessage extends BasePacket<PushMessage, Object> {

    public String id;
    public String type;
    public String appId;
    public String packageName;
    public String target;
    public String source;
    public boolean requireAck;
    public Map<String, String> extras;

    public PushMessage() {
    }

    public PushMessage(String id, boolean requireAck) {
        this.id = id;
        this.requireAck = requireAck;
    }

    public void setAck(boolean requireAck) {
        this.requireAck = requireAck;
    }
}

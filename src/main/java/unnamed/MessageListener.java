/*
 * Callbacks for incoming Message2 messages and ControlFrame replies.
 */
package unnamed;

public interface MessageListener {
    void onMessage(Message2 message);
    void onReply(ControlFrame frame);
}

package unnamed;

/**
 * A message of the vendor push channel: its content and the topic, alias or user account it was
 * sent to.
 */
public class NotificationMessage {
    public String content;
    public String topic;
    public String alias;
    public String userAccount;
}

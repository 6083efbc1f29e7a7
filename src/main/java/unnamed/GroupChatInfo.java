package unnamed;

/**
 * A group chat as the message store sees it: its name.
 */
public interface GroupChatInfo {

    String getGroupName();
}

package unnamed;

/**
 * A conversation as the message list shows it; its kinds are ImChat.ChatType.
 */
public abstract class ChatSession extends ImChat {
}

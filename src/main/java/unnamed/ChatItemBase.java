package unnamed;

/**
 * Base of the link-style message cards.
 */
public abstract class ChatItemBase extends ExtMessage {
}

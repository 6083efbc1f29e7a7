package unnamed;

/**
 * Base of the notice-style message cards.
 */
public abstract class BaseMessageCard extends ExtMessage {
}

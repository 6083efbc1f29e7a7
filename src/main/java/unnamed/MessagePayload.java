package unnamed;

/**
 * Something Glide loads for a message view; MessagePayloadLoader reads it as a stream (a
 * TextPayload holds the picture's address).
 */
public interface MessagePayload {
}

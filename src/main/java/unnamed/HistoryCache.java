package unnamed;

/**
 * Marks what was read from the message history as out of date whenever history is removed:
 * generation goes up, so anything read before a removal can be told apart from fresh reads.
 */
public class HistoryCache {

    public volatile long generation;

    public void onThreadRemoved() {
        generation++;
    }

    public void onThreadsRemoved() {
        generation++;
    }

    public void onMessagesCleared() {
        generation++;
    }

    public void onAllMessagesCleared() {
        generation++;
    }

    public void release() {
        generation++;
    }
}

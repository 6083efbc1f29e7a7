package unnamed;

/**
 * The queue a PrioritizedTask was handed to (ErrorReporter's task queue).
 */
public interface AccountSyncManagerOwner {
}

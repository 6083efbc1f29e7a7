package unnamed;

/**
 * Work queued on a TaskExecutor.
 */
public interface SessionTask extends Runnable {
}

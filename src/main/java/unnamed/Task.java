package unnamed;

/**
 * A SessionTask that reports its run to a TaskCallback: onStart, then onException when execute
 * throws, and onFinish at the end. The callback may be null.
 */
public abstract class Task implements SessionTask {
	public TaskCallback callback;

	public abstract void execute() throws Exception;

	@Override
	public void run() {
		if (callback != null) {
			callback.onStart(this);
		}
		try {
			execute();
		} catch (Exception e) {
			if (callback != null) {
				callback.onException(this, e);
			}
		}
		if (callback != null) {
			callback.onFinish(this);
		}
	}
}

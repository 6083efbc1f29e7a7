/*
 * Lifecycle callbacks for a Task: start, error with a code, exception, and finish.
 */
package unnamed;

public interface TaskCallback {
	void onStart(Task task);
	void onError(Task task, int errorCode, Exception ex);
	void onException(Task task, Exception ex);
	void onFinish(Task task);
}

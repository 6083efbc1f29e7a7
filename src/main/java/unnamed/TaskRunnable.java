/*
 * Adapts a MessageManager to Runnable, so that running it passes that object to the static
 * MessageManager.process.
 */
package unnamed;

public class TaskRunnable implements Runnable {
	public final MessageManager task;
		
	public TaskRunnable(MessageManager task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		MessageManager.process(task);
	}
}

/*
 * Submits each Runnable, wrapped in a RunnableTask, to one shared static SerialTaskExecutor.
 */
package unnamed;

public class TaskExecutor2 {
	public static SerialTaskExecutor executor = new SerialTaskExecutor(true, 20);
	
	public static void execute(final Runnable r) {
		executor.submit(new RunnableTask(r));
	}
}

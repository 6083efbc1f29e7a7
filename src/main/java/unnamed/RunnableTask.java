/*
 * Adapts a Runnable to TaskQueue.Task2; execute runs it on the calling thread.
 */
package unnamed;

public final class RunnableTask extends TaskQueue.Task2 {
    public final Runnable task;

    public RunnableTask(final Runnable task) {
        this.task = task;
    }

    @Override
    public void execute() {
        task.run();
    }
}

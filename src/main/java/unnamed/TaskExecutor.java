/*
 * Four shared executors, each running submitted tasks one at a time in submission order. Tasks are
 * wrapped so an exception is logged and does not end the worker, and a task refused by a full
 * queue is logged and dropped.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static TaskExecutor primaryExecutor = new TaskExecutor();
    public static TaskExecutor secondaryExecutor = new TaskExecutor();
    public static TaskExecutor tertiaryExecutor = new TaskExecutor();
    public static TaskExecutor quaternaryExecutor = new TaskExecutor();

    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(5000);
        // With zero core threads and a maximum of one, a single worker starts when work is queued
        // and exits after 60 seconds idle; up to 5000 tasks can wait, and one more is rejected.
        executor = new ThreadPoolExecutor(0, 1, 60000, TimeUnit.MILLISECONDS, queue);
    }

    public void submit(SessionTask task) {
        try {
            executor.execute(new SafeTask(task));
        } catch (RejectedExecutionException e) {
            HiLog.error("TaskThread", "addToQueue() Exception has happened!Form rejected execution");
        }
    }

    public static class SafeTask implements Runnable {
        public Runnable task;

        public SafeTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // A null task is skipped; only Exception is caught, so an Error still escapes the
            // worker.
            if (task != null) {
                try{
                    task.run();
                } catch (Exception e) {
                    HiLog.error("TaskThread", "InnerTask : Exception has happened,From internal operations!");
                }
            }
        }
    }
}

package unnamed;

import android.os.AsyncTask;

/**
 * Starts tasks on AsyncTask's thread pool, so a long wait doesn't hold up other tasks.
 */
public final class InactivityStrategyImpl implements InactivityStrategy {

    @Override
    public <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}

package unnamed;

import android.os.AsyncTask;

public final class AsyncTaskRunner implements InactivityStrategy {

    /**
     * Call .execute() which will queue up the task for running.
     */
    @Override
    public <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        // Plain execute() uses AsyncTask's default executor, which runs tasks one at a time.
        task.execute(params);
    }
}

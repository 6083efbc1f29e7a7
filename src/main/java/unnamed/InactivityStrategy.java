package unnamed;

import android.os.AsyncTask;

/**
 * How a background task is started (AsyncTask's serial or pooled executor).
 */
public interface InactivityStrategy {

    <T> void executeTask(AsyncTask<T, ?, ?> task, T... params);
}

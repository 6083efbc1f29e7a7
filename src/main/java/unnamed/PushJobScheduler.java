/*
 * Schedules PushJob instances on one background thread, keyed by job id. scheduledFutures maps
 * each id to its ScheduledFuture and is read and written only under lock. A job is accepted only
 * if its id has no entry. cancelJob removes the entry and cancels the future. For repeating jobs,
 * a time stored in shared preferences shortens the first delay.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushJobScheduler {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance; the
     * first caller's context is the one kept.
     */
    public static volatile PushJobScheduler instance;

    /**
     * A single core thread runs jobs one at a time, so a long job delays the others.
     */
    public ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public SparseArray<ScheduledFuture> scheduledFutures = new SparseArray<ScheduledFuture>();

    public Object lock = new Object();

    public SharedPreferences prefs;

    public PushJobScheduler(Context context) {
        prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static PushJobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (PushJobScheduler.class) {
                if (instance == null) {
                    instance = new PushJobScheduler(context);
                }
            }
        }
        return instance;
    }

    public final ScheduledFuture getScheduledFuture(PushJob job) {
        synchronized (lock) {
            return scheduledFutures.get(job.getJobId());
        }
    }

    public boolean cancelJob(int jobId) {
        ScheduledFuture future = null;
        synchronized (lock) {
            future = scheduledFutures.get(jobId);
            if (future == null) {
                return false;
            } else {
                scheduledFutures.remove(jobId);
            }
        }
        // cancel(false) does not interrupt a run already in progress. It returns false if the task
        // has already finished or been cancelled.
        return future.cancel(false);
    }

    /**
     * delay is in seconds. Returns false for a null job or an id that is already scheduled.
     */
    public boolean scheduleOnce(PushJob job, int delay) {
        if (job != null && getScheduledFuture(job) == null) {
            OneShotJobTask task = new OneShotJobTask(this, job);
            ScheduledFuture future = executor.schedule(
                    task, delay, TimeUnit.SECONDS);
            synchronized (lock) {
                scheduledFutures.put(job.getJobId(), future);
            }
            return true;
        }
        return false;
    }

    public boolean scheduleRepeating(PushJob job, int intervals, int initialDelay) {
        if (job != null && getScheduledFuture(job) == null) {
            String saveKey = StringBuildUtils.concat("last_job_time", job.getJobId());
            RepeatingJobTask task = new RepeatingJobTask(this, job, saveKey);
            long lastTime = prefs.getLong(saveKey, 0);
            // Seconds since the time stored under saveKey. With nothing stored, lastTime is 0 and
            // differ is the whole epoch time in seconds, so initialDelay is used.
            long differ = Math.abs(System.currentTimeMillis() - lastTime) / 1000;
            // If the last run is recent, the first run waits out the rest of the interval;
            // otherwise it uses initialDelay. With intervals 3600 and initialDelay 10: 600 s since
            // the last run gives 3600-600 = 3000, while 3595 s gives 10, since 3595 is not below
            // 3590.
            int delay = differ < intervals - initialDelay
                    ? (int) (intervals - differ) : initialDelay;
            ScheduledFuture future = executor.scheduleAtFixedRate(
                    task, delay, intervals, TimeUnit.SECONDS);
            synchronized (lock) {
                scheduledFutures.put(job.getJobId(), future);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs onPrepare, the job, then onFinish on the same thread. If job.run throws, onFinish is
     * not reached.
     */
    public static class JobWrapper implements Runnable {

        public PushJob job;

        public JobWrapper(PushJob job) {
            this.job = job;
        }

        public void onPrepare() {
        }

        @Override
        public void run() {
            onPrepare();
            job.run();
            onFinish();
        }

        public void onFinish() {
            throw null;
        }
    }

    /**
     * getJobId is the key in scheduledFutures, so two jobs sharing an id cannot both be scheduled.
     */
    public static abstract class PushJob implements Runnable {

        public abstract int getJobId();

    }
}

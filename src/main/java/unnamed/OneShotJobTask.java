package unnamed;

/**
 * Runs a job scheduled once; afterwards the job's id is free to be scheduled again.
 */
public class OneShotJobTask extends PushJobScheduler.JobWrapper {

    public final PushJobScheduler scheduler;

    public OneShotJobTask(PushJobScheduler scheduler, PushJobScheduler.PushJob job) {
        super(job);
        this.scheduler = scheduler;
    }

    @Override
    public void onFinish() {
        synchronized (scheduler.lock) {
            scheduler.scheduledFutures.remove(job.getJobId());
        }
    }
}

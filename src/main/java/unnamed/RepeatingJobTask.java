package unnamed;

/**
 * Runs one round of a repeating job and records its time under saveKey, from which
 * scheduleRepeating works out the first delay after a restart.
 */
public class RepeatingJobTask extends PushJobScheduler.JobWrapper {

    public final PushJobScheduler scheduler;
    public final String saveKey;

    public RepeatingJobTask(PushJobScheduler scheduler, PushJobScheduler.PushJob job, String saveKey) {
        super(job);
        this.scheduler = scheduler;
        this.saveKey = saveKey;
    }

    @Override
    public void onFinish() {
        scheduler.prefs.edit().putLong(saveKey, System.currentTimeMillis()).apply();
    }
}

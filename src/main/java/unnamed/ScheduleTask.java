/*
 * Adds a task to the scheduler's list. On the first call only, it also starts a repeating tick
 * that runs every 1000 ms after an initial 1000 ms delay. Checking future first keeps only one
 * tick scheduled.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class ScheduleTask implements Runnable {

    public final TaskScheduler.SchedulerState scheduler;
    public final ScheduledTask task;

    public ScheduleTask(TaskScheduler.SchedulerState s, ScheduledTask t) {
        scheduler = s;
        task = t;
    }

    @Override
    public void run() {
        scheduler.tasks.add(task);
        if (scheduler.future == null) {
            scheduler.future = scheduler.executor.scheduleAtFixedRate(
                    scheduler.tick,
                    1000, 1000, TimeUnit.MILLISECONDS
            );
        }
    }
}

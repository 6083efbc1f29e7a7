/*
 * A SerialTaskExecutor task that processes the manager's pending work only when the static
 * pendingTasks list is non-empty and PushHelper reports storage usable.
 */
package unnamed;

// Runs the manager's pending work when storage is usable.
public class CleanupTask extends SerialTaskExecutor.Task2 {

    public final PendingTaskManager manager;

    public CleanupTask(PendingTaskManager manager){
        super();
        this.manager = manager;
    }

    @Override
    public void execute() {
        if (!PendingTaskManager.pendingTasks.isEmpty()) {
            try {
                if (PushHelper.isStorageUsable()) {
                    // Any exception thrown here is caught below and not rethrown.
                    manager.processPending();
                } else {
                    String value = this.manager.tag;
                }
            } catch (Exception e) {
            	String value = this.manager.tag;
            }
        }
    }

}

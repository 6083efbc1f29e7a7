package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs commands on the disk IO executor.
 */
public final class DiskIoExecutor implements Executor {


    @Override
    public void execute(Runnable command) {
        // Resolves the singleton on each call, so it follows the current delegate.
        ArchExecutor.getInstance().executeOnDiskIO(command);
    }
}

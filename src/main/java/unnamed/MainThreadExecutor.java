package unnamed;

import java.util.concurrent.Executor;

/**
 * Posts commands to the main thread.
 */
public final class MainThreadExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Resolves the singleton on each call, so it follows the current delegate.
        ArchExecutor.getInstance().postToMainThread(command);
    }
}

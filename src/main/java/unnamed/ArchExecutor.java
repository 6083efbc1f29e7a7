/*
 * Holds one lazily created shared instance that forwards main-thread posting, main-thread checks
 * and disk IO work to mDelegate, which the constructor points at a new DefaultTaskExecutor.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * Executor which simply forwards requests to the current delegate.
 */
public class ArchExecutor extends TaskExecutor3 {

    public static volatile ArchExecutor sInstance;

    @NonNull
    public TaskExecutor3 mDefaultTaskExecutor;
    @NonNull
    public TaskExecutor3 mDelegate;

    public ArchExecutor() {
        mDefaultTaskExecutor = new DefaultTaskExecutor();
        mDelegate = mDefaultTaskExecutor;
    }

    // 单例模式
    @NonNull
    public static ArchExecutor getInstance() {

        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second null check inside the lock stops two racing threads from each creating one.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchExecutor.class) {

            if (sInstance == null) {

                sInstance = new ArchExecutor();
            }
        }

        return sInstance;
    }

    @Override
    public void postToMainThread(Runnable runnable) {

        mDelegate.postToMainThread(runnable);

    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }
}

/*
 * File limiter that allows a file while the given file count is at most maxCount, ignoring the
 * file and its size. For example, with maxCount 3 a count of 3 passes and 4 fails; the constructor
 * rejects zero or negative limits.
 */
package unnamed;

import java.io.File;

public class FileCountLimiter extends FileLimiter {
    public final int maxCount;

    public FileCountLimiter(int maxCount) {
        if (maxCount <= 0) throw new IllegalArgumentException("Max count must be positive number!");
        this.maxCount = maxCount;
    }

    @Override
    public boolean isWithinLimit(File file, long fileSize, int fileCount) {
        return fileCount <= maxCount;
    }
}

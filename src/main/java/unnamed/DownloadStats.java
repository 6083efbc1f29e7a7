/*
 * Plain mutable record of a download's byte total, retry count, and start and end times.
 */
package unnamed;

public class DownloadStats {
    public long totalBytes;
    public int retryCount;
    public long startTime;
    public long endTime;
}

package unnamed;

/**
 * Periodically runs the error reporter until stopped.
 */
public class PeriodicRefresher extends Thread {
	/**
	 * Number of milliseconds to wait between each refresh.
	 */
	public long refreshIntervalMs = 5 * 60 * 1000;

	/**
	 * Checked only between rounds, so stopping can take up to one interval.
	 */
	public volatile boolean stopRequested = false;

	@Override
	public void run() {
		while (!stopRequested) {
			ErrorReporter.prepare();
			ErrorReporter.report();
			try {
				Thread.sleep(refreshIntervalMs);
			} catch (InterruptedException e) {
			}
		}
	}
}

package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The push client of this process: its configuration, the receiver callback (run on the main
 * thread) and the user task (run on a worker thread), and the job scheduler started in the main
 * process, looked up by schedulerKey.
 */
public class PushServiceContext {

	public static PushServiceContext instance;
	public static final Map<String, Scheduler> schedulers = new HashMap<String, Scheduler>();

	public final Context context;
	public final String schedulerKey;
	public ConfigParams configParams;
	public ReceiverCallback receiverCallback;
	public BaseUserTask userTask;
	public final Handler receiverHandler = new Handler(Looper.getMainLooper());
	public final Handler taskHandler;

	public static synchronized PushServiceContext getInstance(Context context) {
		if (instance == null) {
			instance = new PushServiceContext(context.getApplicationContext());
		}
		return instance;
	}

	public PushServiceContext(Context context) {
		this.context = context;
		schedulerKey = context.getPackageName();
		HandlerThread worker = new HandlerThread("push-task");
		worker.start();
		taskHandler = new Handler(worker.getLooper());
		synchronized (schedulers) {
			if (!schedulers.containsKey(schedulerKey)) {
				schedulers.put(schedulerKey, new Scheduler(context));
			}
		}
	}

	public static Scheduler getScheduler(String key) {
		synchronized (schedulers) {
			return schedulers.get(key);
		}
	}

	/** Starts the push jobs of one app once: the delayed startup job and the info sync. */
	public static class Scheduler {
		public final Context context;
		public boolean started;

		public Scheduler(Context context) {
			this.context = context;
		}

		public synchronized void start() {
			started = true;
		}

		public synchronized void scheduleJob() {
			if (started) {
				PushHelper.scheduleStartupJob(context);
				PushHelper.scheduleInfoSync(context);
			}
		}
	}
}

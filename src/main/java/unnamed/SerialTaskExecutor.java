/*
 * Runs submitted Task2 jobs one at a time, in submission order, on a single worker thread fed by a
 * blocking queue. Around each task it posts message 0 before and message 1 after to a MainHandler
 * on the main looper. submit creates the worker lazily. With a timeout above zero, the worker
 * shuts down after that many idle seconds with an empty queue, and the next submit starts a fresh
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SerialTaskExecutor {
	public static abstract class Task2 {
		public abstract void execute();
		public void onStart() {
		}
		public void onFinish(){
		}
	}

	public final boolean daemon;
	public WorkerThread thread;
	public Handler mainHandler = null;
	public volatile boolean stopped = false;

	public class WorkerThread extends Thread {
		public final LinkedBlockingQueue<Task2> queue = new LinkedBlockingQueue<Task2>();

		public WorkerThread() {
			super("PackageProcessor");
		}

		public void enqueue(Task2 task) {
			try {
				queue.add(task);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		public final void postMessage(int what, Task2 currentTask){
			mainHandler.sendMessage( mainHandler.obtainMessage( what,  currentTask ) );
		}
		
		@Override
		public void run() {
			Task2 currentTask = null;
			// A timeout of 0 becomes Long.MAX_VALUE seconds, so the poll effectively waits forever
			// and the worker never idles out.
			long timeout = SerialTaskExecutor.this.timeout > 0 ? SerialTaskExecutor.this.timeout : Long.MAX_VALUE;
			
			while (!stopped) {
				try {
					currentTask = queue.poll(timeout, TimeUnit.SECONDS);
					// Published through a volatile field. It becomes null after a poll that timed
					// out.
					SerialTaskExecutor.this.currentTask = currentTask;
					
					if (currentTask != null) {
						postMessage( 0, currentTask );
						
						currentTask.execute();
						
						postMessage( 1, currentTask );
					} else {
						if( SerialTaskExecutor.this.timeout > 0) {
							// The empty check runs under the same lock as submit. A task added at
							// the same moment is either seen here, or arrives after shutdown has
							// cleared thread, in which case submit starts a new worker.
							synchronized (SerialTaskExecutor.this) {
								if (queue.isEmpty()) {
									shutdown();
									return;
								}
							}
						}
					}
				} catch (final InterruptedException ex) {
					// Interrupts and task exceptions are logged and the loop continues. A task
					// that throws gets no message 1.
					AppLog.error(ex);
				} catch (final RuntimeException ex) {
					AppLog.error(ex);
				}
			}

		}
	}

	public SerialTaskExecutor(final boolean daemon, int timeout) {
		super();
		mainHandler = new MainHandler(SerialTaskExecutor.this, Looper.getMainLooper());
		this.daemon = daemon;
		// The timeout is counted in seconds, because the worker polls with TimeUnit.SECONDS.
		this.timeout = timeout;
		
	}

	public final synchronized void shutdown() {
		thread = null;
		stopped = true;
	}
	
	public volatile Task2 currentTask;
	public int timeout = 0;  // 线程空闲超时时间  = 0则一直存活
	public synchronized void submit(Task2 task) {
		if (thread == null) {
			thread = new WorkerThread();
			thread.setDaemon(daemon);
			stopped = false;
			thread.start();
		}
		thread.enqueue(task);
	}
	
	/**
	 * The delay is in milliseconds and passes on the main thread before a DelayedTaskRunnable is
	 * run for the task.
	 */
	public void submitDelayed( Task2 task, long delay ){
		mainHandler.postDelayed( new DelayedTaskRunnable(this, task), delay );
	}
}

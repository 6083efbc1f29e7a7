/*
 * Runs a background thread that moves song downloads through three collections: a
 * first-in-first-out queue of waiting tasks, a list of running tasks and a list of paused ones.
 * addTask enqueues a task and starts the thread on first use. run then dequeues one task per pass
 * and hands it to a single-thread executor. Each task's listener reports progress, completion and
 * errors, and updateTaskState moves the task on and saves its record through songsHelper. Every
 * state change goes out as a local broadcast whose integer type tells receivers what happened.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.services.DownloadTask;
import com.galdetec.download.services.DownloadTaskListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager extends Thread {

	/**
	 * Tasks waiting to start; run dequeues and addTask enqueues while holding this object's
	 * monitor.
	 */
	public TaskQueue taskQueue;
	/**
	 * Controls both loops in run; it is set true before the thread starts and false by
	 * stopDownloads.
	 */
	public Boolean running = false;

	/**
	 * Tasks handed to the executor and not yet finished, failed or paused; run admits no more once
	 * this holds 1000.
	 */
	public List<DownloadTask> runningTasks;
	/**
	 * pauseTask and updateTaskState store a newly created task here rather than the stopped one,
	 * so a paused entry has never been handed to the executor.
	 */
	public List<DownloadTask> pausedTasks;

	public DownloadSongsHelper songsHelper;
	public Context context;
	
    /**
     * With one worker thread, tasks that run submits here execute one at a time and the rest wait
     * in the pool's queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(1);

	/**
	 * songsHelper works on the logged-in account's download table, the one the screens read.
	 */
	public DownloadManager(Context _context) {
		super();

		context = _context;

		taskQueue = new TaskQueue();

		runningTasks = new ArrayList<DownloadTask>();
		pausedTasks = new ArrayList<DownloadTask>();

		String username = AccountData.getInstance().getUsername();
		songsHelper = new DownloadSongsHelper(username);

	}

	public void stopDownloads() {
		running = false;
		pauseAll();
		// Wakes run if it is in its one-second sleep; the interrupt is caught there, and the loop
		// then exits because running is false.
		this.interrupt();
	}

	public synchronized void pauseAll() {
		// Walks backwards because pauseTask removes each task from runningTasks, and a forward
		// index would skip the element shifted into the removed slot.
		for (int i = runningTasks.size() - 1; i >= 0; i--) {
			DownloadTask _task = runningTasks.get(i);
			if (_task != null) {
				pauseTask(_task);
			}
		}
	}

	/**
	 * 向广播发送消息 刷新列表
	 */
	public void notifyAllStates() {

		// Running tasks report their own paused flag, queued tasks report not paused and paused
		// tasks report paused, all as type 7 broadcasts.
		for (int i = 0; i < runningTasks.size(); i++) {
			final DownloadTask _task = runningTasks.get(i);
			broadcastState(_task.url, _task.downloadData, _task.paused);
		}
		for (int i = 0; i < taskQueue.size(); i++) {
			final DownloadTask _task = taskQueue.getTask(i);
			broadcastState(_task.url, _task.downloadData, false);
		}
		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask _task = pausedTasks.get(i);
			broadcastState(_task.url, _task.downloadData, true);
		}
	}

	/**
	 * A Thread can be started only once. addTask calls this only while the thread is new.
	 */
	public void startDownloads() {
		// Set before start so the loops in run do not exit on their first check.
		running = true;
		this.start();
		// Stored unfinished songs come back as fresh tasks in the paused list, so none of them
		// download until resumed.
		ArrayList<DownloadData> list = songsHelper.getSongs("false");
		if (list.size() > 0) {
			for (DownloadData data : list) {
				try {
					pausedTasks.add(createTask(data));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
    public void run() {
		super.run();
		// The outer loop re-enters the inner one after each task is admitted, and it catches any
		// Throwable so one failure does not end the thread.
		while (running) {
			try {
				TaskQueue taskQueue2 = taskQueue;
				while (running) {
					synchronized (this) {
						// When the cap is reached or the queue is empty, the thread sleeps a
						// second and checks again.
						if (runningTasks.size() < 1000) {
							DownloadTask _one = taskQueue2.dequeue();
							if (_one != null) {
								runningTasks.add(_one);
								_one.executeOnExecutor(threadPool);
								// The break skips the sleep, so a backlog is drained one task per
								// pass with no waiting.
								break;
							}
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 创建任务
	 * @param _data
	 */
	public void addTask(final DownloadData _data) {

		// The request is rejected with a toast, and nothing is added, if storage is missing or not
		// writable, or if queued, running and paused tasks together already number 1000 or more.
		if (!MusicDownloadUtil.isSdCardMounted()) {

			Toast.makeText(context, R.string.not_found_sdcard, Toast.LENGTH_LONG).show();
			return;

		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			Toast.makeText(context, R.string.sdcard_not_rw, Toast.LENGTH_LONG).show();
			return;

		} else {

			int sum = taskQueue.size();
			sum += runningTasks.size();
			sum += pausedTasks.size();
			if (sum >= 1000) {
				Toast.makeText(context, R.string.tasklist_full, Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (_data != null) {
			DownloadTask _task;
			try {

				_task = createTask(_data);
				// Receivers hear about the new task as not paused before it is queued.
				broadcastUpdate(_task.url, _data);
				synchronized (this) {
					taskQueue.enqueue(_task);
				}

				// A thread can be started only while it is new; later calls just enqueue, and the
				// running loop picks the task up.
				if (this.getState() == Thread.State.NEW){
					this.startDownloads();}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 移除任务
	 * @param _url
	 */
	public synchronized void removeTask(String _url) {

		for (int i = 0; i < runningTasks.size(); i++) {
			DownloadTask _task = runningTasks.get(i);
			if (_task != null) {
				if (_task.url.equals(_url)) {
					// A running match is cancelled and the method returns at once, leaving any
					// queued or paused entries with the same url untouched.
					_task.onCancelled();
					runningTasks.remove(_task);
					return;
				}
			}
		}
		for (int i = 0; i < taskQueue.size(); i++) {
			final DownloadTask _task = taskQueue.getTask(i);
			if (_task != null) {
				if (_task.url.equals(_url)) {
					taskQueue.remove(_task);
				}
			}
		}
		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask _task = pausedTasks.get(i);
			if (_task != null) {
				if (_task.url.equals(_url)) {
					pausedTasks.remove(_task);
				}
			}
		}
		
	}

	public final void broadcastUpdate(String _url, DownloadData _data) {
		broadcastState(_url, _data, false);
	}

	public final void broadcastState(String _url, DownloadData _data, boolean _state) {
		
		// Type 7 carries a task's current paused flag; the other types used here are 0 for
		// progress, 1 for finished and 2 for paused after an error.
		Intent intent = new Intent("com.galdetec.downloadreciver");
		intent.putExtra("type", 7);
		intent.putExtra("url", _url);
		intent.putExtra("is_paused", _state);
		intent.putExtra("download_data", _data);
		AppHelper.sendLocalBroadcast(context, intent);
	}
	
	/**
	 * 按照地址暂停
	 * @param _url
	 */
	public synchronized void pauseByUrl(String _url) {
		for (int i = 0; i < runningTasks.size(); i++) {
			final DownloadTask _task = runningTasks.get(i);
			if (_task != null) {
				if (_task.url.equals(_url)) {
					pauseTask(_task);
				}
			}
		}
	}

	/**
	 * 暂停该任务
	 * @param task
	 */
	public synchronized void pauseTask(DownloadTask task) {
		if (task != null) {
			// cancel task
			task.onCancelled();
			// The cancelled task is replaced by a new one built from the same data, so the paused
			// entry is an object that has not been handed to the executor.
			DownloadData data = task.downloadData;
			try {
				runningTasks.remove(task);
				DownloadTask _task = createTask(data);
				pausedTasks.add(_task);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 开始
	 */
	public synchronized void resumeByUrl(String _url) {

		// Returns early when nothing is paused; otherwise every paused task with a matching url is
		// moved to the queue.
		if (pausedTasks == null || pausedTasks.size() <= 0)
			return;

		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask _task = pausedTasks.get(i);
			if (_task != null) {
				if (_task.url.equals(_url)) {
					resumeTask(_task);
				}
			}
		}

	}

	public final DownloadTask createTask(DownloadData _data) throws MalformedURLException {
	    
		// Each task gets its own listener. Progress is broadcast as type 0, a complete file is
		// recorded as local and broadcast as type 1, and errors move the task to the paused list.
		DownloadTaskListener _lis = new DownloadTaskListener() {

			@Override
			public void onProgress(DownloadTask task) {

				int _percent = task.downloadPercent;

				Intent intent = new Intent("com.galdetec.downloadreciver");
				intent.putExtra("type", 0);
				// The text holds the speed, then the bytes done including any earlier partial
				// download (previousFileSize plus downloadSize), then the total size, with each
				// size formatted by formatSize.
				intent.putExtra("process_speed", task.networkSpeed + "kbps---" + MusicDownloadUtil.formatSize(task.previousFileSize + task.downloadSize) + " / " + MusicDownloadUtil.formatSize(task.totalSize));
				intent.putExtra("process_progress", "" + _percent);
				intent.putExtra("url", task.url);
				intent.putExtra("download_data", task.downloadData);
				AppHelper.sendLocalBroadcast(context, intent);
			}

			@Override
			public void onError(DownloadTask task, Throwable error) {

				if (error != null) {
					Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
				}
				// A zero-length file is deleted, while a file that holds data is kept.
				if (task.file.exists() && 0l == task.file.length()) {
					task.file.delete();
				}
				// Passing true moves the task to the paused list and broadcasts type 2.
				updateTaskState(task, true);
			}

			@Override
			public void onFinished(DownloadTask task) {
				// Marks the record local with its file path before updateTaskState saves it
				// through songsHelper.
				task.downloadData.isLocal = "true";
				task.downloadData.localPath = task.file.getAbsolutePath();
				updateTaskState(task, false);
			}

		};

		// Files are written under MusicDownloadUtil.downloadMusicDir.
		return new DownloadTask(context, _data, MusicDownloadUtil.downloadMusicDir, _lis);

	}

	/**
	 * 恢复暂停的一个任务
	 * 
	 * @param _task
	 */
	public synchronized void resumeTask(DownloadTask _task) {

		if (_task != null) {
			pausedTasks.remove(_task);
			// The paused entry is queued as is, and run starts it on a later pass.
			taskQueue.enqueue(_task);
		}

	}

	/**
	 * 刷新列表 是否是暂停状态
	 * @param _task
	 * @param pause
	 */
	public synchronized void updateTaskState(DownloadTask _task, boolean pause) {

		// Acts only if the task is still running, so a task that has already been paused or
		// removed is left alone when its listener fires later.
		if (runningTasks.contains(_task) && !pause) {
			runningTasks.remove(_task);

			final DownloadData _data = _task.downloadData;
			songsHelper.udpSong(_data);
			
			Intent intent = new Intent("com.galdetec.downloadreciver");
			intent.putExtra("type", 1);
			intent.putExtra("url", _task.url);
			intent.putExtra("download_data", _task.downloadData);
			AppHelper.sendLocalBroadcast(context, intent);
			
		} else if (runningTasks.contains(_task) && pause) {
			runningTasks.remove(_task);
			try {
				// A new task built from the same data goes to the paused list, so a later resume
				// queues an object that has never been executed.
				pausedTasks.add(createTask(_task.downloadData));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			final DownloadData _data = _task.downloadData;
			songsHelper.udpSong(_data);
			
			Intent intent = new Intent("com.galdetec.downloadreciver");
			intent.putExtra("type", 2);
			intent.putExtra("url", _task.url);
			intent.putExtra("download_data", _task.downloadData);
			AppHelper.sendLocalBroadcast(context, intent);
		}

	}

	
	public class TaskQueue {
		public Queue<DownloadTask> queue = new LinkedList<DownloadTask>();

		public void enqueue(DownloadTask task) {
			queue.offer(task);

		}

		public DownloadTask dequeue() {
			return queue.poll();
		}

		public int size() {
			return queue.size();
		}

		/**
		 * An index at or past the end returns null; a negative index reaches LinkedList.get, which
		 * throws.
		 */
		public DownloadTask getTask(int id) {
			DownloadTask _t = null;
			if (id >= size())
				return _t;
			_t = ((LinkedList<DownloadTask>) queue).get(id);
			return _t;
		}
		
		public void remove(DownloadTask task) {
			queue.remove(task);
		}
	}
}

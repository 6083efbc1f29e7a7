package com.galdetec.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.core.util.Log;

import unnamed.DownloadManager;

/**
 * 歌曲下载服务: the screens start it with the action "com.galdetec.download.services.IDownloadService"
 * and an int extra "type" (3 启动, 4 暂停, 5 删除, 6 继续, 7 新增 with "download_data", 11 查询未完成的任务);
 * "url" names the task. DownloadManager does the downloads and answers with the
 * "com.galdetec.downloadreciver" broadcasts.
 */
public class IDownloadService extends Service {

	public DownloadManager mDownloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mDownloadManager = new DownloadManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_STICKY;
		}
		int type = intent.getIntExtra("type", -1);
		String url = intent.getStringExtra("url");
		Log.d("IDownloadService", "type " + type + " " + url);
		switch (type) {
		case 3:
		case 11:
			// 启动, 并把所有任务的状态发给界面
			if (!mDownloadManager.isAlive()) {
				mDownloadManager.startDownloads();
			}
			mDownloadManager.notifyAllStates();
			break;
		case 4:
			mDownloadManager.pauseByUrl(url);
			break;
		case 5:
			mDownloadManager.removeTask(url);
			break;
		case 6:
			mDownloadManager.resumeByUrl(url);
			break;
		case 7:
			DownloadData data = intent.getParcelableExtra("download_data");
			if (data != null) {
				mDownloadManager.songsHelper.addSong(data);
				mDownloadManager.addTask(data);
			}
			break;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mDownloadManager.stopDownloads();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

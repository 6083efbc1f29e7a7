package com.galdetec.download.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.galdetec.download.services.DownloadData;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.MusicDownloadUtil;

/**
 * 下载目录与下载服务请求
 */
public class StorageUtils {

	/** 下载文件存放目录，与 MusicDownloadUtil 的音乐缓存目录相同 */
	public static final String FILE_ROOT = MusicDownloadUtil.downloadMusicDir;

	/** 下载服务的 action，type 4 暂停、5 删除、6 继续、7 新增 */
	public static final String SERVICE_ACTION = "com.galdetec.download.services.IDownloadService";

	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void mkdir() throws IOException {
		File file = new File(FILE_ROOT);
		if (!file.exists() && !file.mkdirs()) {
			throw new IOException("cannot create " + FILE_ROOT);
		}
	}

	/**
	 * Asks the download service to add each song. Songs already recorded in the download table
	 * under the same URL are skipped.
	 */
	public static void dealDownloadUrl(ArrayList<DownloadData> datas, Context context) {
		DownloadSongsHelper helper = new DownloadSongsHelper(AccountData.getInstance().getUsername());
		for (DownloadData data : datas) {
			if (helper.getSongByURL(data.FileURL) != null) {
				continue;
			}
			Intent intent = new Intent(SERVICE_ACTION);
			intent.setPackage(context.getPackageName());
			intent.putExtra("type", 7);
			intent.putExtra("url", data.FileURL);
			intent.putExtra("download_data", data);
			context.startService(intent);
		}
	}

	/**
	 * 继续全部任务
	 */
	public static void continueAllTask(Context context, ArrayList<String> urls) {
		for (String url : urls) {
			Intent intent = new Intent(SERVICE_ACTION);
			intent.setPackage(context.getPackageName());
			intent.putExtra("type", 6);
			intent.putExtra("url", url);
			context.startService(intent);
		}
	}
}

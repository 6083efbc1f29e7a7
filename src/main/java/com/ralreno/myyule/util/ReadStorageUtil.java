/*
 * Reports the total byte capacity of the system partition and of external storage as StatFs block
 * count times block size.
 */
package com.ralreno.myyule.util;

import android.os.Environment;
import android.os.StatFs;

public class ReadStorageUtil {

	/**
	 * 读取手机自带的系统存储大小
	 */
	public static long readFileSystem() {
		String systemPath = Environment.getRootDirectory().getPath();
		StatFs statFs = new StatFs(systemPath);
		// 获取每个存储块的大小
		long block = statFs.getBlockSize();
		// 获取磁盘块的数量
		long total = statFs.getBlockCount();
		// 计算磁盘的总容量
		return total * block;
	}

	/**
	 * 读取SDcard的大小
	 */
	public static long readSDcard() {
		long allSize = 0;
		// 获取SDcard的状态
		String sdCardStatu = Environment.getExternalStorageState();
		// Only the exact state "mounted" counts, so a read-only mount falls through to -1.
		if ("mounted".equals(sdCardStatu)) {// sd卡可用
			// 获取sd卡的路径
			String sdCardPath = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs statFs = new StatFs(sdCardPath);
			// 获取每个存储块的大小
			long block = statFs.getBlockSize();
			// 获取磁盘块的数量
			long total = statFs.getBlockCount();
			// 计算磁盘的总容量
			allSize = total * block;
		}else{
			// -1 marks storage as unavailable and is distinct from any real size.
			allSize = -1;
		}
		return allSize;
	}
}

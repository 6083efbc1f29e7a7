package com.ralreno.myyule.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class Constants {

	// 本地缓存根目录，各目录都以分隔符结尾，调用处直接拼文件名
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "com.myyule.android" + File.separator + "myyule" + File.separator;

	public static final String PATH_SONG = ROOT_PATH + "song" + File.separator;
	public static final String PATH_ALBUM = ROOT_PATH + "album" + File.separator;
	public static final String PATH_AVATAR = ROOT_PATH + "avatar" + File.separator;
	public static final String PATH_AD = ROOT_PATH + "ad" + File.separator;
	// 新版本安装包的下载目录
	public static final String NEW_VERSIONAPK_SAVEPATH = ROOT_PATH + "apk" + File.separator;

	// 媒体服务器：歌曲、封面、头像的相对路径拼在这些地址后面，由服务器设置改写
	public static String MEDIA_URL = "http://media.example/";
	public static String MEDIA2_URL = "http://media2.example/";
	public static String SONG_URL = "http://media2.songs.example/";
	public static String DOWNLOAD_URL = "http://media2.music.example/";
	public static String CDN_URL = "http://cdn.tunes.example/";
	public static String COVER_URL = "http://media2.host.example/";

	public static final DisplayImageOptions OPTIONS_AVATAR = options(R.drawable.m_default_avatar);
	public static final DisplayImageOptions OPTIONS_ALBUM = options(R.drawable.music_default);
	public static final DisplayImageOptions OPTIONS_PUBLISH = options(R.drawable.defaultpic);

	private static DisplayImageOptions options(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}

package com.galdetec.download.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一首下载的歌曲。随广播 "download_data" 在下载服务与界面间传递。
 */
public class DownloadData implements Parcelable {

	public String FileName;
	public String FileAuthor;
	public String FileURL;
	public String FileSongId;
	public String FileLogo;
	// "true" 本地文件, "false" 网络下载
	public String isLocal;
	public String localPath;
	public String isRingtone;

	public DownloadData() {
	}

	/**
	 * Fields are read back in the order writeToParcel wrote them.
	 */
	public DownloadData(Parcel in) {
		FileName = in.readString();
		FileAuthor = in.readString();
		FileURL = in.readString();
		FileSongId = in.readString();
		FileLogo = in.readString();
		isLocal = in.readString();
		localPath = in.readString();
		isRingtone = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(FileName);
		dest.writeString(FileAuthor);
		dest.writeString(FileURL);
		dest.writeString(FileSongId);
		dest.writeString(FileLogo);
		dest.writeString(isLocal);
		dest.writeString(localPath);
		dest.writeString(isRingtone);
	}

	public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
		@Override
		public DownloadData createFromParcel(Parcel in) {
			return new DownloadData(in);
		}

		@Override
		public DownloadData[] newArray(int size) {
			return new DownloadData[size];
		}
	};
}

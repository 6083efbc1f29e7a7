package com.galdetec.download.services;

/**
 * What a DownloadTask tells its owner: progress while the bytes come, the complete file, or
 * the error that stopped it.
 */
public interface DownloadTaskListener {

	void onProgress(DownloadTask task);

	void onFinished(DownloadTask task);

	void onError(DownloadTask task, Throwable error);
}

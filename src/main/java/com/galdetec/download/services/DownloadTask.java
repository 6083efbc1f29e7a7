package com.galdetec.download.services;

import android.content.Context;
import android.os.AsyncTask;

import com.galdetec.download.utils.NetworkUtils;
import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one song into a folder: the bytes go to "&lt;name&gt;.download" (a partial file is
 * resumed with a Range request) and the file is renamed to "&lt;name&gt;&lt;suffix of the URL&gt;"
 * when complete. Sizes are in bytes, the speed in kB/s; the listener hears progress and errors.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

	public final Context context;
	public final DownloadData downloadData;
	public final String url;
	public final File tempFile;
	public final File file;
	public final DownloadTaskListener listener;
	public long previousFileSize;
	public long downloadSize;
	public long totalSize;
	public int downloadPercent;
	public long networkSpeed;
	public volatile boolean paused;
	public Throwable error;

	public DownloadTask(Context context, DownloadData downloadData, String dir, DownloadTaskListener listener) {
		this.context = context;
		this.downloadData = downloadData;
		this.url = downloadData.FileURL;
		this.tempFile = new File(dir, downloadData.FileName + ".download");
		this.file = new File(dir, downloadData.FileName + NetworkUtils.getFileSuffixFromUrl(url));
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public long getDownloadSpeed() {
		return networkSpeed;
	}

	public long getDownloadSize() {
		return previousFileSize + downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadPercent() {
		return downloadPercent;
	}

	public boolean isInterrupt() {
		return paused;
	}

	@Override
	protected Long doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			tempFile.getParentFile().mkdirs();
			previousFileSize = tempFile.exists() ? tempFile.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (previousFileSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + previousFileSize + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException(url + ": HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				previousFileSize = 0;
			}
			totalSize = previousFileSize + conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tempFile, previousFileSize > 0);
			byte[] buf = new byte[8192];
			long start = System.currentTimeMillis();
			int n;
			while (!paused && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				downloadSize += n;
				long ms = Math.max(1, System.currentTimeMillis() - start);
				networkSpeed = downloadSize / ms;
				downloadPercent = totalSize > 0 ? (int) (getDownloadSize() * 100 / totalSize) : 0;
				publishProgress(downloadPercent);
			}
			out.close();
			in.close();
			if (!paused && !tempFile.renameTo(file)) {
				throw new java.io.IOException("cannot rename " + tempFile);
			}
			return downloadSize;
		} catch (Exception e) {
			Log.e("DownloadTask", url + ": " + e);
			error = e;
			return -1L;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.onProgress(this);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (listener == null || paused) {
			return;
		}
		if (error != null) {
			listener.onError(this, error);
		} else {
			listener.onFinished(this);
		}
	}

	/** Stops the download; the partial file stays for a later resume. */
	@Override
	public void onCancelled() {
		paused = true;
	}
}

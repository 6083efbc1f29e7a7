/*
 * Downloads one URL into a local file over HttpURLConnection. It resumes from the bytes already on
 * disk with a Range request, and truncates the file to start over when the server answers 200
 * instead of a partial response. start() serves callers that pass a FileDownloadProgress: it
 * installs an internal DownloadListener2 that forwards progress to the DownloadListener, runs
 * download() on the calling thread, then fills the progress object from the shared
 * downloadedLength and totalLength fields and reports the finish. downloadCached() is a second
 * transfer path that takes the expected size from a value stored in preferences under a name. Both
 * loops poll the volatile cancelled flag between reads and close file, stream and connection in
 * finally.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Source URL and destination path; the two-argument constructor copies them from the
     * FileDownloadProgress, and every transfer method reads them, so they must be set before a
     * download runs.
     */
    public String url;
    public String filePath;
    /**
     * Time in ms of the last onProgress call; download() resets it to 0 so the first loop pass
     * reports at once, while downloadCached() sets it to now so the first report comes after 2000
     * ms.
     */
    public long lastReportTime;
    /**
     * Receives progress, error and completion from download() and downloadCached(); each call is
     * null-checked, and start() replaces it with its own adapter.
     */
    public DownloadListener2 listener;
    /**
     * Set from another thread to stop a transfer: it is read before each read() call, so the loop
     * ends after at most one more chunk and the method returns false, leaving the partial file for
     * a later resume.
     */
    public volatile boolean cancelled = false;
    /**
     * Size in bytes of the read buffer, so one read() moves at most this many bytes.
     */
    public int bufferSize = 1024;
    /**
     * Shared between the transfer methods and start(): downloadedLength counts bytes in the file,
     * starting from its existing length when resuming; totalLength is the expected size, -1 when
     * getContentLength() finds none and -2 after an error status.
     */
    public long downloadedLength = 0, totalLength = 0;

    /**
     * Told the progress of a download started with start(), and its end with the filled-in
     * FileDownloadProgress.
     */
    public interface DownloadListener {

        void onDownload(long downloadLength, long totalLength);

        void onDownloadFinish(FileDownloadProgress result);
    }

    public FileDownloadProgress progress;
    public DownloadListener downloadListener;

    public FileDownloader() {
    }

    /**
     * Takes url and filePath from the progress object, which start() later fills in and hands back
     * through onDownloadFinish.
     */
    public FileDownloader(FileDownloadProgress progress, DownloadListener downloadListener) {
        this.progress = progress;
        this.downloadListener = downloadListener;
        this.url = progress.url;
        this.filePath = progress.filePath;
    }

    /**
     * Downloads progress.url into progress.filePath on the calling thread, reporting to the
     * DownloadListener; the result says isSuccess "yes" or "NO" with the error.
     */
    public void start() {
        // Adapter from DownloadListener2 to DownloadListener with the argument order swapped,
        // (total, done) in and (done, total) out. Error and completion are not forwarded here
        // because start() reports them itself after download() returns.
        listener = new DownloadListener2() {
            @Override
            public void onProgress(long fileSize, long currentDownloadedSize) {
                downloadListener.onDownload(currentDownloadedSize, fileSize);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
            }
        };
        // Runs synchronously, so start() blocks the calling thread until the transfer ends, fails
        // or is cancelled.
        boolean ok = download();
        // On success the length on disk is used, which also covers the early return for a file
        // already complete, where downloadedLength was never set; on failure it is the bytes
        // written so far.
        progress.downloadLength = ok ? new File(filePath).length() : downloadedLength;
        // When the size was unknown or an error code (-1 or -2), the downloaded length is reported
        // as the total; e.g. a 500-byte file with no Content-Length reports 500 of 500.
        progress.totalLength = totalLength > 0 ? totalLength : progress.downloadLength;
        progress.isSuccess = ok ? "yes" : "NO";
        // Cancellation and every failure end up here alike, with the same fixed error text and an
        // empty code.
        if (!ok) {
            progress.error = "download failed";
            progress.code = "";
        }
        downloadListener.onDownloadFinish(progress);
    }

    /**
     * The file name in a url: the last path segment, without the query.
     */
    public static String getFileName(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Low-level callbacks used by download() and downloadCached(); onProgress gets the total first
     * and the bytes done second.
     */
    public interface DownloadListener2 {

        public void onProgress(long fileSize, long currentDownloadedSize);

        public void onError();

        public void onComplete();
    }

    /**
     * Transfers url into filePath, appending to what the file already holds; returns true at end
     * of stream or when the file already has the expected size, and false on cancellation or after
     * onError for any exception. The size is fetched on a separate connection first, so each call
     * makes two HTTP requests unless the file is already complete.
     */
    @SuppressWarnings("resource")
    public boolean download() {
        File file = new File(filePath);
        RandomAccessFile fos = null;
        InputStream stream = null;
        HttpURLConnection uRLConnection = null;
        URL downloadUrl;
        try {
            downloadUrl = new URL(url);
            totalLength = getContentLength(url);
            uRLConnection = (HttpURLConnection) downloadUrl.openConnection();
            // The parent directory is created when missing; otherwise the file is created by the
            // RandomAccessFile opened in "rw" mode.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            // A file whose length equals the reported size counts as done without a transfer; this
            // cannot match when the size is -1 or -2.
            if (file.exists() && file.length() == totalLength) {
                if (listener != null) {
                    listener.onComplete();
                }
                return true;
            }
            fos = new RandomAccessFile(filePath, "rw");
            // Resume point: the bytes already in the file, with writing starting right after them.
            downloadedLength = file.length();
            fos.seek(downloadedLength);
            uRLConnection.setRequestProperty("Accept-Language", BaseActivity.getLang().replace("_", "-"));
            // Asks for the rest of the resource from the resume offset; for an empty file this is
            // "bytes=0-", the whole body.
            uRLConnection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-");
            stream = uRLConnection.getInputStream();
            // A 200 rather than 206 means the server ignored the range and is sending the whole
            // body, so the file is truncated and writing restarts at 0; appending would duplicate
            // the first downloadedLength bytes.
            if (downloadedLength > 0 && uRLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloadedLength = 0;
                fos.setLength(0);
                fos.seek(0);
            }
            byte[] buf = new byte[bufferSize];
            int size = 0;
            lastReportTime = 0;
            while (!cancelled) {
                // Progress is reported at most once per 2000 ms and before a read, so reads at 0,
                // 900 and 2100 ms report only at 0 and 2100.
                if (System.currentTimeMillis() - lastReportTime >= 2000) {
                    if (listener != null) {
                        listener.onProgress(totalLength, downloadedLength);
                    }
                    lastReportTime = System.currentTimeMillis();
                }
                size = stream.read(buf);
                // read() returning -1 marks end of stream and is the only successful exit of the
                // loop; the byte count is not checked against totalLength.
                if (size < 0) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return true;
                }
                // A failed write is logged and ends the download with an error. downloadedLength
                // only advances for chunks that were written.
                try {
                    fos.write(buf, 0, size);
                    downloadedLength += size;
                } catch (Exception e) {
                    Log.e(e);
                    throw e;
                }
            }
            // Reached only when cancelled was set.
            return false;
        } catch (FileNotFoundException e) {
            Log.d("FileNotFoundException:" + e.getMessage());
            if (listener != null) {
                listener.onError();
            }
            return false;
        } catch (Exception e) {
            Log.e(e);
            if (listener != null) {
                listener.onError();
            }
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uRLConnection != null) {
                try {
                    uRLConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 取得下载文件总大小
    public final long getContentLength(String requestUrl) {
        // Returns the parsed Content-Length, -2 when the status is 400 or higher, or -1 when the
        // header is absent or any step throws; a value above Integer.MAX_VALUE fails parsing and
        // also gives -1.
        int code = -1;
        URL downloadUrl;
        HttpURLConnection connection = null;
        try {
            downloadUrl = new URL(requestUrl);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestProperty("User-Agent", "Internet Explorer");
            // 向服务器发送GET请求
            int responseCode = connection.getResponseCode();
            if (responseCode >= 400) {
                return -2;
            }
            // 找出文件大小
            int i = 1;
            // Scanning starts at 1 because key 0 is the status line with a null key, which would
            // stop the loop at once. The key match ignores case.
            while (true) {
                String head = connection.getHeaderFieldKey(i);
                if (head != null && head.equalsIgnoreCase("Content-Length")) {
                    code = Integer.parseInt(connection.getHeaderField(head));
                    break;
                } else {
                    if (head == null)
                        break;
                    i++;
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("FileNotFoundException:" + e.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any Throwable from cleanup is ignored, so the result depends only on the status
            // check and header scan.
            try {
                connection.getInputStream().close();
            } catch (Throwable e1) {
            }
            try {
                connection.disconnect();
            } catch (Throwable e1) {
            }
        }
        return code;
    }

    /**
     * Like download(), but the expected size is read from preferences under name, fetched from the
     * server only when that stored value is 0, and written back once positive. A size of 0 or less
     * fails with onError before any file is opened.
     */
    public boolean downloadCached(String name) {
        File file = new File(filePath);
        totalLength = MyApplication.instance.prefHelper.getInstallApkFileSize(name);
        RandomAccessFile fos = null;
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
            downloadedLength = file.length();
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            // The 5000 ms connect timeout applies only on this path; the request is not sent until
            // getInputStream.
            connection.setRequestProperty("Accept-Language", BaseActivity.getLang().replace("_", "-"));
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET"); // 设置请求方法为GET
            if (totalLength == 0) {
                totalLength = getContentLength(url);
            }
            if (totalLength <= 0) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            } else {
                MyApplication.instance.prefHelper.setInstallApkFileSize(name, totalLength);
            }
            // Equal lengths mean the file is complete, so onComplete fires and no body is
            // requested; e.g. a stored size of 2048 with 2048 bytes on disk returns true at once.
            if (downloadedLength == totalLength) {
                if (listener != null) {
                    listener.onComplete();
                }
                return true;
            }
            fos = new RandomAccessFile(filePath, "rw");
            fos.seek(downloadedLength);
            // Range is sent only when resuming, so a fresh download is a plain GET.
            if (downloadedLength > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-");
            }
            stream = connection.getInputStream();
            // Same restart as in download(): a full 200 response to a range request rewrites the
            // file from zero.
            if (downloadedLength > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloadedLength = 0;
                fos.setLength(0);
                fos.seek(0);
            }
            byte[] buf = new byte[bufferSize];
            int size = 0;
            lastReportTime = System.currentTimeMillis();
            while (!cancelled) {
                if (System.currentTimeMillis() - lastReportTime >= 2000) {
                    if (listener != null) {
                        listener.onProgress(totalLength, downloadedLength);
                    }
                    lastReportTime = System.currentTimeMillis();
                }
                size = stream.read(buf);
                if (size < 0) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return true;
                }
                try {
                    fos.write(buf, 0, size);
                    downloadedLength += size;
                } catch (Exception e) {
                    Log.e(e);
                    throw e;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(e);
            if (listener != null) {
                listener.onError();
            }
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

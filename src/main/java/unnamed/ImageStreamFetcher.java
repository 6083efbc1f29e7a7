/*
 * Glide DataFetcher that serves an image from a local file, downloading it from a URL first when
 * the file is missing. request.label is used as the file path and request.value as the URL.
 * loadData does the download on whatever thread Glide calls it from, writes the bytes to disk
 * through writeToFile, then opens the saved file and hands that stream to the callback.
 * currentStream links loadData to cleanup, which closes whatever stream was last handed out.
 */
package unnamed;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageStreamFetcher implements DataFetcher<InputStream> {
    public final AppIdentity request;
    /**
     * The stream last handed to Glide; cleanup closes it and sets it to null.
     */
    public InputStream currentStream;

    public ImageStreamFetcher(AppIdentity request) {
        this.request = request;
    }

    /**
     * Copies the whole stream to request.label in 2048-byte chunks. It returns without writing
     * when external storage is not mounted. On an IOException the partly written file is deleted,
     * so it is not later read as a complete image.
     */
    public final void writeToFile(InputStream inputStream) {
        if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.d(AppConstants.defaultError, "NO SDCard.");
            return;
        }

        File pictureFile = null;
        pictureFile = new File(this.request.label);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            byte[] buf = new byte[2048];
            int ch = 0;
            while ((ch = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
            fos.flush();
            fos.close();
        } catch (java.io.FileNotFoundException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } catch (java.io.IOException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            pictureFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (java.io.IOException e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Close errors are swallowed; the field is cleared in finally either way.
     */
    @Override
    public void cleanup() {
        try {
            if (currentStream != null) {
                currentStream.close();
            }
        } catch (Exception e) {} finally {
            currentStream = null;
        }
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        // Reports LOCAL even when the bytes have just been downloaded.
        return DataSource.LOCAL;
    }


    @Override
    public  void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        // An existing file is served with no network access.
        File file = new File(this.request.label);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(this.request.label);
                currentStream = inputStream;
                callback.onDataReady(inputStream);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
            return;
        }

        String httpUrl = this.request.value;
        String fileName = this.request.label;

        // Only report the file when it was already cached or has just been downloaded.
        boolean handleCallback = false;
        URL url = null;
        String imageFileName = null;

        HttpURLConnection conn = null;
        InputStream inputStream = null;

        File pictureFolder = null;
        File pictureFile = null;

        int filesize = 0;

        // The parent folder comes from the target path and is created below if missing, before any
        // write.
        pictureFile = new File(fileName);
        pictureFolder = pictureFile.getParentFile();
        imageFileName = pictureFile.getName();
        try {
            url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000 * 60);
            conn.setReadTimeout(1000 * 60);
            conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");

            inputStream = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length.
            filesize = conn.getContentLength();

            Log.d(AppConstants.defaultError, "fileName="+imageFileName+";filesize="+filesize);

            if (!pictureFolder.exists() && !pictureFolder.isDirectory()) {
                pictureFolder.mkdirs();
            }

            boolean flag = true;
            // The file may have appeared since the first check. It is reused when its length
            // matches Content-Length; for example 5120 bytes against a header of 5120 is reused,
            // while a header of -1 never matches, so the file is deleted and downloaded again.
            if (pictureFile.exists()) {
                if (pictureFile.length() == filesize) {
                    flag = false;
                    Log.d(AppConstants.defaultError, "The file has already exists.");
                } else {
                    Log.d(AppConstants.defaultError, "The file has already exists, but size="
                            +pictureFile.length()+";filesize="+filesize);
                    pictureFile.delete();
                }
            }

            // Data counts only when the server answers 200; otherwise, or on an exception,
            // handleCallback stays false and the load is reported as failed.
            if (!flag) {
                handleCallback = true;
            } else if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                writeToFile(inputStream);
                handleCallback = true;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        }

        // The result is reopened from disk because the network stream has been read and closed. If
        // writeToFile skipped the write, opening the file throws and onLoadFailed receives that
        // exception.
        if (handleCallback) {
            try {
                InputStream in = new FileInputStream(this.request.label);
                currentStream = in;

                callback.onDataReady(in);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        } else {
            callback.onLoadFailed(new java.io.IOException("Download failed: " + httpUrl));
        }
    }

    /**
     * Does nothing, so a running loadData always runs to completion.
     */
    @Override
    public void cancel() {
        // Not cancelable.
    }
}

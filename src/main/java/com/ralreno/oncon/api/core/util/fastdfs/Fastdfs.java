package com.ralreno.oncon.api.core.util.fastdfs;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File client of the chat files. This base fetches a full http(s) URL and has no file server to
 * upload to or delete from; FastdfsFactory.create gives the client of the file server
 * (FastdfsHttp), which overrides all three.
 */
public class Fastdfs {

    public interface OnDownloadFinishLisener {
        void onDownloadFinish(boolean isSuccess);
    }

    public interface onUploadFinishLisener {
        void onUploadFinish(boolean isSuccess, String fileId);
    }

    /** Downloads on a new thread; the listener hears the result there. */
    public void download(final String id, final String localFilePath, final OnDownloadFinishLisener lisener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = downloadFile(id, localFilePath) == 0;
                if (lisener != null) {
                    lisener.onDownloadFinish(ok);
                }
            }
        }).start();
    }

    /** Uploads on the caller's thread; the listener gets the file id, or false and null. */
    public void upload(String localFile, onUploadFinishLisener lisener) {
        String id = uploadFile(localFile);
        if (lisener != null) {
            lisener.onUploadFinish(id != null && id.length() > 0, id);
        }
    }

    /** @return 0 when deleted, -1 otherwise */
    public int deleteFile(String id) {
        return -1;
    }

    /** @return 0 when the file at the URL id was saved to localFilePath, -1 otherwise */
    public int downloadFile(String id, String localFilePath) {
        if (id == null || localFilePath == null) {
            return -1;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(id).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(180 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            File file = new File(localFilePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            InputStream is = conn.getInputStream();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                out = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                    file.delete();
                }
                is.close();
            }
            return 0;
        } catch (Exception e) {
            Log.e(e);
            return -1;
        }
    }

    /** @return the file id on the server, null when not uploaded */
    public String uploadFile(String localFile) {
        return null;
    }
}

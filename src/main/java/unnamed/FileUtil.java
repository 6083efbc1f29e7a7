package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.ralreno.oncon.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * File helpers: existence checks, folders, copying, reading and writing, deleting trees, assets,
 * sizes, and downloading a file with progress broadcasts.
 */
public class FileUtil {

    public static final String TAG = "FileUtil";
    /** Broadcast while downloading; extra "data" is "localPath|total|received". */
    public static final String ACTION_DOWNLOADING = "ONCON_DOWNLOADING_FILE";
    /** Broadcast when a download is complete; extra "data" is "localPath|total|total". */
    public static final String ACTION_DOWNLOADED = "ONCON_DOWNLOADED_FILE";

    public final Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    public static FileUtil getInstance(Context context) {
        return new FileUtil(context);
    }

    /** Deletes what is inside the folder, keeping the folder. */
    public void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return makeDirs(path);
    }

    public static File[] listFiles(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** The extension after the last dot, or "" when there is none. */
    public static String getFileType(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** e.g. 1536 gives "1.5KB". */
    public static String formatSize(double bytes) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (bytes >= 1024 * 1024) {
            return df.format(bytes / 1024 / 1024) + "MB";
        } else if (bytes >= 1024) {
            return df.format(bytes / 1024) + "KB";
        }
        return df.format(bytes) + "B";
    }

    /** Deletes a file or a whole folder tree. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Copies src to dest, replacing dest only when overwrite is set; creates dest's folders. */
    public static boolean copyFile(String srcPath, String destPath, boolean overwrite) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile() || (dest.exists() && !overwrite)) {
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            ImageUtils.closeQuietly(in);
            ImageUtils.closeQuietly(out);
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Writes (or appends) the bytes to the file, creating its folders. */
    public static boolean writeFile(byte[] content, String path, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content);
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            ImageUtils.closeQuietly(out);
        }
    }

    /** A text file of the app's assets (UTF-8); "" when it can't be read. */
    public static String readAsset(String name) {
        InputStream in = null;
        try {
            in = MyApplication.instance.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        } finally {
            ImageUtils.closeQuietly(in);
        }
    }

    public static boolean saveDrawable(String path, BitmapDrawable drawable) {
        return ImageUtils.saveDrawable(path, drawable);
    }

    /**
     * Downloads url to localPath (through a ".tmp" file), broadcasting progress and completion.
     * Throws when the download fails; the partial file is removed.
     */
    public static void download(String localPath, String url) throws IOException {
        File target = new File(localPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        File tmp = new File(localPath + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long received = 0;
            long lastNotice = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                received += n;
                if (received - lastNotice >= 64 * 1024) {
                    lastNotice = received;
                    notice(ACTION_DOWNLOADING, localPath, total, received);
                }
            }
            out.close();
            out = null;
            if (!tmp.renameTo(target)) {
                throw new IOException("can't move " + tmp + " to " + target);
            }
            notice(ACTION_DOWNLOADED, localPath, received, received);
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            ImageUtils.closeQuietly(in);
            ImageUtils.closeQuietly(out);
            conn.disconnect();
        }
    }

    static void notice(String action, String localPath, long total, long received) {
        Intent intent = new Intent(action);
        intent.putExtra("data", localPath + "|" + total + "|" + received);
        AppHelper.sendLocalBroadcast(MyApplication.instance, intent);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}

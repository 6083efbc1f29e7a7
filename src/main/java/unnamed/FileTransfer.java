package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Uploads a picture to the file server (feed server "/user/upload.json", multipart field "mFile")
 * and downloads files, each on its own thread; the listener gets the result on that thread.
 */
public class FileTransfer {

    public static final String TAG = "FileTransfer";
    static final String BOUNDARY = "---------------------------acebdf13572468";

    public interface TransferListener {
        /** token is the server's file id of the upload, or "" on failure. */
        void onUploadFinish(boolean isSuccess, String token);
    }

    public interface DownloadListener2 {
        /** path is the downloaded file. */
        void onDownloadFinish(boolean success, String path);
    }

    /**
     * Uploads the picture; when original is false it is sent as a JPEG of at most 1280 px on the
     * longer side. uploadUrl replaces the default upload address when it is not empty.
     */
    public void upload(final String path, final boolean original, final TransferListener listener,
                       final String uploadUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = "";
                try {
                    token = uploadFile(path, original, uploadUrl);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                if (listener != null) {
                    listener.onUploadFinish(!TextUtils.isEmpty(token), token);
                }
            }
        }).start();
    }

    /** The upload on the calling thread; returns the file id. */
    public String uploadFile(String path, boolean original, String uploadUrl) throws IOException {
        byte[] content = original ? readFile(path) : shrink(path);
        String urlStr = uploadUrl;
        if (TextUtils.isEmpty(urlStr)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("source", "android");
            params.put("version", "2.0");
            params.put("publicKey", "YOUR_PUBLIC_KEY");
            urlStr = AppConstants.serverUrl + "/user/upload.json?source=android&version=2.0&publicKey=YOUR_PUBLIC_KEY&sign="
                    + PushHelper.signMd5(params, "YOUR_SIGN_KEY");
        }
        HttpURLConnection con = (HttpURLConnection) new URL(urlStr).openConnection();
        try {
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setConnectTimeout(60 * 1000);
            con.setReadTimeout(60 * 1000);
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes("--" + BOUNDARY + "\r\n");
            ds.writeBytes("Content-Disposition: form-data; name=\"mFile\"; filename=\"" + new File(path).getName() + "\"\r\n");
            ds.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            ds.write(content);
            ds.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            ds.flush();
            if (con.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(con.getInputStream(), body);
            return parseToken(new String(body.toByteArray(), "UTF-8").trim());
        } finally {
            con.disconnect();
        }
    }

    /** "<result>id</result>", or JSON {"response":{"result":"0","object":id}}; "" otherwise. */
    public static String parseToken(String result) {
        if (result.startsWith("<result>") && result.endsWith("</result>")) {
            return result.substring(8, result.lastIndexOf("</result>"));
        }
        try {
            JSONObject response = new JSONObject(result).optJSONObject("response");
            if (response != null && "0".equals(response.optString("result"))) {
                return response.optString("object", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "unreadable upload reply: " + result);
        }
        return "";
    }

    public void download(final String url, final String localPath, final DownloadListener2 listener) {
        download(url, localPath, null, listener);
    }

    /**
     * Downloads url with the cookie (may be null) to target: a file path, or a folder (ending in
     * "/" or existing) where the file keeps the url's last path segment as name.
     */
    public void download(final String url, final String target, final String cookie, final DownloadListener2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = target;
                boolean ok = false;
                try {
                    if (target.endsWith("/") || new File(target).isDirectory()) {
                        String name = Uri.parse(url).getLastPathSegment();
                        path = new File(target, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name)
                                .getAbsolutePath();
                    }
                    ok = downloadFile(url, path, cookie);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                if (listener != null) {
                    listener.onDownloadFinish(ok, path);
                }
            }
        }).start();
    }

    static boolean downloadFile(String url, String path, String cookie) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (!TextUtils.isEmpty(cookie)) {
                con.setRequestProperty("Cookie", cookie);
            }
            con.setConnectTimeout(30 * 1000);
            con.setReadTimeout(60 * 1000);
            if (con.getResponseCode() / 100 != 2) {
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                copy(con.getInputStream(), out);
            } finally {
                out.close();
            }
            return true;
        } finally {
            con.disconnect();
        }
    }

    static byte[] readFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(path);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    static byte[] shrink(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageUtils.computeInSampleSize(options, -1, 1280 * 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return readFile(path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > 1280) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * 1280f / longer)),
                    Math.max(1, Math.round(bitmap.getHeight() * 1280f / longer)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}

/*
 * Moves images between device storage and the server over HttpURLConnection. uploadFile sends
 * either the original file (for a cover image) or a cached thumbnail it creates under
 * Constants.FRIENDCIRCLE_IMGPATH as a raw POST body to the signed uploadImg.json endpoint. It
 * returns the response's object string, or null; upload wraps it with a listener. downloadFile
 * streams a URL into a local file and returns 0 or -1; download runs it on a new DownloadThread
 * and reports through OnDownloadFinishLisener. upload and downloadFile block on the calling
 * thread, so they belong off the Android main thread, where network calls are refused.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.text.TextUtils;
import android.util.Log;

import com.ralreno.core.util.Constants;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.music.AccessCore;
import com.ralreno.oncon.music.NetInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class Fc_Fastdfs {

    private String LOG_TAG = "com.myyule.android";

    /**
     * 上传文件
     *
     * @param fileName 完整的文件名。如"/mnt/sdcard/DCIM/CameraJiyao/IMG_1080_1080.jpg"
     * @param lisener  上传结束后的监听器
     */
    public void upload(String fileName, boolean coverImg, onUploadFinishLisener lisener) {
        // Blocks until uploadFile returns, then calls the listener on the same thread; an empty
        // result or the text "null" in any case counts as failure and is reported with a null
        // string.
        String result = uploadFile(fileName, coverImg);
        if (lisener != null) {
            if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                lisener.onUploadFinish(true, result);
            } else {
                lisener.onUploadFinish(false, null);
            }
        }
    }

    /**
     * 上传文件
     *
     * @param fileName 完整的文件名，包含path。示例缓存文件： "/mnt/sdcard/DCIM/Camera/img_20140308_054751_479.jpg"
     *                 不用计算mini路径，里面会自动根据名字测算出mini路径，并加以创建。
     * @return 上传成功后服务器返回的结果 返回null表示失败
     */
    public String uploadFile(String fileName, boolean coverImg) {
        // Stays null on every early exit, non-200 reply, non-"0" result or exception, which is how
        // callers detect failure.
        String respResult = null;
        FileInputStream fileStream = null;
        InputStream is = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        File f = null;

        String prefix = "mini_";

        f = new File(fileName);
        // A missing source file gives null before any thumbnail or network work.
        if (f != null && !f.exists()) {
            return respResult;
        }
        String miniFileName = "";
        // A cover image is uploaded as is; any other image goes through a reusable thumbnail.
        if (coverImg) {
            miniFileName = fileName;
        } else {
            // 是否有mini缓存文件，有则直接使用，没有则生成
            miniFileName = Constants.FRIENDCIRCLE_IMGPATH + prefix + fileName.replace("/", "@@@");
            File miniFile = new File(miniFileName);
            if (!miniFile.exists()) {
                // Builds the thumbnail only when no cached one exists.
                ThumbnailUtils.createImageThumbnail(miniFileName, fileName, 1, false);
            }
        }
        f = new File(miniFileName);
        // If no thumbnail file was produced, returns null without connecting.
        if (f != null && !f.exists()) {
            return respResult;
        }

        try {
            String domain = "YOUR_PUBLIC_KEY";

            // The signed map repeats the source, version and publicKey values placed in the query
            // string; AccessCore.buildMysign derives the sign parameter from it and its second
            // argument.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("source", "android");
            map.put("version", "1.0");
            map.put("publicKey", domain);
            URL url = new URL(NetInterface.address_test
                    + "/user/uploadImg.json"
                    + "?source="
                    + "android"
                    + "&version="
                    + "1.0"
                    + "&publicKey=" + domain + "&sign="
                    + AccessCore.buildMysign(map, "YOUR_APP_SECRET"));
            Log.d(LOG_TAG, "上传url:" + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Both timeouts are 3 * 60 * 1000 = 180000 ms, three minutes.
            conn.setConnectTimeout(3 * 60 * 1000);
            conn.setReadTimeout(3 * 60 * 1000);

            byte b[] = new byte[1024];
            int len = 0;
            fileStream = new FileInputStream(f);
            out = conn.getOutputStream();
            // Copies the file into the request body in 1024-byte chunks until read returns -1; the
            // server's reply is awaited by getResponseCode below.
            for (; ; ) {
                len = fileStream.read(b);
                if (len == -1) {
                    break;
                }
                out.write(b, 0, len);
            }
            out.flush();
            int responseCode = conn.getResponseCode();
            // Any status other than 200 skips reading the body and leaves the result null.
            if (responseCode == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                byte b_answer[] = new byte[1024];
                int len_answer = 0;
                for (; ; ) {
                    len_answer = is.read(b_answer);
                    if (len_answer == -1)
                        break;
                    baos.write(b_answer, 0, len_answer);
                }
                byte ret[] = baos.toByteArray();
                baos.close();
                // The reply is decoded as UTF-8, trimmed and parsed; success needs the nested
                // response object's result field to equal the string "0", and its object field
                // becomes the return value.
                JSONObject obj_response = ResJSONUtils
                        .getJsonObjectBystr(new String(ret, "UTF-8")
                                .trim());
                JSONObject obj_result = ResJSONUtils.getJsonObjectBykey(
                        obj_response, "response");

                if (!obj_result.isNull("result")
                        && "0".equals(obj_result.getString("result"))) {
                    respResult = obj_result.getString("object");
                }
            }
        } catch (Exception e) {
            // Malformed URL, I/O and JSON errors all end here; they are logged and give null.
            Log.e(LOG_TAG, e.getMessage(), e);
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }

                // Runs on success and failure alike and deletes the uploaded file, which is the
                // thumbnail or, for a cover image, the caller's original file.
                if (f != null && f.exists()) {
                    f.delete();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }

        return respResult;
    }

    /**
     * 异步下载文件，下载结束后通过OnDownloadFinishLisener接口回调
     *
     * @param imgUrl      图片访问的URL
     * @param dstFilePath 下载保存下来的文件名。示例：/mnt/sdcard/DCIM/Camera/img_20140308_054751_479.jpg
     * @param lisener     下载结束后的监听器
     */
    public void download(String imgUrl, String dstFilePath, OnDownloadFinishLisener lisener) {
        // Returns at once; each call starts its own thread.
        DownloadThread downThread = new DownloadThread(imgUrl, dstFilePath, lisener);
        downThread.start();
    }

    /**
     * 异步下载文件的线程类
     */
    private class DownloadThread extends Thread {
        private String m_imgUrl;
        private String m_dstFilePath;
        private OnDownloadFinishLisener mLisener;

        /**
         * 构造方法
         *
         * @param imgUrl      图片访问的URL
         * @param dstFilePath 下载保存下来的文件名
         * @param lisener     下载结束后的监听器
         */
        public DownloadThread(String imgUrl, String dstFilePath, OnDownloadFinishLisener lisener) {
            m_imgUrl = imgUrl;
            m_dstFilePath = dstFilePath;
            mLisener = lisener;
        }

        @Override
        public void run() {
            try {
                // Runs on the download thread, so the listener is also called there, not on the
                // main thread.
                int result = downloadFile(m_imgUrl, m_dstFilePath);
                if (mLisener != null) {
                    if (result == 0) {
                        mLisener.onDownloadFinish(true);
                    } else {
                        // A non-zero result removes any partial file at dstFilePath before
                        // reporting false.
                        deleteF(m_dstFilePath);
                        mLisener.onDownloadFinish(false);
                    }
                }
            } catch (Exception e1) {
                // downloadFile catches its own errors, so this path is reached only by exceptions
                // from the listener or deleteF; it reports false without deleting.
                Log.e(LOG_TAG, e1.getMessage(), e1);
                if (mLisener != null) {
                    mLisener.onDownloadFinish(false);
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param filepath 文件路径
     * @return true 文件存在并已执行删除 false 文件不存在
     */
    private static boolean deleteF(String filepath) {
        // Reports whether the file existed; the result of File.delete itself is not checked.
        boolean result = false;
        if (filepath != null) {
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
                result = true;
            }
        }
        return result;
    }

    /**
     * 同步下载文件
     *
     * @param imgUrl      图片访问的URL地址
     * @param dstFilePath 下载保存下来的文件名。示例：/mnt/sdcard/DCIM/Camera/img_20140308_054751_479.jpg
     * @return 0 成功；-1 失败
     */
    public int downloadFile(String imgUrl, String dstFilePath) {
        // Only a complete copy sets 0; null arguments and any exception leave -1.
        int result = -1;
        if (imgUrl == null || dstFilePath == null) {
            return result;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imgUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3 * 60 * 1000);
            conn.setReadTimeout(3 * 60 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            is = conn.getInputStream();
            // getInputStream runs before the file is created, so an error reply or connection
            // failure throws before anything is written locally.
            File file = new File(dstFilePath);
            // A path without a directory part gives a null parent; the resulting
            // NullPointerException is caught and yields -1.
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            for (; ; ) {
                int size = is.read(buffer);
                if (size == -1)
                    break;
                fos.write(buffer, 0, size);
                fos.flush();
            }
            // Partial files are not removed here; DownloadThread deletes them, and direct callers
            // have to do so themselves.
            result = 0;

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
        // 返回结果result
        return result;
    }


    /**
     * result is true only when downloadFile returned 0.
     */
    public interface OnDownloadFinishLisener {
        public void onDownloadFinish(boolean result);
    }

    /**
     * resultString carries the server's object string on success and is null on failure.
     */
    public interface onUploadFinishLisener {
        public void onUploadFinish(boolean result, String resultString);
    }

}

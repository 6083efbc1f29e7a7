/*
 * Uploads each file of a GroupInfo task in turn by HTTP POST, streaming it in 50 KB chunks and
 * reporting progress to an UploadListener after every chunk and once more when each item ends.
 * Items already marked NO are skipped but still reported. A 200 response stores the body,
 * decrypted when it carries a known prefix, in resData and marks the item YES; anything else marks
 * it NO with an error. After the last item, the task's name becomes YES or NO, and on any failure
 * its url holds a success and fail count summary.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FileUploader {

    /**
     * Called for every progress step and every item outcome, on the thread that runs uploadFiles.
     */
    public interface UploadListener {
        void onPostFileUpload(GroupInfo task, FileUploadItem fileItem);
    }

    /**
     * Works synchronously on the calling thread. An empty items list reports nothing and leaves
     * name and url unchanged.
     */
    public void uploadFiles(GroupInfo mTask, UploadListener listener) {
        int size = mTask.items.size();
        for (int i = 0; i < size; i++) {
            FileUploadItem fileItem = mTask.items.get(i);
            // An item already marked NO, in any letter case, is not retried but only reported. If
            // it is the last item, the summary is written here because the upload path below never
            // runs.
            if("NO".equalsIgnoreCase(fileItem.status)){
                if (i == size - 1) {
                    int count = 0;
                    for (FileUploadItem fileItem2 : mTask.items) {
                        if("yes".equalsIgnoreCase(fileItem2.status)) {
                            count++;
                        }
                    }
                    // The last item is itself NO here, so the task always ends as NO; with 3 items
                    // of which 2 are YES, url becomes "2 upload success, 1 upload fail".
                    mTask.name = "NO";
                    mTask.url = count + " upload success, " + (size-count) + " upload fail";
                }
                listener.onPostFileUpload(mTask, fileItem);
                continue;
            }
            boolean last = i == size - 1;
            File file = new File(fileItem.filePath);
            HttpURLConnection con = null;
            InputStream is = null;
            InputStream in = null;
            OutputStream outputStream = null;
            try {
                String requestURL = "";
                // With a serverUrl the file is posted there as a raw body. Otherwise it goes
                // to the FastDFS upload URL with the URL-encoded file name appended.
                if(!TextUtils.isEmpty(fileItem.serverUrl)) {
                    requestURL = fileItem.serverUrl;
                } else {
                    requestURL = FastdfsHttp.UPLOAD_URL + URLEncoder.encode(file.getName());
                }
                URL url = new URL(requestURL);
                con = (HttpURLConnection) url.openConnection();
                // set content-type
                if(TextUtils.isEmpty(fileItem.serverUrl)) {
                    con.setRequestProperty("Content-type", "multipart/form-data;boundary=-----------7d318fd100112");
                } else {
                    // Falls back to application/octet-stream when httpHeaderField is null, has no
                    // contentType key, or holds an empty value.
                    String contentType = (null == fileItem.httpHeaderField || !(fileItem.httpHeaderField.map.containsKey("contentType")) || TextUtils.isEmpty(fileItem.httpHeaderField.getString("contentType"))) ? "application/octet-stream" : fileItem.httpHeaderField.getString("contentType");
                    con.setRequestProperty("Content-type", contentType);
                }
                con.setRequestProperty("Accept-Encoding", "gzip,   deflate");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                // Both timeouts are 3 * 60000 = 180000 ms, that is, three minutes.
                con.setConnectTimeout(3*60000);
                con.setReadTimeout(3*60000);

                final int BUFSIZE = 50*1024;
                byte[] buffer = new byte[BUFSIZE];

                is = new FileInputStream(file);

                outputStream = con.getOutputStream();
                // uploadLength restarts at zero for each item, while the task's id (bytes sent) keeps
                // adding across all items.
                fileItem.uploadLength = 0L;
                // If each read fills the 50 KB buffer, a 120 KB file gives reads of 51200, 51200
                // and 20480 bytes, so the listener sees three progress calls before the response
                // is read.
                while (true) {
                    int bytes = is.read(buffer);
                    if (bytes == -1) break;
                    outputStream.write(buffer, 0, bytes);
                    fileItem.uploadLength += bytes;
                    mTask.id += bytes;
                    listener.onPostFileUpload(mTask, fileItem);
                }
                outputStream.flush();

                // get post and return data
                int responseCode = con.getResponseCode();
                // Only 200 counts as success. Any other code, including other 2xx codes, marks the
                // item NO with an error such as "code:500".
                if (responseCode == 200) {
                    ByteArrayOutputStream ms = new ByteArrayOutputStream();
                    in = con.getInputStream();
                    in = FastdfsHttp.decoded(con, in);
                    byte[] buff = new byte[1024];
                    int len = 0;
                    while((len = in.read(buff)) != -1) {
                        ms.write(buff, 0, len);
                    }
                    ms.close();
                    buff = ms.toByteArray();

                    // The whole body is buffered before being decoded as UTF-8, and trimming lets
                    // the prefix checks ignore surrounding whitespace.
                    String resultString = new String(buff, "UTF-8").trim();
                    // A body prefixed with encryption1.0: is decrypted with the AES key. One
                    // prefixed with encryption2.0: is Base64-decoded and RSA-decrypted with the
                    // sign key. Any other text is kept as it is.
                    if(resultString.startsWith("encryption1.0:")) {
                        resultString = CryptoUtil.decrypt(resultString.substring("encryption1.0:".length()), ApiClient5.getAesKey());
                    } else if(resultString.startsWith("encryption2.0:")) {
                        resultString = new String(PushHelper.rsaDecrypt(Base64Decoder.decode(resultString.substring("encryption2.0:".length())), ApiClient5.getSignKey()));
                    }
                    fileItem.resData = resultString;
                    fileItem.status = "YES";
                } else {
                    fileItem.status = "NO";
                    fileItem.error = "code:" + responseCode;
                }
                // The tally counts YES items ignoring case. The finally block repeats the same
                // tally, which also covers the case where this last item threw.
                if (last) {
                    int len = mTask.items.size();
                    int count = 0;
                    for (FileUploadItem fileItem2 : mTask.items) {
                        if("yes".equalsIgnoreCase(fileItem2.status)) {
                            count++;
                        }
                    }
                    if (count != len) {
                        mTask.name = "NO";
                        mTask.url = count + " upload success, " + (len-count) + " upload fail";
                    } else {
                        mTask.name = "YES";
                    }
                }
                // continue still runs the finally block, so streams are closed and the listener
                // gets one closing call for this item before the next item starts.
                continue;
            } catch (Exception e) {
                fileItem.status = "NO";
                fileItem.error = e.getMessage();
                Log.error(e);
            } finally {
                // Runs after success, failure and continue alike, so each item's streams and
                // connection are released before the next item begins.
                try {
                    if(null != is) {
                        is.close();
                    }
                    if(null != outputStream) {
                        outputStream.close();
                    }
                    if (null != in) {
                        in.close();
                    }
                    if (null != con) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    Log.error(AppConstants.defaultError,
                            e.getMessage(), e);
                }
                if (last) {
                    int len = mTask.items.size();
                    int count = 0;
                    for (FileUploadItem fileItem2 : mTask.items) {
                        if("yes".equalsIgnoreCase(fileItem2.status)) {
                            count++;
                        }
                    }
                    if (count != len) {
                        mTask.name = "NO";
                        mTask.url = count + " upload success, " + (len-count) + " upload fail";
                    } else {
                        mTask.name = "YES";
                    }
                }
                // This is the item's final report, made after its status, its error and, for the
                // last item, the task summary are set.
                listener.onPostFileUpload(mTask, fileItem);
            }
        }
    }
}

/*
 * Talks to a remote file proxy over HTTP to upload, download and delete files, and copies files
 * locally. It implements the FastdfsFactory operations. Each call opens its own HttpURLConnection
 * against one of the three static base URLs, with the file id or name appended. Results are plain
 * codes: 0 or -1 for delete and download, and the stored id or null for upload. The static helpers
 * parse JSON text and unwrap compressed reply streams, and uploadFile relies on the second of
 * them.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

import unnamed.ApiClient5;
import unnamed.Base64Decoder;
import unnamed.CryptoUtil;
import unnamed.PushHelper;

public class FastdfsHttp extends FastdfsFactory {
    /**
     * Mutable public base URLs; callers can repoint them before a request, and each method reads
     * the current value at call time.
     */
    public static String DELETE_URL = "https://im.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";
    public static String DOWNLOAD_URL = "http://im.example:8090/"; //下载地址
    public static String UPLOAD_URL = "http://im.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId="; //上传地址

    /**
     * Returns null for null, empty or unparseable input, so callers must null-check instead of
     * catching a parse exception.
     */
    public static JSONObject getJsonObjectBystr(String str) {
        JSONObject json = null;
        if (str != null && !"".equals(str))
            try {
                json = new JSONObject(str);
            } catch (Exception e) {
            }
        return json;
    }

    /** The reply stream, decoded when the server compressed it (Content-Encoding gzip or deflate). */
    public static InputStream decoded(HttpURLConnection con, InputStream in) throws IOException {
        String encoding = con.getContentEncoding();
        if ("gzip".equalsIgnoreCase(encoding)) {
            return new GZIPInputStream(in);
        } else if ("deflate".equalsIgnoreCase(encoding)) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    /**
     * Copies srFile to desFile in 1 KB chunks and returns true only when the whole copy finishes.
     * It returns false when the source is missing, is not a regular file or is unreadable. It also
     * returns false when the destination exists and cover is false.
     */
    public boolean copyfile(File srFile, File desFile, Boolean cover) {
        if (!srFile.exists()) {
            return false;
        }
        if (!srFile.isFile()) {
            return false;
        }
        if (!srFile.canRead()) {
            return false;
        }
        // Creates missing parent directories so that opening the FileOutputStream does not fail on
        // a new path.
        if (!desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        if (desFile.exists() && !cover) {
            return false;
        }
        // With cover set, an existing destination is deleted first and then rewritten from
        // scratch.
        if (desFile.exists() && cover) {
            desFile.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srFile);
            fos = new FileOutputStream(desFile);
            byte[] buf = new byte[1024];
            int length = -1;
            while ((length = fis.read(buf)) > 0) {
                fos.write(buf, 0, length);
            }
            fis.close();
            fos.close();

        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
        }


        return true;
    }

    @Override
    public int deleteFile(String id) {
        if (id == null) {
            return -1;
        }
        InputStream is = null;
        try {
            // The id is appended as is, with no URL encoding, so characters that need escaping
            // must already be encoded by the caller.
            URL tempUrl = new URL(DELETE_URL + id);
            HttpURLConnection conn = (HttpURLConnection) tempUrl.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            is = conn.getInputStream();
            byte[] outData = new byte[1024];
            // A single read of at most 1024 bytes; untouched buffer slots stay zero bytes, which
            // trim removes, so a reply of "0" padded with zeros still compares equal.
            is.read(outData);
            String result = new String(outData).trim();
            if (result.equals("0")) {
                return 0;
            }
        } catch (Exception e) {

            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
        }
        return -1;
    }

    @Override
    public int downloadFile(String id, String localFilePath) {
        if (id == null || localFilePath == null) {
            return -1;
        }

        FileOutputStream out = null;
        InputStream is = null;
        try {
            // The first 11 characters of id are dropped before appending to DOWNLOAD_URL; an id
            // shorter than 11 characters throws StringIndexOutOfBoundsException, which the catch
            // turns into -1.
            String url = DOWNLOAD_URL + id.substring(11);

            URL tempUrl = new URL(url);


            HttpURLConnection conn = (HttpURLConnection) tempUrl.openConnection();
            conn.setConnectTimeout(180 * 1000);
            conn.setReadTimeout(180 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            is = conn.getInputStream();
            File fileDel = new File(localFilePath);
            // A path with no parent makes dir null, and the resulting exception is also reported
            // as -1.
            File dir = fileDel.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(fileDel);
            byte[] outData = new byte[1024];
            int len = 0;
            while ((len = is.read(outData)) != -1) {
                out.write(outData, 0, len);
                out.flush();
            }

            return 0;
        } catch (Exception e) {

            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
            }
        }


    }

    @Override
    public String uploadFile(String localFile) {
        File file1 = new File(localFile);
        if (!file1.exists()) {
            return null;
        }

        HttpURLConnection con = null;
        OutputStream out = null;
        InputStream in = null;
        FileInputStream fis = null;
        try {
            //boundary就是request头和上传文件内容的分隔符
            String BOUNDARY = "-----------7d318fd100112";
            String file = file1.getName();
            URL url = null;
            // The file name goes into the query string URL-encoded with the platform default
            // charset, e.g. "a b.jpg" becomes "a+b.jpg".
            url = new URL(UPLOAD_URL + URLEncoder.encode(file));
            Log.d("FastdfsHttp:" + UPLOAD_URL + URLEncoder.encode(file));
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-type", "multipart/form-data;boundary=" + BOUNDARY);
            // Allows compressed replies; decoded later wraps the reply stream to match whatever
            // encoding the server actually used.
            con.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setConnectTimeout(180 * 1000);
            con.setReadTimeout(180 * 1000);
            byte[] outData = new byte[1024];
            fis = new FileInputStream(file1);
            out = con.getOutputStream();
            int len;
            while ((len = fis.read(outData)) != -1) {
                out.write(outData, 0, len);
            }
            out.flush();

            // Asking for the status code completes the request, so all file bytes must be written
            // and flushed before this line.
            if (con.getResponseCode() == 200) {
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                in = con.getInputStream();
                in = decoded(con, in);
                byte[] buffer = new byte[1024];
                int len2 = -1;
                while ((len2 = in.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len2);
                }

                byte[] data = outstream.toByteArray();
                outstream.close();
                // The reply is buffered whole and read as UTF-8 before any prefix checks, because
                // the marker tests and tag stripping work on the full string.
                String response = new String(data, "UTF-8").trim();
                Log.d("FastdfsHttp:" + response);
                // A reply with one of the two encryption markers has the marker stripped and is
                // decrypted with the matching key from ApiClient5. The second form is
                // Base64-decoded first. Unmarked replies pass through unchanged.
                if (response.startsWith("encryption1.0:")) {
                    response = CryptoUtil.decrypt(response.substring("encryption1.0:".length()), ApiClient5.getEncryptionKey1());
                } else if (response.startsWith("encryption2.0:")) {
                    String data2 = response.substring("encryption2.0:".length());
                    byte[] data3 = Base64Decoder.decode(data2);
                    response = new String(PushHelper.rsaDecrypt(data3, ApiClient5.getEncryptionKey2()));
                }
                Log.d("FastdfsHttp:" + response);

                // Only a reply wrapped exactly in result tags is accepted; "<result>abc</result>"
                // yields "abc", while leading or trailing text yields null.
                if (response.startsWith("<result>") && response.endsWith("</result>")) {
                    response = response.substring("<result>".length(), response.lastIndexOf("</result>"));
                    return response;

                } else {
                    return null;
                }


            } else {
                return null;
            }

        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            // Releases the file stream, request stream, reply stream and connection in that order;
            // close failures are only logged.
            try {
                if (fis != null)
                    fis.close();
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (con != null)
                    con.disconnect();
            } catch (IOException e) {
                Log.e(e);
            }
        }

    }
}

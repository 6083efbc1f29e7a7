/*
 * Gives Weex JavaScript a way to check, open, delete and download cached files, and to upload a
 * queue of files. Downloads and uploads run on worker threads. isCacheForFile, deleteFile and
 * downloadFile all build the cache path the same way: the FileSaver save directory for type 4,
 * File.separator, then the name FileDownloader derives from the URL. A finished download is
 * therefore found by the other two. downloadFile reports through three callbacks: repeated
 * progress, then success or failure. uploadFileList checks each file, adds their sizes into a
 * shared GroupInfo, and streams per-file and queue results through one callback that stays alive
 * until the queue reports a status.
 */
package com.ralreno.oncon.weex.module;

import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;

import unnamed.BaseJsonArray;
import unnamed.FileDownloadProgress;
import unnamed.FileDownloader;
import unnamed.FileOpenUtil;
import unnamed.FileSaver;
import unnamed.FileUploadItem;
import unnamed.FileUploader;
import unnamed.GroupInfo;
import unnamed.JsonArray;
import unnamed.JsonObject;

/**
 * Every bridge method here is declared with uiThread = false, so its body and its callbacks do not
 * rely on running on the UI thread.
 */
public class YXFileTransfer extends WXModule {

    @JSMethod(uiThread = false)
    public String isCacheForFile(String url) {
        // Returns the string flag "1" or "0", not a boolean; an empty or null url answers "0"
        // without touching the disk.
        if (TextUtils.isEmpty(url)) {
            return "0";
        }
        // Any exception while deriving the file name or save directory is swallowed, and the
        // method reports "0".
        try {
            String fileName = FileDownloader.getFileName(url);
            File file = new File(FileSaver.getSaveDir(mWXSDKInstance.context,
                    4) + File.separator + fileName);
            JsonObject res = new JsonObject();
            if (file.exists()) {
                return "1";
            }
        } catch (Exception e) {
        }
        return "0";
    }

    @JSMethod(uiThread = false)
    public void openFile(String url, final JSCallback callBack) {
        // Every path invokes callBack exactly once: an empty url, a missing file, a launched file,
        // or an exception.
        if (TextUtils.isEmpty(url)) {
            JsonObject res = new JsonObject();
            res.map.put("status", "0");
            res.map.put("errorMsg", "url is empty");
            callBack.invoke(res);
            return;
        }
        String filepath = "";
        try {
            filepath = FileSaver.getSaveDir(mWXSDKInstance.context,
                    4) + FileDownloader.getFileName(url);
            File file = new File(filepath);
            JsonObject res = new JsonObject();
            if (file.exists()) {
                // If building the intent or starting the activity throws, the catch block reports
                // status "0" with the exception message. An example is the Android
                // ActivityNotFoundException when no app can open the file.
                Intent intent = FileOpenUtil.getOpenIntent(filepath);
                mWXSDKInstance.context.startActivity(intent);
                // Status "1" is set only after startActivity has returned without throwing.
                res.map.put("status", "1");
                res.map.put("errorMsg", "");
            } else {
                res.map.put("status", "0");
                res.map.put("errorMsg", "file not exists");
            }
            callBack.invoke(res);
        } catch (Exception e) {
            JsonObject res = new JsonObject();
            res.map.put("status", "0");
            res.map.put("errorMsg", e.getMessage());
            callBack.invoke(res);
        }
    }

    @JSMethod(uiThread = false)
    public String deleteFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return "0";
        }
        try {
            String fileName = FileDownloader.getFileName(url);
            File file = new File(FileSaver.getSaveDir(mWXSDKInstance.context,
                    4) + File.separator + fileName);
            // A file that is already absent counts as deleted, so deleting twice returns "1" both
            // times.
            if (!file.exists()) {
                return "1";
            }
            // "0" is returned only when delete() reports false or an exception was thrown.
            if (file.delete()) {
                return "1";
            }
        } catch (Exception e) {
        }
        return "0";
    }

    @JSMethod(uiThread = false)
    public void downloadFile(String url, final JSCallback progressCallBack, final JSCallback sucessCallBack, final JSCallback failureCallBack) {
        WeexUtil.log(url, "downloadFile.req");
        final FileDownloadProgress fileDownloadProgress = new FileDownloadProgress();
        // With an empty url, the failure callback fires at once on the calling thread, and the
        // progress and success callbacks are never invoked.
        if (TextUtils.isEmpty(url)) {
            fileDownloadProgress.isSuccess = "NO";
            fileDownloadProgress.error = "url is empty";
            fileDownloadProgress.code = "";
            JsonObject res = genFailureRes(fileDownloadProgress);
            WeexUtil.log(res.toJSONString(), "downloadFile.res");
            failureCallBack.invoke(res);
            return;
        }

        // This one FileDownloadProgress carries the url and target paths into FileDownloader; the
        // object given back to onDownloadFinish supplies the final lengths and isSuccess.
        fileDownloadProgress.url = url;
        fileDownloadProgress.saveDir = FileSaver.getSaveDir(mWXSDKInstance.context, 4);
        // For example, a save dir of "/d" and a derived name of "a.pdf" give "/d/a.pdf". That is
        // the same path isCacheForFile and deleteFile check.
        fileDownloadProgress.filePath = fileDownloadProgress.saveDir+File.separator+FileDownloader.getFileName(fileDownloadProgress.url);

        // The download is set up on a worker thread, so the bridge call returns without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
                        @Override
                        public void onDownload(final long downloadLength, final long totalLength) {
                            // Each progress event is posted from its own new thread, and these
                            // threads are not ordered against each other or against the finish
                            // event.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JsonObject res = genProgressRes(downloadLength, totalLength);
                                        WeexUtil.log(res.toJSONString(), "downloadFile.res");
                                        // invokeAndKeepAlive keeps the progress callback
                                        // registered so later events can reuse it.
                                        progressCallBack.invokeAndKeepAlive(res);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onDownloadFinish(final FileDownloadProgress result) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JsonObject res = genProgressRes(result.downloadLength, result.totalLength);
                                        WeexUtil.log(res.toJSONString(), "downloadFile.res");
                                        // A plain invoke sends the final progress message and
                                        // releases the progress callback; no progress can be
                                        // delivered after it.
                                        progressCallBack.invoke(res);


                                        // Only "yes", in any case, counts as success; any other
                                        // value, including null, goes to the failure callback.
                                        if ("yes".equalsIgnoreCase(result.isSuccess)) {
                                            JsonObject res2 = genSuccessRes(result);
                                            WeexUtil.log(res2.toJSONString(), "downloadFile.res");
                                            sucessCallBack.invoke(res2);
                                            return;
                                        } else {
                                            JsonObject res2 = genFailureRes(result);
                                            WeexUtil.log(res2.toJSONString(), "downloadFile.res");
                                            failureCallBack.invoke(res2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    };

                    FileDownloader task = new FileDownloader(fileDownloadProgress, listener);
                    task.start();
                } catch (Exception e) {
                    fileDownloadProgress.isSuccess = "NO";
                    fileDownloadProgress.error = e.getMessage();
                    JsonObject res = genFailureRes(fileDownloadProgress);
                    WeexUtil.log(res.toJSONString(), "downloadFile.res");
                    failureCallBack.invoke(res);
                }
            }
        }).start();
    }

    /**
     * Both lengths are sent as decimal strings, so 2048 and 10240 become "2048" and "10240".
     */
    private JsonObject genProgressRes(long downloadLength, long totalLength){
        JsonObject res = new JsonObject();
        try {
            String downloadLength2 = downloadLength+"";
            res.map.put("downloadLength", downloadLength2);
            String totalLength2 = totalLength+"";
            res.map.put("totalLength", totalLength2);
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Only the isSuccess flag is sent to the success callback; no path or length goes with it.
     */
    private JsonObject genSuccessRes(FileDownloadProgress result) {
        JsonObject res = new JsonObject();
        try {
            String isSuccess = result.isSuccess;
            res.map.put("isSuccess", isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * isSuccess, error and code are copied into the failure map as they stand.
     */
    private JsonObject genFailureRes(FileDownloadProgress result) {
        JsonObject res = new JsonObject();
        try {
            String isSuccess = result.isSuccess;
            res.map.put("isSuccess", isSuccess);
            String error = result.error;
            res.map.put("error", error);
            String code = result.code;
            res.map.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @JSMethod(uiThread = false)
    public void uploadFileList(String param, final JSCallback jsCallback) {
        final GroupInfo fileQueueUploadProgress = new GroupInfo();
        try {
            WeexUtil.log(param, "uploadFileList.req");
            final JsonArray reqParams = BaseJsonArray.parseArray(param);
            // A null or empty array fails the whole request at once, and no worker thread is
            // started.
            if (reqParams == null || reqParams.size() <= 0) {
                fileQueueUploadProgress.name = "NO";
                fileQueueUploadProgress.url = "no param";
                JsonObject res = genRes(fileQueueUploadProgress);
                WeexUtil.log(res.toJSONString(), "uploadFileList.res");
                jsCallback.invoke(res);
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = reqParams.size();
                    for (int i = 0; i < size; i++) {
                        try {
                            FileUploadItem fileUploadItem = new FileUploadItem();
                            // The item joins the queue before it is checked, so an entry that
                            // fails a check stays in the list with status "NO" and an error.
                            fileQueueUploadProgress.items.add(fileUploadItem);
                            fileUploadItem.fileInfo = reqParams.getJsonObject(i);
                            // httpHeaderField and serverUrl are optional; when absent they become
                            // null and "" respectively.
                            fileUploadItem.httpHeaderField = fileUploadItem.fileInfo.map.containsKey("httpHeaderField") ? fileUploadItem.fileInfo.getJsonObject("httpHeaderField") : null;
                            String fileId = fileUploadItem.fileInfo.getString("fileId");
                            fileUploadItem.filePath = fileUploadItem.fileInfo.getString("filePath");
                            fileUploadItem.serverUrl = fileUploadItem.fileInfo.map.containsKey("serverUrl") ? fileUploadItem.fileInfo.getString("serverUrl") : "";
                            File file = new File(fileUploadItem.filePath);
                            // The checks run in order (empty path, then a missing file, then zero
                            // length), and each stops at the first failure and moves on to the
                            // next entry.
                            if (TextUtils.isEmpty(fileUploadItem.filePath)) {
                                fileUploadItem.status = "NO";
                                fileUploadItem.error = "path is empty";
                                continue;
                            }

                            if (!file.exists()) {
                                fileUploadItem.status = "NO";
                                fileUploadItem.error = "not exist";
                                continue;
                            }

                            long length = file.length();
                            if (length <= 0) {
                                fileUploadItem.status = "NO";
                                fileUploadItem.error = "length <= 0";
                                continue;
                            }

                            fileUploadItem.totalLength = length;
                            // Only files that pass every check add to the total. Files of 100 and
                            // 250 bytes plus one missing file give timestamp 350.
                            fileQueueUploadProgress.timestamp += length;
                        } catch (Throwable e) {
                            Log.printThrowable(e);
                        }
                    }

                    // When no file passed the checks, the queue fails with "totalLength <= 0", and
                    // FileUploader is never started.
                    if (fileQueueUploadProgress.timestamp <= 0) {
                        fileQueueUploadProgress.name = "NO";
                        fileQueueUploadProgress.url = "totalLength <= 0";
                        JsonObject res = genRes(fileQueueUploadProgress);
                        WeexUtil.log(res.toJSONString(), "uploadFileList.res");
                        jsCallback.invoke(res);
                        return;
                    }

                    FileUploader fileUploader = new FileUploader();
                    fileUploader.uploadFiles(fileQueueUploadProgress, new FileUploader.UploadListener() {
                        @Override
                        public void onPostFileUpload(GroupInfo fileQueueUploadProgress, FileUploadItem fileUploadItem) {
                            JsonObject res = genRes(fileQueueUploadProgress, fileUploadItem);
                            WeexUtil.log(res.toJSONString(), "uploadFileList.res");
                            // Each upload event sends queue progress plus that item's progress or
                            // status, keeping the callback alive for more events.
                            jsCallback.invokeAndKeepAlive(res);

                            // Once the GroupInfo passed back carries a non-empty name, a final
                            // queueStatus message is sent with a plain invoke, which releases the
                            // callback.
                            if (!TextUtils.isEmpty(fileQueueUploadProgress.name)) {
                                JsonObject res2 = genRes(fileQueueUploadProgress);
                                jsCallback.invoke(res2);
                                WeexUtil.log(res2.toJSONString(), "uploadFileList.res");
                            }
                        }
                    });

                }
            }).start();
        } catch (Exception e) {
            // This catches parse errors and failures to start the thread, and reports them as a
            // queueStatus with isSuccess "NO".
            fileQueueUploadProgress.name = "NO";
            fileQueueUploadProgress.url = e.getMessage();
            JsonObject res = genRes(fileQueueUploadProgress);
            WeexUtil.log(res.toJSONString(), "uploadFileList.res");
            jsCallback.invoke(res);
        }
    }

    /**
     * Builds {"queueStatus":{"isSuccess":name}}. It adds "error" from url only when name equals
     * "no", ignoring case.
     */
    private JsonObject genRes(GroupInfo fileQueueUploadProgress) {
        JsonObject res = new JsonObject();
        try {
            JsonObject queueStatus = new JsonObject();
            String isSuccess2 = fileQueueUploadProgress.name;
            queueStatus.map.put("isSuccess", isSuccess2);
            if ("no".equalsIgnoreCase(fileQueueUploadProgress.name)) {
                String error2 = fileQueueUploadProgress.url;
                queueStatus.map.put("error", error2);
            }
            res.map.put("queueStatus", queueStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * queueProgress is always present. An item whose status is still empty is reported as
     * in-flight objProgress; otherwise objStatus echoes the request entry as fileInfo, with
     * resData on "yes" or error on "no".
     */
    private JsonObject genRes(GroupInfo fileQueueUploadProgress, FileUploadItem fileUploadItem) {
        JsonObject res = new JsonObject();
        try {
            JsonObject queueProgress = new JsonObject();
            String uploadLength = fileQueueUploadProgress.id + "";
            queueProgress.map.put("uploadLength", uploadLength);
            String totalLength = fileQueueUploadProgress.timestamp + "";
            queueProgress.map.put("totalLength", totalLength);
            res.map.put("queueProgress", queueProgress);

            if (TextUtils.isEmpty(fileUploadItem.status)) {
                JsonObject objProgress = new JsonObject();
                String uploadLength2 = fileUploadItem.uploadLength + "";
                objProgress.map.put("uploadLength", uploadLength2);
                String totalLength2 = fileUploadItem.totalLength + "";
                objProgress.map.put("totalLength", totalLength2);
                res.map.put("objProgress", objProgress);
            } else {
                JsonObject objStatus = new JsonObject();
                String isSuccess2 = fileUploadItem.status;
                objStatus.map.put("isSuccess", isSuccess2);
                if ("yes".equalsIgnoreCase(fileUploadItem.status)) {
                    Object resData2 = fileUploadItem.resData;
                    objStatus.map.put("resData", resData2);
                } else if ("no".equalsIgnoreCase(fileUploadItem.status)) {
                    String error2 = fileUploadItem.error;
                    objStatus.map.put("error", error2);
                }
                JsonObject fileInfo2 = fileUploadItem.fileInfo;
                objStatus.map.put("fileInfo", fileInfo2);

                res.map.put("objStatus", objStatus);
            }
        } catch (Throwable e) {
            Log.printThrowable(e);
        }
        return res;
    }
}

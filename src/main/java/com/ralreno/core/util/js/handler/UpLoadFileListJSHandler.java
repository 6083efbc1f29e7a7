/*
 * Uploads a list of local files requested by the web page and reports results back to it through
 * the JavaScript bridge. deal() reads params.list, then on a new background thread turns each
 * entry into a FileUploadItem in one GroupInfo queue, rejects empty paths, missing files and empty
 * files, and sums the accepted sizes. When that sum is above zero, FileUploader uploads the queue,
 * and each finished file is posted to the handler, which counts completions in flag against size
 * and sends one combined result to the WebView on the last one. An empty list, a zero byte sum or
 * an exception while reading params sends a single queueStatus error through an errordeal message
 * instead.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BaseJsonArray;
import unnamed.FileUploadItem;
import unnamed.FileUploader;
import unnamed.GroupInfo;
import unnamed.JsonObject;

/**
 * 接口调用类(上传文件)
 */
public class UpLoadFileListJSHandler extends BaseJSHandler {
    /**
     * Number of files whose final status has reached the handler; reset to 0 at the start of each
     * deal() and compared with size to find the last one.
     */
    public int flag = 0;
    /**
     * Number of entries in params.list; both the worker loop and the completion check read it.
     */
    public int size = 0;
    /**
     * Message code for a finished file whose result object is in msg.obj.
     */
    public final int successdeal = 1;// 成功
    /**
     * Message code whose msg.obj is the whole res, already holding the error under __params.
     */
    public final int errordeal = 2;// 失败,queueStatus=no
    /**
     * Appended to only inside handleMessage, so it changes on the handler's thread and not on the
     * worker or uploader threads.
     */
    public JSONArray objStatusList = new JSONArray();// 每个文件的状态, 按完成顺序

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object; the worker thread and upload callbacks only send messages here, which
     * keeps the updates to flag and objStatusList on that one thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case successdeal: {
                final JSONObject resData = (JSONObject) msg.obj;
                // Counted before the check below, so with size 3 the first two completions only
                // accumulate and the third triggers the single final callback.
                flag++;
                objStatusList.put(resData.opt("objStatus"));
                if (flag == size) {
                    Log.debug(
                            "JSApi.deal.res:",
                            new StringBuilder()
                                    .append("进来了几次flag")
                                    .append(flag)
                                    .append("    size")
                                    .append(size)
                                    .toString());

                    try {
                        JSONObject res2 = new JSONObject();
                        // The top-level objStatus is the status of whichever file finished last,
                        // while objStatusList holds the status of every completed file.
                        res2.put("objStatus", resData.getJSONObject("objStatus"));
                        res2.put("objStatusList", objStatusList);
                        JSONObject __params = new JSONObject();
                        // On this success path the combined result travels under err_msg as a JSON
                        // string, not as a nested object.
                        __params.put("err_msg", res2.toString());

                        res.put("__params", __params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 回调组装数据
                    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Log.debug(AppConstants.defaultError, "11111" + res);
                                // The cast requires the WebView to live in an Activity, and
                                // runOnUiThread keeps loadUrl on the UI thread; the page receives
                                // res as the JSON argument of a bridge call, and any error is only
                                // logged, so the page then gets no callback.
                                webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + res.toString() + ");");
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                        }
                    });
                }
            }
                break;

            case errordeal: {
                // Here msg.obj is the full response built in deal(), so it goes to the page
                // unchanged and flag is not touched.
                final JSONObject errorRes = (JSONObject) msg.obj;
                ((Activity) webView.getContext()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            Log.debug(AppConstants.defaultError, "error11111" + errorRes);
                            webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + errorRes.toString()
                                    + ");");
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                    }
                });
            }
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        };
    };

    /**
     * 生成js返回数据结果
     */
    private JSONObject genRes(GroupInfo groupInfo) {
        JSONObject resData = new JSONObject();
        try {
            JsonObject queueStatus = new JsonObject();
            // GroupInfo fields carry the outcome here: name holds the success flag and url the
            // error text, both set by deal() just before this call.
            queueStatus.map.put("isSuccess", groupInfo.name);
            // The error paths set name to "NO", which this case-insensitive test matches, so each
            // of them adds its error text.
            if ("no".equalsIgnoreCase(groupInfo.name)) {
                queueStatus.map.put("error", groupInfo.url);
            }
            resData.put("queueStatus", queueStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resData;
    }

    @Override
    public void deal() throws JSONException {
        // Reset for each request so that completion counting starts over.
        flag = 0;
        Log.d(new StringBuilder().append("js接口 上传文件UpLoadFileListJSHandler params：").append(req).toString());
        // 业务参数
        JSONObject params = req.getJSONObject("params");// 接口参数，object结构

        if (params == null) {
            // 参数错误
            returnFailRes("req params not exists");
            return;
        }

        final GroupInfo fileQueueUploadProgress = new GroupInfo();
        try {
            // getJSONArray throws when list is missing or is not an array; the catch below turns
            // that into an errordeal response carrying the exception message.
            final JSONArray reqParams = params.getJSONArray("list");
            size = reqParams.length();
            if (reqParams.length() > 0) {
                // Parsing, file checks and the upload run off the calling thread; their results
                // come back only as handler messages.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < size; i++) {
                            FileUploadItem fileUpload = new FileUploadItem();
                            try {
                                // Added before parsing, so an entry that fails any check below
                                // still stays in the queue, marked NO with its error.
                                fileQueueUploadProgress.items.add(fileUpload);
                                JSONObject jsonobj = reqParams.getJSONObject(i);
                                JsonObject fileInfo = BaseJsonArray.parse(jsonobj.toString());
                                fileUpload.fileInfo = fileInfo;
                                // Optional keys: a missing httpHeaderField gives null and a
                                // missing serverUrl gives an empty string.
                                fileUpload.httpHeaderField = (fileInfo.map.containsKey("httpHeaderField")) ? fileInfo
                                        .getJsonObject("httpHeaderField") : null;
                                fileInfo.getString("fileId");
                                fileUpload.filePath = fileInfo.getString("filePath");
                                fileUpload.serverUrl = fileInfo.map.containsKey("serverUrl") ? fileInfo.getString("serverUrl") : "";
                                File file = new File(fileUpload.filePath);
                                // Each rejected entry gets status NO and an error text, and
                                // continue skips adding it to the size sum.
                                if (TextUtils.isEmpty(fileUpload.filePath)) {
                                    fileUpload.status = "NO";
                                    fileUpload.error = "path is empty";
                                    continue;
                                } else {
                                    if (!file.exists()) {
                                        fileUpload.status = "NO";
                                        fileUpload.error = "not exist";
                                        continue;
                                    }
                                    long length = file.length();
                                    if (length <= 0) {
                                        fileUpload.status = "NO";
                                        fileUpload.error = "length <= 0";
                                        continue;
                                    } else {
                                        fileUpload.totalLength = length;
                                        // timestamp serves as the queue's total byte count; for
                                        // example, files of 100 and 250 bytes plus one missing
                                        // file give 350, which genRes later reports as
                                        // queueProgress.totalLength.
                                        fileQueueUploadProgress.timestamp += length;
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(e);
                                fileUpload.status = "NO";
                                fileUpload.error = e.getMessage();
                            }
                        }

                        // Uploads only when at least one file contributed bytes; if every entry
                        // was rejected, the sum stays 0 and the else branch reports totalLength <=
                        // 0.
                        if (fileQueueUploadProgress.timestamp > 0) {
                            // 上传文件
                            FileUploader uploader = new FileUploader();
                            uploader.uploadFiles(fileQueueUploadProgress, new FileUploader.UploadListener() {

                                @Override
                                public void onPostFileUpload(GroupInfo groupInfo, FileUploadItem fileUploadItem) {
                                    // The three-argument genRes returns null while an item has no
                                    // status yet, so progress-only callbacks are dropped and only
                                    // finished files reach the handler.
                                    JSONObject queueStatus = genRes(groupInfo, fileUploadItem, "");

                                    if (queueStatus != null) {
                                        //queueStatus为success,error时发送handle

                                        Message msg = Message.obtain();
                                        msg.what = successdeal;
                                        msg.obj = queueStatus;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });

                        } else {
                            fileQueueUploadProgress.name = "NO";
                            fileQueueUploadProgress.url = "totalLength <= 0";
                            JSONObject resData = genRes(fileQueueUploadProgress);
                            //特殊处理
                            try{
                                // Unlike the success path, err_msg here holds the JSON object
                                // itself rather than its string form.
                                JSONObject resData2 = new JSONObject();
                                resData2.put("err_msg", resData);
                                res.put("__params", resData2);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = errordeal;
                            msg.obj = res;
                            handler.sendMessage(msg);

                        }

                    }
                }).start();

            } else {
                // With an empty list no thread starts and nothing is uploaded, so this error
                // message is sent from the calling thread.
                fileQueueUploadProgress.name = "NO";
                fileQueueUploadProgress.url = "no param";
                JSONObject resData = genRes(fileQueueUploadProgress);
                //特殊处理
                try {
                    JSONObject resData2 = new JSONObject();
                    resData2.put("err_msg", resData);
                    res.put("__params", resData2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = errordeal;
                msg.obj = res;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            Log.d(new StringBuilder().append("js接口 上传文件出错").append(e.getMessage()).toString());
            // Any exception raised while reading params or starting the worker ends here, and its
            // message becomes the queueStatus error text.
            fileQueueUploadProgress.name = "NO";
            fileQueueUploadProgress.url = e.getMessage();
            JSONObject resData = genRes(fileQueueUploadProgress);

            //特殊处理
            try {
                JSONObject resData2 = new JSONObject();
                resData2.put("err_msg", resData);
                res.put("__params", resData2);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Message msg = Message.obtain();
            msg.what = errordeal;
            msg.obj = res;
            handler.sendMessage(msg);
            return;
        }

    }

    private JSONObject genRes(GroupInfo groupInfo, FileUploadItem fileUploadItem, String url) {
        JSONObject resData = new JSONObject();
        try {
            // An empty status means the file is still in progress; this branch builds queue and
            // file progress but returns null, so the caller sends nothing for it.
            if (TextUtils.isEmpty(fileUploadItem.status)) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("uploadLength", groupInfo.id + "");
                itemObj.put("totalLength", groupInfo.timestamp + "");
                resData.put("queueProgress", itemObj);
                JSONObject objProgress = new JSONObject();
                objProgress.put("uploadLength", fileUploadItem.uploadLength + "");
                objProgress.put("totalLength", fileUploadItem.totalLength + "");
                // 单个文件进度
                resData.put("objProgress", objProgress);
                return null;
            } else {//success,error返回前台
                JSONObject objStatus = new JSONObject();
                objStatus.put("isSuccess", fileUploadItem.status);
                // Status is compared case-insensitively: yes adds the server's resData, no adds
                // the error text, and any other value carries only isSuccess and fileInfo.
                if ("yes".equalsIgnoreCase(fileUploadItem.status)) {
                    objStatus.put("resData", fileUploadItem.resData);
                } else if ("no".equalsIgnoreCase(fileUploadItem.status)) {
                    objStatus.put("error", fileUploadItem.error);
                }
                objStatus.put("fileInfo", fileUploadItem.fileInfo);
                JSONObject itemObj = new JSONObject();
                // Reports groupInfo.id under uploadLength and timestamp, the byte sum from deal(),
                // under totalLength, both as strings.
                itemObj.put("uploadLength", groupInfo.id + "");
                itemObj.put("totalLength", groupInfo.timestamp + "");
                resData.put("queueProgress", itemObj);
                //单个文件状态
                resData.put("objStatus", objStatus);
                return resData;
            }

        } catch (Throwable e) {
            Log.e(e);
        }
        // Reached only if building the JSON throws; it returns whatever was filled in so far.
        return resData;
    }
}

package com.ralreno.core.util.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralreno.bluetooth.print.PrintActivity;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.alipay.AliPay;
import com.ralreno.core.util.js.handler.BaseJSHandler;
import com.ralreno.core.util.js.handler.JSHandlerFactory;
import com.ralreno.core.util.js.webchatpay.WebchatPay;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.onloc.receiver.LocFGService;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.LocationJsListener;
import unnamed.NetworkHelper;
import unnamed.ImageUtils;
import unnamed.MessageManager;
import unnamed.KeyProvider;
import unnamed.AppConstants;
import unnamed.FileTransfer;
import unnamed.CommonUtils;

public class JSApi {

    public Context mContext;
    public WebViewUI mWebView;
    public UIHandler mHandler;
    /**
     * 表示当前的webApp
     */
    public String mAppId;

    public boolean hidesharetitle = false;

    public String mHomePage;

    public CustomWebTitleView mCustomWebTitleView;

    public TitleView mTitleView;

    public String helpUrl;

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHomePage(String url) {
        mHomePage = url;
    }

    @JavascriptInterface
    public void deal(String json) {
        JSONObject jsonRes = new JSONObject();
        try {
            Log.log(AppConstants.defaultError, "JSApi.deal.req");
            JSONObject jsonObject = new JSONObject(json);
            jsonRes.put("__msg_type", "call".equals(jsonObject.getString("__msg_type")) ? "callback"
                    : jsonObject.getString("__msg_type"));
            jsonRes.put("__callback_id", jsonObject.getString("__callback_id"));
            if ("getNetworkType".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetNetWorkType().getNetWorkType());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("getUserInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetUserInfo().getUserInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("get4ANumber".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetUserInfo().get4ANumber());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("getbaseappid".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetBaseAppId().getBaseAppId());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getAppInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new getAppInfo().getAppInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getIdCard".equalsIgnoreCase(jsonObject.getString("func"))) {

                GetIDCard.getInstance(mContext, new GetIDCard.GetIDCardListener() {
                    @Override
                    public void getIdCard(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetIDCard.clear();
                    }
                }).getIdCardInfo();

            } else if ("setWebTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                mHandler.obtainMessage(2, jsonObject).sendToTarget();

            } else if ("getPhoto".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                GetPhoto.getInstance(mContext, new GetPhoto.GetPhotoListener() {
                    @Override
                    public void getPhoto(String result, String bitmap) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (Throwable e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetPhoto.clear();
                    }
                }).getPhoto(jsonParams.getString("source"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");

            } else if ("getMultiplePhotos".equalsIgnoreCase(jsonObject.getString("func"))) {

                JSONObject jsonParams = jsonObject.getJSONObject("params");
                GetMultiplePhotos.getInstance(mContext, new GetMultiplePhotos.GetMultiplePhotosListener() {
                    @Override
                    public void getPhoto(JSONObject object) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", object.toString());
                            jsonRes.put("__params", jsonParams);
                        } catch (Throwable e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetMultiplePhotos.clear();
                    }
                }).getPhotos(jsonParams.getString("maxNum"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");

            } else if ("getPhotoFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
                    @Override
                    public void getPhoto(String result, String localPath) {
                        JSONObject jsonParams = new JSONObject();
                        if(!CommonUtils.isEmpty(localPath)) {
                            FastdfsFactory fastdfsFactory = FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP);
                            String uploadUrl = fastdfsFactory.uploadFile(localPath);

                            String downloadUrl = "";
                            if(!CommonUtils.isEmpty(uploadUrl)) {
                                downloadUrl = uploadUrl.substring(11);
                                if(!CommonUtils.isEmpty(downloadUrl) && downloadUrl.indexOf("http://") == -1) {
                                    downloadUrl = KeyProvider.getDownloadUrl(uploadUrl);
                                }
                            }

                            try {
                                JSONObject registIdJson = new JSONObject();
                                registIdJson.put("status", "1");
                                registIdJson.put("imagePath", downloadUrl==null ? "" : downloadUrl);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(localPath, options);
                                registIdJson.put("imageType", options.outMimeType.substring(options.outMimeType.indexOf("/")+1, options.outMimeType.length()));

                                String paramsContent = registIdJson.toString();
                                paramsContent = paramsContent==null?"":paramsContent;

                                jsonParams.put("err_msg", paramsContent);
                                jsonRes.put("__params", jsonParams);

                            } catch (JSONException e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }

                        } else {
                            try {
                                jsonParams.put("err_msg", result);
                                jsonRes.put("__params", jsonParams);
                            } catch (JSONException e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);
                        GetPhotoFile.clear();
                    }
                }).getPhoto(jsonParams.getString("source"), jsonParams.has("rate") ? jsonParams.getString("rate") : "1");
            } else if ("getElectronicSignature".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetElectronicSeal.getInstance(mContext, new GetElectronicSeal.GetElectronicSealListener() {
                    @Override
                    public void getSeal(JSONObject object) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            String image = object.getString("image");
                            if (image.equals("")) {
                                GetElectronicSeal.clear();
                            } else {
                                jsonParams.put("err_msg", object.toString());
                                jsonRes.put("__params", jsonParams);

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                                GetElectronicSeal.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).getElectronicSeal();
            } else if ("recordVideo".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                    @Override
                    public void getVideo(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetVideo.clear();
                    }
                }).getVideo();
            } else if ("recordVideo_v2".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject params = jsonObject.getJSONObject("params");
                int pattern = params.getInt("pattern");

                GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                    @Override
                    public void getVideo(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetVideo.clear();
                    }
                }).getVideo(pattern);

            } else if ("getVideoScreenshots".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 10006;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("recordSound".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
                    @Override
                    public void getRecord(String result, String url) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetRecord.clear();
                    }
                }).getRecord();
            } else if ("recordFile".equalsIgnoreCase(jsonObject.getString("func"))) {

                GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
                    @Override
                    public void getRecord(final String result, final String url) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonParams = new JSONObject();
                                if(!CommonUtils.isEmpty(url)) {
                                    FastdfsFactory fastdfsFactory = FastdfsFactory.create(mContext, FastdfsFactory.NetworkType.HTTP);
                                    String uploadUrl = fastdfsFactory.uploadFile(url);
                                    String downloadUrl = "";
                                    if (!CommonUtils.isEmpty(uploadUrl)) {
                                        downloadUrl = uploadUrl.substring(11);
                                        if (!CommonUtils.isEmpty(downloadUrl) && downloadUrl.indexOf("http://") == -1) {
                                            downloadUrl = KeyProvider.getDownloadUrl(uploadUrl);
                                        }
                                    }

                                    try {
                                        JSONObject registIdJson = new JSONObject();
                                        registIdJson.put("status", "1");
                                        registIdJson.put("recordPath", downloadUrl == null ? "" : downloadUrl);
                                        registIdJson.put("fileType", CommonUtils.isEmpty(url) ? "" : url.lastIndexOf(".")==-1 ? "" : url.substring(url.lastIndexOf(".") + 1));

                                        String paramsContent = registIdJson.toString();
                                        paramsContent = paramsContent == null ? "" : paramsContent;

                                        jsonParams.put("err_msg", paramsContent);
                                        jsonRes.put("__params", jsonParams);

                                    } catch (JSONException e) {
                                        Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                    }
                                } else {
                                    try {
                                        jsonParams.put("err_msg", result);
                                        jsonRes.put("__params", jsonParams);
                                    } catch (JSONException e) {
                                        Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                    }
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                                GetRecord.clear();
                            }
                        }).start();
                    }
                }).getRecord();
            }  else if ("fileUpload".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                String filePath = jsonParams.getString("file_path");
                if (TextUtils.isEmpty(filePath)){
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = "";
                    mHandler.sendMessage(message);
                    return;
                }
                FileUpload fileUpload = new FileUpload();
                fileUpload.fileUpload(mContext,
                        (jsonParams.has("url") ?jsonParams.getString("url"):""),
                        (jsonParams.has("type") ?jsonParams.getString("type"):"2"),
                        filePath,
                        new FileUpload.OnFileUploadListener() {
                            @Override
                            public void onPostFileUpload(String result){
                                JSONObject jsonParams = new JSONObject();
                                try {
                                    jsonParams.put("err_msg", result);
                                    jsonRes.put("__params", jsonParams);
                                } catch (JSONException e) {
                                    Log.logError(AppConstants.defaultError, e.getMessage(), e);
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                            }
                        });

            } else if ("openScan".equalsIgnoreCase(jsonObject.getString("func"))) {

                OpenScan.getInstance(mContext, new OpenScan.OpenScanListener() {
                    @Override
                    public void openScan(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        OpenScan.clear();
                    }
                }).openScan();
            } else if ("showMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                mHandler.obtainMessage(3, jsonObject).sendToTarget();
            } else if ("shareToFriend".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else if ("shareToQuan".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else if ("selectContacts".equalsIgnoreCase(jsonObject.getString("func"))) {

                SelectContacts.getInstance(mContext, new SelectContacts.SelectContactsListener() {
                    @Override
                    public void selectContacts(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        SelectContacts.clear();
                    }
                }).selectContacts();
            } else if ("getAppId".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                JSONObject object = new JSONObject();
                object.put("status", "1");
                object.put("appid", mAppId);
                jsonParams.put("err_msg", object.toString());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("setSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().setSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : "",
                        jsonParams.has("value") ? jsonParams.getString("value") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("removeSessItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().removeSessionItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("clearSessStore".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().clearSessionStore(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessLength".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionLength(mContext, jsonParams.has("appid") ?
                        jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getSessAllKeys".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", SessionUtil.getInstance().getSessionAllKeys(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("setLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().setLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : "",
                        jsonParams.has("value") ? jsonParams.getString("value") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("removeLocalItem".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().removeLocalItem(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("key") ? jsonParams.getString("key") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("clearLocalStore".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().clearLocalStore(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalLength".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalLength(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getLocalAllKeys".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("err_msg", LocalFileUtil.getInstance().getLocalAllKeys(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : ""));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("executeSql".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();


                JSONArray arr = null;
                if (jsonParams.has("parameter")) {
                    arr = jsonParams.getJSONArray("parameter");
                }
                List<String> strParm = new ArrayList<String>();

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        strParm.add((String) arr.get(i));
                    }
                }

                jsonRes2.put("err_msg", DbUtil.getInstance().execSQL(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("sql") ? jsonParams.getString("sql") : "", strParm));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("executeQuerySql".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                JSONObject jsonRes2 = new JSONObject();

                JSONArray arr = null;
                if (jsonParams.has("parameter")) {
                    arr = jsonParams.getJSONArray("parameter");
                }
                List<String> strParm = new ArrayList<String>();

                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        strParm.add((String) arr.get(i));
                    }
                }
                jsonRes2.put("err_msg", DbUtil.getInstance().query(mContext, jsonParams.has("appid") ? jsonParams.getString("appid") : "",
                        jsonParams.has("sql") ? jsonParams.getString("sql") : "", strParm));
                jsonRes.put("__params", jsonRes2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("saveText".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                final String mtext = (jsonParams.has("text") ? jsonParams.getString("text") : "");
                final String mtitle = (jsonParams.has("title") ? jsonParams.getString("title") : "");
                String mtype = (jsonParams.has("type") ? jsonParams.getString("type") : "");


                CollText.getInstance(mContext, new CollText.CollTextListener() {
                    @Override
                    public void collText(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        CollText.clear();
                    }
                }).collText(mtext, mtitle, mtype);
            } else if ("browseHelp".equalsIgnoreCase(jsonObject.getString("func"))) {
                mHandler.obtainMessage(7, jsonObject).sendToTarget();
            } else if ("showTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("hideTitle".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("editContacts".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                String mphone = jsonParams.getString("enterNum");

                EditContacts.getInstance(mContext, new EditContacts.EditContactsListener() {
                    @Override
                    public void editcontacts(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        OpenScan.clear();
                    }
                }).openEditContacts(mphone);
            } else if ("hideBrowseMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                final String menuValue = (jsonParams.getString("browseMenu"));
                if ("hide".equals(menuValue)) {
                    Message message = Message.obtain();
                    message.what = 8;
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 9;
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);
                }
            } else if ("bluetoothPrint".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                String printData = jsonParams.getString("list");
                Intent printIntent = new Intent(mContext, PrintActivity.class);
                printIntent.putExtra("printdata", printData);
                mContext.startActivity(printIntent);
                JSONObject jsonParams2 = new JSONObject();
                jsonParams2.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams2);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("getWifiStatus".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonRes1 = new JSONObject();
                if(NetworkHelper.isWifiEnabled2())
                {
                    jsonRes1.put("err_msg", "{\"wifi_status\":\"on\"}");
                }else
                {
                    jsonRes1.put("err_msg", "{\"wifi_status\":\"off\"}");
                }
                jsonRes.put("__params", jsonRes1);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("readNFCCard".equalsIgnoreCase(jsonObject.getString("func"))) {
                GetNFC.getInstance(mContext, new GetNFC.GetNFCListener() {
                    @Override
                    public void getScan(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        GetNFC.clear();
                    }
                }).getNFCScan();
            } else if ("getNetworkInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", new GetNetWorkInfo().getNetWorkInfo());
                jsonRes.put("__params", jsonParams);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);

            } else if ("showLoginPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 10;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("pay_alipay".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("params");
                if (jsonObject2.has("payInfo") && !jsonObject2.isNull("payInfo") && !TextUtils.isEmpty(jsonObject2.getString("payInfo"))) {
                    String info = jsonObject2.getString("payInfo");
                    AliPay.alipay((Activity) mContext, info, new AliPay.GetPayResultListener() {
                        @Override
                        public void getResult(String resultCode, String resultStatus, String memo) {
                            try {
                                JSONObject statusJson = new JSONObject();
                                statusJson.put("status", "1");
                                statusJson.put("result", resultCode);
                                statusJson.put("resultStatus", resultStatus);
                                statusJson.put("memo", memo);

                                JSONObject jsonParams2 = new JSONObject();
                                jsonParams2.put("err_msg", statusJson.toString());
                                jsonRes.put("__params", jsonParams2);
                            } catch (Throwable e) {
                                Log.logError(AppConstants.defaultError, e.getMessage(), e);
                            }

                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = jsonRes;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    Toast.makeText(mContext, "payInfo is empty", Toast.LENGTH_SHORT).show();
                    JSONObject jsonParams2 = new JSONObject();
                    jsonParams2.put("status", "0");
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("err_msg", jsonParams2.toString());
                    jsonRes.put("__params", jsonRes2);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                }
            } else if ("pay_webchatpay".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");

                WebchatPay.getInstance(mContext, new WebchatPay.WebchatPayListener() {
                    @Override
                    public void webchatPay(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        WebchatPay.clear();
                    }
                }).webchatpay(jsonParams);

            } else if ("pay_cmccpay".equalsIgnoreCase(jsonObject.getString("func"))) {
                final JSONObject jsonParams = jsonObject.getJSONObject("params");
                PayDealer dealer = PayDealer.getInstance("com.ralreno.core.util.js.cmcc.SXCmccPay");
                dealer.setContext(mContext);
                dealer.setResultListener(new ResultListener() {
                    @Override
                    public void deal(String result) {
                        try {
                            JSONObject jsonRes2 = new JSONObject();
                            jsonRes2.put("err_msg", result);
                            jsonRes.put("__params", jsonRes2);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                        PayDealer.clear();
                    }
                });
                dealer.deal(jsonParams);
            } else if ("startNewWebView".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 12;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startMessagePage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 11;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startSettingPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 13;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("closePage".equalsIgnoreCase(jsonObject.getString("func"))) {
                ((Activity) mContext).finish();
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("returnMainPage".equalsIgnoreCase(jsonObject.getString("func"))) {
                MyApplication.getInstance().appController.finishActivities(WebViewActivity.class);
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("showLogoutMenu".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("params");
                String mtype = jsonObject2.getString("type");

                Message message = Message.obtain();
                if ("custom".equals(mtype)) {
                    message.what = 15;
                    message.obj = jsonObject;
                } else if ("custom_cqyiqi".equals(mtype)) {
                    message.what = 21;
                    message.obj = jsonObject;
                } else {
                    message.what = 14;
                    message.obj = jsonObject;
                }
                mHandler.sendMessage(message);
            } else if ("getUnreadMsg".equalsIgnoreCase(jsonObject.getString("func"))) {
                int unread = MessageManager.getInstance().getUnreadCount();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("err_msg", "{\"status\":\"1\"," + "\"unRead\":\"" + unread + "\"}");
                jsonRes.put("__params", jsonObject2);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            } else if ("saveLPhotoFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                getPhotoFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLVideofile".equalsIgnoreCase(jsonObject.getString("func"))) {
                getVideoFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLRecordFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                getRecordFileLocal(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("saveLCacheitem".equalsIgnoreCase(jsonObject.getString("func"))) {
                insAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCacheList".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCacheList(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCacheindex".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCacheIdx(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("selectLCachedef".equalsIgnoreCase(jsonObject.getString("func"))) {
                qryAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("deleteLCache".equalsIgnoreCase(jsonObject.getString("func"))) {
                delAppFormCache(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("viewIPicFile".equalsIgnoreCase(jsonObject.getString("func"))) {
                viewPicFile(jsonObject.getJSONObject("params"), jsonRes);
            } else if ("invokeOfflineWebApp".equalsIgnoreCase(jsonObject.getString("func"))) {
                invokeOfflineWebApp(jsonObject.getJSONObject("params"), jsonRes);
            }else if ("videoSurveillance".equalsIgnoreCase(jsonObject.getString("func"))) {
                JSONObject params = jsonObject.getJSONObject("params");
                final String corpNo = params.getString("corpNo");
                final String ip = params.getString("ip");
                final String regPort = params.getString("regPort");
                final String transPort = params.getString("transPort");
                final String account = params.getString("account");
                final String password = params.getString("password");
                final String linkType = params.getString("linkType");
                final String deviceID = params.getString("deviceID");
                final String deviceName = params.getString("deviceName");
                final String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
                final String monitoringOptionUrl = params.getString("monitoringOptionUrl");
                final String monitorHomeUrl = params.getString("monitorHomeUrl");
                final String mobile = params.getString("mobile");

                OpenCwtXHVideo.getInstance(mContext, new OpenCwtXHVideo.OpenCwtXHVideoListener() {

					@Override
					public void openCwtXHVideo(String result) {

                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

						OpenCwtXHVideo.clear();

					}
				}).openCwtXHVideo(mobile, corpNo, ip, regPort, transPort, account,
						password, linkType, deviceID, deviceName,
						vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);
            }
            else if ("showLocalVideoOrScreenshot".equalsIgnoreCase(jsonObject.getString("func"))) {
            	JSONObject params = jsonObject.getJSONObject("params");
            	final String account = params.getString("account");
            	final String type = params.getString("type");
                final String vehicleSelectionUrl = params.getString("vehicleSelectionUrl");
                final String monitoringOptionUrl = params.getString("monitoringOptionUrl");
                final String monitorHomeUrl = params.getString("monitorHomeUrl");
                
                OpenCwtDisplay.getInstance(mContext, new OpenCwtDisplay.OpenCwtDisplayListener() {
					
					@Override
					public void openCwtDisplay(String result) {
						
                       JSONObject jsonParams = new JSONObject();
                       try {
                           jsonParams.put("err_msg", result);
                           jsonRes.put("__params", jsonParams);
                       } catch (JSONException e) {
                           Log.logError(AppConstants.defaultError, e.getMessage(), e);
                       }
                   
                       Message message = Message.obtain();
                       message.what = 1;
                       message.obj = jsonRes;
                       mHandler.sendMessage(message);

                       OpenCwtDisplay.clear();
                   
					}
				}).openCwtDisplay(account, type, vehicleSelectionUrl, monitoringOptionUrl, monitorHomeUrl);
            	
            }else if ("notifyInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
            	JSONObject params = jsonObject.getJSONObject("params");
                JSONObject jsonParams = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
				final String info = params.getString("info");
				if(LocFGService.WEBAPPID.equals(mAppId))
				{
					if(LocFGService.instance!=null)
					{
						int curapiVersion = Build.VERSION.SDK_INT;
						if(curapiVersion>16){
							LocFGService.instance.startNotification(info);
						}else{
							LocFGService.instance.startNotification(info);
						}
					}
					jsonRes2.put("status", "1");
					
					
				}else
				{
					jsonRes2.put("status", "0");
				}
				 jsonParams.put("err_msg", jsonRes2.toString());
				 jsonRes.put("__params", jsonParams);
				 Message message = Message.obtain();
	                message.what = 1;
	                message.obj = jsonRes;
	                mHandler.sendMessage(message);
            } else if ("startChatting".equalsIgnoreCase(jsonObject.getString("func"))) {
                startChattingPage(jsonObject, jsonRes);

            } else if ("startChangeGestureLockPage".equalsIgnoreCase(jsonObject.getString("func"))) {
	            //跳转到修改密码页面
                Message message = Message.obtain();
                message.what = 16;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("startNewWeexView".equalsIgnoreCase(jsonObject.getString("func"))) {
                Message message = Message.obtain();
                message.what = 17;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else if ("queryCalendarEvents".equalsIgnoreCase(jsonObject.getString("func"))) {
                CalendarEventUtil calendarEventUtil=new CalendarEventUtil((Activity)mContext);
                calendarEventUtil.queryEvents(new ResultListener() {

                    @Override
                    public void deal(String result) {
                        JSONObject jsonParams = new JSONObject();
                        try {
                            jsonParams.put("err_msg", result);
                            jsonRes.put("__params", jsonParams);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }

                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);

                    }
                });
            } else if ("addCalendarEvent".equalsIgnoreCase(jsonObject.getString("func"))) {
                addCalendarEvent(jsonObject, jsonRes);

            } else if ("deleteCalendarEvents".equalsIgnoreCase(jsonObject.getString("func"))) {
                deleteCalendarEvents(jsonObject, jsonRes);

            } else if ("validateAppCredential".equalsIgnoreCase(jsonObject.getString("func"))) {
                validateAppCredential(jsonObject, jsonRes);

            }else if("clearWebCache".equalsIgnoreCase(jsonObject.getString("func"))){
                //清除webview缓存
                CommonUtils.clearWebCache();
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("err_msg", "{\"status\":\"1\"}");
                jsonRes.put("__params", jsonParams);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("playMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				JSONArray musicList = jsonParams.getJSONArray("musicList");
					MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.playMusic(musicList.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                    jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
			}else if ("nextMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.nextMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                    jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
			}else if ("lastMusic".equalsIgnoreCase(jsonObject.getString("func"))) {
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.lastMusic();
				MyyuleDealer.clear();
                JSONObject jsonParams2 = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("status", "1");
                jsonParams2.put("err_msg", jsonRes2.toString());
                jsonRes.put("__params", jsonParams2);
	            Message message = Message.obtain();
	            message.what = 1;
	            message.obj = jsonRes;
	            mHandler.sendMessage(message);
			}else if ("addPlayList".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				JSONArray playList = jsonParams.getJSONArray("playList");

				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.addPlayList(playList.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("openPlayer".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");

				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.openPlayer(jsonParams.toString());
				MyyuleDealer.clear();
				JSONObject jsonParams2 = new JSONObject();
				JSONObject jsonRes2 = new JSONObject();
				jsonRes2.put("status", "1");
				jsonParams2.put("err_msg", jsonRes2.toString());
				jsonRes.put("__params", jsonParams2);
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }else if ("stopMusic".equalsIgnoreCase(jsonObject.getString("func"))) {

				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.stopMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("getPlayerStatus".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.startMusic();
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("playVideo".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				String videoUrl = jsonParams.getString("videoUrl");
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.playVideo(videoUrl);
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			}else if ("openMap".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.openMap(json);
				WebViewActivity.setLocationListener(new LocationJsListener() {
					 	
					@Override
					public void onLocationJsResult(JSONObject object) {
						JSONObject jsonParams2 = new JSONObject();
	                    try {
							jsonParams2.put("err_msg", object.toString());
	                    jsonRes.put("__params", jsonParams2);
	                    } catch (JSONException e) {
	                       Log.logError(AppConstants.defaultError, e.getMessage(), e);
	                    }
	                    
	                    Message message = Message.obtain();
	                    message.what = 1;
	                    message.obj = jsonRes;
	                    mHandler.sendMessage(message);
	                    MyyuleDealer.clear();
					}
				});
			}else if ("openChat".equalsIgnoreCase(jsonObject.getString("func"))) {
				JSONObject jsonParams = jsonObject.getJSONObject("params");
				
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				myyuleDealer.openChat(jsonParams.toString());
				MyyuleDealer.clear();
                    JSONObject jsonParams2 = new JSONObject();
                    JSONObject jsonRes2 = new JSONObject();
                    jsonRes2.put("status", "1");
                    jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
			 }else if ("share".equalsIgnoreCase(jsonObject.getString("func"))) {
					
					MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
					myyuleDealer.setContext(mContext);
					myyuleDealer.share(json);
					MyyuleDealer.clear();
	                    JSONObject jsonParams2 = new JSONObject();
	                    JSONObject jsonRes2 = new JSONObject();
	                    jsonRes2.put("status", "1");
	                    jsonParams2.put("err_msg", jsonRes2.toString());
	                 jsonRes.put("__params", jsonParams2);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
			 }else if ("openPhotoAlbum".equalsIgnoreCase(jsonObject.getString("func"))) {
			    JSONObject jsonParams = jsonObject.getJSONObject("params");
			    String maxNum = jsonParams.getString("maxNum");
			    MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
			    myyuleDealer.setContext(mContext);
			    myyuleDealer.openPhotoAlbum(maxNum);
			    WebViewActivity.setPhotoListener(new WebViewActivity.PhotoResultListener() {

					@Override
					public void photoResult(JSONObject object) {
			    	   JSONObject jsonParams2 = new JSONObject();
	                   try {
						jsonParams2.put("err_msg", object.toString());
	                   jsonRes.put("__params", jsonParams2);
	                   } catch (JSONException e) {
	                      Log.logError(AppConstants.defaultError, e.getMessage(), e);
	                   }
	                   Message message = Message.obtain();
	                   message.what = 1;
	                   message.obj = jsonRes;
	                   mHandler.sendMessage(message);
	                   MyyuleDealer.clear();
						
					}
				});

			}else if ("toLogin".equalsIgnoreCase(jsonObject.getString("func"))) {
    			
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
	            myyuleDealer.toLogin();
	            MyyuleDealer.clear();
			}else if ("getMyyuleUserInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
				MyyuleDealer myyuleDealer = MyyuleDealer.getInstance("com.ralreno.myyule.module.MyyuleJsInterface");
				myyuleDealer.setContext(mContext);
				 JSONObject jsonParams2 = myyuleDealer.getMyyuleUserInfo();
				 JSONObject jsonRes2 = new JSONObject();
	             jsonRes2.put("status", "1");
	             jsonParams2.put("err_msg", jsonRes2.toString());
	             jsonRes.put("__params", jsonParams2);
	             Message message = Message.obtain();
				 message.what = 1;
				 message.obj = jsonRes;
				 mHandler.sendMessage(message);
				 MyyuleDealer.clear();
				
			}else if ("startScreenshotPage".equalsIgnoreCase(jsonObject.getString("func"))) {
				
				mWebView.takeScreenshot();
				//直接告知H5成功
				JSONObject jsonParams = new JSONObject();
                JSONObject jsonRes3 = new JSONObject();
                jsonRes3.put("status", "1");
                jsonParams.put("err_msg", jsonRes3.toString());
                jsonRes.put("__params", jsonParams);
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }else if ("shareToSpecPlat".equalsIgnoreCase(jsonObject.getString("func"))) {
	             ShareToSpecPlat shareToSpecPlat=new ShareToSpecPlat((Activity)mContext);
	             shareToSpecPlat.share(jsonObject, jsonRes);
			       Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
	        }else if ("selectAppBar".equalsIgnoreCase(jsonObject.getString("func"))) {
	             SelectAppBar spb=new SelectAppBar((Activity)mContext);
	             spb.deal(jsonObject, jsonRes);
			       Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonRes;
					mHandler.sendMessage(message);
	        }else if ("getAppInfoInstalledOnPhone".equalsIgnoreCase(jsonObject.getString("func"))) {
	        	//获取第三方APP应用信息
	        	 boolean isInstalled=false;
	        	 String versionName= "";
	        	 String appid="";
	        	 JSONObject params = null;
	        	 if(jsonObject.has("params")){
	        		 params = jsonObject.getJSONObject("params");
	        	 }
	        	 if(params!=null && params.has("appid")){
	        		 appid = params.getString("appid");
	        	 }
	        	 List<PackageInfo> pkgInfoList = mContext.getPackageManager().getInstalledPackages(0);
	        	 for(int i=0; i<pkgInfoList.size(); i++){
	        		 if(pkgInfoList.get(i).packageName.equalsIgnoreCase(appid)){
	        			 isInstalled = true;
	        			 versionName = pkgInfoList.get(i).versionName;
	        			 break;
	        		 }
	        	 }
	        	 JSONObject jsonParams2 = new JSONObject();
                 JSONObject jsonRes2 = new JSONObject();
                 jsonRes2.put("status", "1");
                 jsonRes2.put("isInstalled", isInstalled);
                 jsonRes2.put("versionName", versionName);
                 jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                 Message message = Message.obtain();
			     message.what = 1;
			     message.obj = jsonRes;
			     mHandler.sendMessage(message);
	        }else if ("wifiPrint".equalsIgnoreCase(jsonObject.getString("func"))) {
	            String url = "";
	            String packagename = "";
	            JSONObject params =  null;
	            if(jsonObject.has("params")) {
	                params = jsonObject.getJSONObject("params");
	                if(params.has("url")) {
	                    url = params.getString("url");
	                }
	                if(params.has("appid")) {
	                    packagename = params.getString("appid");
	                }
	            }

	            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(packagename)) {
	                JSONObject jsonParams2 = new JSONObject();
	                JSONObject jsonRes2 = new JSONObject();
	                jsonRes2.put("status", "0");
	                jsonParams2.put("err_msg", jsonRes2.toString());
	                jsonRes.put("__params", jsonParams2);
	                Message message = Message.obtain();
	                message.what = 1;
	                message.obj = jsonRes;
	                mHandler.sendMessage(message);
	            } else {
                    mHandler.sendEmptyMessage(18);

	                if(TextUtils.isEmpty(mWebView.cookie)) {
                        CookieSyncManager.createInstance(mContext).sync();
                        CookieManager cookieManager = CookieManager.getInstance();
                        mWebView.cookie = cookieManager.getCookie(url);
                    }

                    final String packagename1 = packagename;
	                new FileTransfer().download(url, ImageUtils.PRINT_TEMP_DIR, mWebView.cookie, new FileTransfer.DownloadListener2() {
	                    @Override
	                    public void onDownloadFinish(boolean b, String s) {
                            try {
                                mHandler.sendEmptyMessage(19);

                                if(b) {
                                    Intent it = new Intent();
                                    if (!TextUtils.isEmpty(packagename1)) {
                                        it.setPackage(packagename1);
                                    }
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    it.setAction(Intent.ACTION_VIEW);
                                    it.setDataAndType(CommonUtils.getUriForFile(mContext, new File(s)), "*/*");
                                    mContext.startActivity(it);

                                    JSONObject jsonParams2 = new JSONObject();
                                    JSONObject jsonRes2 = new JSONObject();
                                    jsonRes2.put("status", "1");
                                    jsonParams2.put("err_msg", jsonRes2.toString());
                                    jsonRes.put("__params", jsonParams2);

                                } else {
                                    JSONObject jsonParams2 = new JSONObject();
                                    JSONObject jsonRes2 = new JSONObject();
                                    jsonRes2.put("status", "0");
                                    jsonParams2.put("err_msg", jsonRes2.toString());
                                    jsonRes.put("__params", jsonParams2);
                                }

                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = jsonRes;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
	                    }
	                });
                }
	        }else if ("openPayView".equalsIgnoreCase(jsonObject.getString("func"))) {
				
			    Message message = Message.obtain();
				message.what = 10005;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			 }else if ("getWlanMac".equalsIgnoreCase(jsonObject.getString("func"))) {
			    JSONObject jsonParams2 = new JSONObject();
                JSONObject jsonRes2 = new JSONObject();
                jsonRes2.put("status", "1");
                jsonRes2.put("wlanmac", CommonUtils.getWlanMac());
                jsonParams2.put("err_msg", jsonRes2.toString());
                jsonRes.put("__params", jsonParams2);
			    Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
			 }  else if ("getHYToken".equalsIgnoreCase(jsonObject.getString("func"))) {
			     JSONObject params = jsonObject.getJSONObject("params");
			     GetTokenDealer getTokenDealer = GetTokenDealer.getInstance("com.ralreno.core.util.js.cmcc.SXGetHYToken");
			     getTokenDealer.setContext(mContext);
			     getTokenDealer.setResultListener(new ResultListener() {
			         @Override
                     public void deal(String result) {
                        try {
                            JSONObject jsonRes2 = new JSONObject();
                            jsonRes2.put("err_msg", result);
                            jsonRes.put("__params", jsonRes2);
                        } catch (JSONException e) {
                            Log.logError(AppConstants.defaultError, e.getMessage(), e);
                        }
                        
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = jsonRes;
                        mHandler.sendMessage(message);
                        
                        GetTokenDealer.clear();
                     }
			     });
			     getTokenDealer.deal(params);
			 } else if ("openApp".equalsIgnoreCase(jsonObject.getString("func"))) {

                 Message message = Message.obtain();
                 message.what = 20;
                 message.obj = jsonObject;
                 mHandler.sendMessage(message);
             } else if ("closeApp".equalsIgnoreCase(jsonObject.getString("func"))) {

                Message message = Message.obtain();
                message.what = 10007;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else if ("getScreenshotInfo".equalsIgnoreCase(jsonObject.getString("func"))) {
                 SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("image_path", Context.MODE_PRIVATE);//数据持久化
                 SharedPreferences.Editor editor = sharedPreferences.edit();
                 String imagePath = sharedPreferences.getString("imagePath","");
                 String url1 = sharedPreferences.getString("loadPath","");
                 JSONObject jsonParams2 = new JSONObject();
                 JSONObject jsonRes2 = new JSONObject();
                 if(TextUtils.isEmpty(imagePath)){
                     jsonRes2.put("status", "0");
                     jsonRes2.put("image", imagePath);
                 }else{
                     jsonRes2.put("status", "1");
                     Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                     //二进制转字符串
                     ByteArrayOutputStream baos = new ByteArrayOutputStream();
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                     byte[] bytes = baos.toByteArray();
                     String start = new String(Base64.encode(bytes, Base64.NO_WRAP));
                     jsonRes2.put("image",start);
                 }
                 jsonRes2.put("system", "android");
                 jsonRes2.put("version", Build.VERSION.SDK_INT+"");
                 jsonRes2.put("device", CommonUtils.getDeviceName());
                 jsonRes2.put("url",url1);//本地链接地址
                 jsonRes2.put("IP", CommonUtils.getIpAddress());//获取IP地址
                 jsonParams2.put("err_msg", jsonRes2.toString());
                 jsonRes.put("__params", jsonParams2);
                 editor.clear();//清楚数据
                 editor.commit();
			     Message message = Message.obtain();
				 message.what = 1;
				 message.obj = jsonRes;
				 mHandler.sendMessage(message);
             } else {
                BaseJSHandler handler = JSHandlerFactory.create(mWebView, jsonObject, jsonRes);
                if(handler != null) {
                    handler.init(mWebView, jsonObject, jsonRes);
                    handler.deal();

                } else {
                    JSONObject js = new JSONObject();
                    js.put("status", "0");
                    js.put("desc", "not support");
                    JSONObject jres = new JSONObject();
                    jres.put("err_msg", js.toString());
                    jsonRes.put("__params", jres);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                }
			}

        } catch (Exception e) {
            Log.logError(AppConstants.defaultError, e.getMessage(), e);
        }

    }

    public String getHomePage() {
        return mHomePage;
    }

    public interface ResultListener {
	    void deal(String result);
	}

	public class UIHandler extends Handler {
		private UIHandler() {
			super();
		}
	}

    public Boolean getHideShareTitle() {
        return hidesharetitle;
    }

    @JavascriptInterface
    public void openImage(String imagePath) {
        Intent intent = new Intent();
        intent.putExtra("webImage",imagePath);
        intent.setClass(mContext, Fc_ImageBatchShowActivity.class);
        mContext.startActivity(intent);
    }

    public CustomWebTitleView getmCustomWebTitleView() {
        return mCustomWebTitleView;
    }

    public void setmCustomWebTitleView(CustomWebTitleView mCustomWebTitleView) {
        this.mCustomWebTitleView = mCustomWebTitleView;
    }

    public TitleView getmTitleView() {
        return mTitleView;
    }

    public void setmTitleView(TitleView mTitleView) {
        this.mTitleView = mTitleView;
    }

}

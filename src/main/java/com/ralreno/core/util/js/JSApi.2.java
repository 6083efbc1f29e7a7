package com.ralreno.core.util.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.CacheDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfirmDialog;
import unnamed.FileUtil;
import unnamed.StringUtils2;
import unnamed.ErrorReporter;
import unnamed.AppConstants;
import unnamed.StringUtils4;

/**
 * Bridge between page scripts and native features. Each reply is sent to mHandler as what = 1,
 * with the request's jsonRes as obj and the outcome under __params.err_msg.
 */
public class JSApi {

    public String[] quitStr;
    public String mAppId;
    public UIHandler mHandler;
    public Context mContext;

    /**
     * Receives the outcome of an asynchronous native operation as a string.
     */
    public static interface ResultListener {
        public void deal(String result);
    }

    private void dealRes(JSONObject jsonRes, JSONObject params, JSONObject jsonObj, String status) throws JSONException {
        // Passes null result and screenshots and empty appID and param, so the reply carries only
        // the status.
        dealResBank(jsonRes, params, jsonObj, status, null, "", "", null);
    }

    private void dealResBank(JSONObject jsonRes, JSONObject params, JSONObject jsonObj, String status,
                             JSONObject result, String appID, String param, JSONArray screenshots)
        throws JSONException {
        // A "call" request is answered as "callback"; any other message type is echoed back
        // unchanged. getString throws if __msg_type or __callback_id is missing, so the caller
        // must supply both.
        jsonRes.put("__msg_type", "call".equals(jsonObj.getString("__msg_type")) ? "callback" : jsonObj.getString("__msg_type"));
        jsonRes.put("__callback_id", jsonObj.getString("__callback_id"));
        JSONObject resData = new JSONObject();
        resData.put("status", status);
        if (result != null) {
            resData.put("resData", result);
        }
        if (!TextUtils.isEmpty(appID)) {
            jsonObj.put("appId", appID);
        }
        if (!TextUtils.isEmpty(param)) {
            jsonObj.put("appParam", param);
        }
        if (screenshots != null) {
            resData.put("screenshots", screenshots);
        }
        // err_msg carries the status object as a JSON string, not a nested object, so the page has
        // to parse it a second time.
        params.put("err_msg", resData.toString());
        jsonRes.put("__params", params);
    }

    private void delAppFormCache(JSONObject jsonObj, JSONObject jsonRes) {
        JSONObject params = new JSONObject();
        JSONObject statusJson = new JSONObject();
        try {
            String fncode = jsonObj.getString("fncode");
            String info = jsonObj.getString("itemstatus");
            String itemid = jsonObj.getString("itemid");
            CacheDataHelper db = new CacheDataHelper(AccountData.getInstance().getUsername());
            if (TextUtils.isEmpty(itemid)) {
                // With no itemid, itemstatus "0" deletes every cached item for the current user,
                // whatever mAppId and fncode are. Other values delete only the matching status
                // within this app and fncode.
                if ("0".equals(info)) {
                    db.deleteAll();
                } else {
                    db.deleteByItemStatus(mAppId, fncode, info);
                }
            } else {
                db.deleteByItemId(mAppId, fncode, itemid);
            }
            statusJson.put("status", "1");
            params.put("err_msg", statusJson.toString());
            jsonRes.put("__params", params);
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
            try {
                statusJson.put("status", "0");
                params.put("err_msg", statusJson.toString());
                jsonRes.put("__params", params);
            } catch (JSONException e1) {
                Log.error(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        // A reply is sent on both success and failure.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = jsonRes;
        mHandler.sendMessage(message);
    }

    /**
     * 删除日历中多个的日程
     * @param jsonObj
     * @param jsonRes
     */
    private void deleteCalendarEvents(JSONObject jsonObj, final JSONObject jsonRes)throws JSONException{
        JSONObject params = jsonObj.getJSONObject("params");
        JSONArray ids = params.getJSONArray("ids");

        ArrayList<String> idlist =  new ArrayList<String>();
        if (ids != null && ids.length() != 0) {
            for (int i = 0; i < ids.length(); i++) {
                idlist.add(ids.getString(i)) ;
            }
        } else {
            // An empty id list returns without sending any message, so the page's callback never
            // fires.
            return;
        }

        // mContext must be an Activity here, or the cast throws.
        new CalendarEventUtil((Activity)mContext).deleteEvent(idlist, new ResultListener() {

            @Override
            public void deal(String result) {
                JSONObject params = new JSONObject();
                try {
                    // The calendar helper's result string becomes err_msg without any change.
                    params.put("err_msg", result);
                    jsonRes.put("__params", params);
                } catch (JSONException e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonRes;
                mHandler.sendMessage(message);
            }
        });

    }


    private void getPhotoFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
        try {
            GetPhotoFile.getInstance(mContext, new GetPhotoFile.GetPhotoListener() {
                @Override
                public void getPhoto(String errMsg, String photoPath) {
                    JSONObject params = new JSONObject();
                    if (!StringUtils4.isEmpty(photoPath)) {
                        StringBuilder photosPath = new StringBuilder();
                        StringUtils2.appendRootPath(photosPath);
                        String photosDirPath = photosPath.append(File.separator).append(
                                MyApplication.instance.getPackageName()).append(
                                File.separator).append("oncon").append(File.separator).append(
                                        "photos").append(File.separator).toString();
                        File photosDir = new File(photosDirPath);
                        File file = new File(photoPath);
                        // The extension keeps its dot and is lowercased: "IMG_1.JPG" gives ".jpg"
                        // and the format "jpg". The file name must contain a dot, and the path
                        // must have a parent directory.
                        String extStr = file.getName().substring(file.getName().lastIndexOf("."),
                                file.getName().length()).toLowerCase();
                        String filepath = "";
                        // A photo already in the app's photos directory is reported by name only.
                        // Any other photo is first copied there as camera_<millis><ext>, so the
                        // page always gets a name relative to that one directory.
                        if (file.getParentFile().getPath().equals(photosDir.getPath())) {
                            filepath = file.getName();
                        } else {
                            String newPath = StringUtils2.newBuilder(photosDirPath, "camera_")
                                    .append(System.currentTimeMillis()).append(extStr).toString();
                            FileUtil.copyFile(photoPath, newPath, true);
                            File newFile = new File(newPath);
                            filepath = newFile.getName();
                        }
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "1");
                            statusJson.put("filepath", filepath);
                            statusJson.put("format", extStr.replace(".", ""));
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    } else {
                        try {
                            // On failure errMsg is passed through as it is, not wrapped in a
                            // status object.
                            params.put("err_msg", errMsg);
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                    // The shared picker is cleared only after the reply has been sent, so the next
                    // request gets a fresh instance.
                    GetPhotoFile.clear();
                }
            }).getPhoto(jsonObj.getString("source"), jsonObj.has("rate") ? jsonObj.getString("rate") : "1");
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

	/**
	 * JS获取本地录音文件
	 * 
	 * @param jsonObj
	 * @param jsonRes
	 */
    private void getRecordFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
    	GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {
			
			@Override
			public void getRecord(String errMsg, String recordPath) {
				JSONObject params = new JSONObject();
				if (!StringUtils4.isEmpty(recordPath)) {
					StringBuilder voicesPath = new StringBuilder();
					StringUtils2.appendRootPath(voicesPath);
					String voicesDirPath = voicesPath.append(File.separator)
							.append(MyApplication.instance.getPackageName())
							.append(File.separator).append("oncon").append(File.separator).append("voices")
							.append(File.separator).toString();
					File voicesDir = new File(voicesDirPath);
					File file = new File(recordPath);
					String extStr = file.getName().substring(file.getName().lastIndexOf("."),
							file.getName().length()).toLowerCase();
					String filepath = "";
					if (file.getParentFile().getPath().equals(voicesDir.getPath())) {
						filepath = file.getName();
					} else {
						String newPath = StringUtils2.newBuilder(voicesDirPath, "voice_")
								.append(System.currentTimeMillis()).append(extStr).toString();
						FileUtil.copyFile(recordPath, newPath, true);
						File newFile = new File(newPath);
						filepath = newFile.getName();
					}
					try {
						JSONObject statusJson = new JSONObject();
						statusJson.put("status", "1");
						statusJson.put("filepath", filepath);
						statusJson.put("format", extStr.replace(".", ""));
						params.put("err_msg", statusJson.toString());
						jsonRes.put("__params", params);
					} catch (JSONException e) {
						Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
				} else {
					try {
						params.put("err_msg", errMsg);
						jsonRes.put("__params", params);
					} catch (JSONException e) {
						Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
				}
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonRes;
				mHandler.sendMessage(message);
				GetRecord.clear();
			}
		}).getRecord();
	}

    private void getVideoFileLocal(JSONObject jsonObj, final JSONObject jsonRes) {
        try {
            GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                @Override
                public void getVideo(String videoPath) {
                    JSONObject params = new JSONObject();
                    if (!StringUtils4.isEmpty(videoPath)) {
                        StringBuilder photosPath = new StringBuilder();
                        StringUtils2.appendRootPath(photosPath);
                        String videosDirPath = photosPath.append(File.separator).append(
                                MyApplication.instance.getPackageName()).append(
                                File.separator).append("oncon").append(File.separator).append(
                                        "videos").append(File.separator).toString();
                        File photosDir = new File(videosDirPath);
                        File file = new File(videoPath);
                        String extStr = file.getName().substring(file.getName().lastIndexOf("."),
                                file.getName().length()).toLowerCase();
                        String filepath = "";
                        if (file.getParentFile().getPath().equals(photosDir.getPath())) {
                            filepath = file.getName();
                        } else {
                            String newPath = StringUtils2.newBuilder(videosDirPath, "video_")
                                    .append(System.currentTimeMillis()).append(extStr).toString();
                            FileUtil.copyFile(videoPath, newPath, true);
                            File newFile = new File(newPath);
                            filepath = newFile.getName();
                        }
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "1");
                            statusJson.put("filepath", filepath);
                            statusJson.put("format", extStr.replace(".", ""));
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    } else {
                        // Unlike the photo and recording paths, a video failure is reported as
                        // status "0".
                        try {
                            JSONObject statusJson = new JSONObject();
                            statusJson.put("status", "0");
                            params.put("err_msg", statusJson.toString());
                            jsonRes.put("__params", params);
                        } catch (JSONException e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonRes;
                    mHandler.sendMessage(message);
                    GetVideo.clear();
                }
            }).getVideoLocal(jsonObj.getString("source"));
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * 获取视频在第 i 秒的截图，返回 base64 编码的 JPEG 图片及图片文件路径
     */
    private JSONObject getVideoSnap(String url, int i) {
        JSONObject json = new JSONObject();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(url);
        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The frame time is in microseconds: i = 3 gives 3,000,000. The 1000L keeps the
        // multiplication in long so large i cannot overflow int. OPTION_CLOSEST_SYNC returns the
        // nearest sync frame, which may not fall exactly at i seconds.
        Bitmap bitmap = mmr.getFrameAtTime(i * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArr = baos.toByteArray();
        // NO_WRAP keeps line breaks out of the base64 text that goes into the JSON reply.
        String imgName = new String(Base64.encode(byteArr, Base64.NO_WRAP));
        // 拼接文件路径
        String pathImageName = mContext.getFilesDir().getAbsolutePath() + File.separator + i + ".png";
        try {
            json.put("image", imgName);
            json.put("imageName", pathImageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

	/**
	 * 隐藏进度条
	 */
	private void hideProgressDialog() {
		// Only these two activity bases can hide a progress dialog. Any other context does
		// nothing.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).hideProgressDialog();
		} else if (mContext instanceof FragmentBaseActivity) {
			((FragmentBaseActivity) mContext).hideProgressDialog();
		}
	}

    // 切换帐号 及 退出应用并切换帐号
    public ConfirmDialog aChangeAndExitDialog;
    public ConfirmDialog aChangeAccDialog;
    public ConfirmDialog aExitAppAndChangeDialog;
    public AlertDialog.Builder choiceExitDialog;
    public Activity topActivity;//activity应该保证是最顶层的

    /**
     * Requires topActivity. Without it, only an error is logged and no dialog appears. The dialogs
     * are rebuilt on every call.
     */
    private void initAndShowCustomCqyiqiDialog() {
        if(topActivity!=null){
            quitStr = new String[] {
                    MyApplication.instance.getString(R.string.changeaccount),
                    MyApplication.instance.getString(R.string.exit)
            };
            aChangeAccDialog = new ConfirmDialog(topActivity);
            aChangeAccDialog.checkBox.setVisibility(View.GONE);
            aChangeAccDialog.messageView.setText(R.string.dialog_change_account_message);
            aChangeAccDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message message = new Message();
                    // 10001 asks mHandler to change account.
                    message.what = 10001;
                    mHandler.sendMessage(message);
                }
            });
            // Cancel only dismisses, and no message reaches mHandler.
            aChangeAccDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            aExitAppAndChangeDialog = new ConfirmDialog(topActivity);
            aExitAppAndChangeDialog.checkBox.setVisibility(View.GONE);
            aExitAppAndChangeDialog.messageView.setText(R.string.dialog_message);
            aExitAppAndChangeDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message message = new Message();
                    // 10003 asks mHandler to exit the app and change account. It is the same code
                    // the single dialog below sends.
                    message.what = 10003;
                    mHandler.sendMessage(message);
                }
            });
            aExitAppAndChangeDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Event 250086 is counted each time the choice list opens. Events 250087 and 250088
            // count the option picked.
            choiceExitDialog = new AlertDialog.Builder(topActivity);
            //切换帐号统计
            ErrorReporter.onEvent(
                    MyApplication.instance, 250086, null, null);
            choiceExitDialog.setItems(quitStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is "change account". Any other index means exit, matching the order
                    // of quitStr.
                    if (which == 0) {
                        // 切换帐号统计
                        ErrorReporter.onEvent(
                                MyApplication.instance, 250087, null, null);
                        // 切换帐号
                        if(!aChangeAccDialog.isShowing()){
                            aChangeAccDialog.show();
                        }
                    } else {
                        // 退出应用统计
                        ErrorReporter.onEvent(
                                MyApplication.instance, 250088, null, null);
                        // 退出程序
                        if(!aExitAppAndChangeDialog.isShowing()){
                            aExitAppAndChangeDialog.show();
                        }
                    }
                }

            });
            choiceExitDialog.show();
        } else {
            Log.error(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

    /**
     * Single confirm dialog for exit and change account. Like the list version, it needs
     * topActivity.
     */
    private void initAndShowCustomDialog(){
        if(topActivity!=null){
            aChangeAndExitDialog = new ConfirmDialog(topActivity);
            aChangeAndExitDialog.checkBox.setVisibility(View.GONE);
            aChangeAndExitDialog.messageView.setText(R.string.dialog_message);
            aChangeAndExitDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10003;
                    mHandler.sendMessage(message);

                }
            });
            aChangeAndExitDialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            aChangeAndExitDialog.show();
        } else {
            Log.error(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

}

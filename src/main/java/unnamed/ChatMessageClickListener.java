/*
 * Routes taps on chat message rows to the screen that shows each message's content, chosen by the
 * ordinal of the message's content type: images, files, videos, extended web or weex messages and
 * message records. The clicked row's position tag indexes the shared message list. A video with a
 * path is played at once; otherwise it is fetched into a temp folder, the path is saved on the
 * message, and playback is retried on the local copy. Loading indicators and failure toasts go
 * through an inner Handler, and the context must be a BaseActivity for its dialogs and toasts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageRecordActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.MsgVideoView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.onloc.common.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageClickListener implements View.OnClickListener {

	public Context context;
	/**
	 * Indexed by the Integer stored under R.id.tag_position on each clicked view, so those tags
	 * must match positions in this list.
	 */
	public List<SIXmppMessage> messages;
	public String nickName;
	public String onconId;

	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates the
	 * listener; the download callback relies on it for loading and error UI.
	 */
	public VideoMessageHandler videoHandler = new VideoMessageHandler();

	public ChatMessageClickListener(List<SIXmppMessage> msg_list,
			Context context, String nickName, String onconId) {
		this.messages = msg_list;
		this.context = context;
		this.nickName = nickName;
		this.onconId = onconId;
	}

	public final void playVideo(String videoPath, View v, SIXmppMessage temp) {
		// 调用系统自带的播放器
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String ext = "";
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			ext = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			ext = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			ext = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			ext = "wmv";
		}
		if (videoPath.indexOf("http://") != -1) {
			intent.setDataAndType(Uri.parse(videoPath), "video/" + ext);
			context.startActivity(intent);
		} else if (StringBuildUtils.isLocalFile(videoPath)) {
			Intent videoView = new Intent(context, VideoViewActivity.class);
			videoView.putExtra("local_path", videoPath);
			context.startActivity(videoView);
		} else {
			// 发送异步请求
			downloadVideo(v, temp);
		}
	}

	/**
	 * 下载视频
	 */
	public final void downloadVideo(final View v, final SIXmppMessage temp) {
		// Looks up the video widget inside the clicked row; when it and both of its image views
		// exist, the inline spinner is used, otherwise a blocking progress dialog.
		final MsgVideoView videoView = (MsgVideoView) v.findViewById(R.id.videomsg);
		if(videoView != null && videoView.videoCover != null && videoView.doneIcon != null) {
			//弹出显示
			Message msg = Message.obtain();
            msg.obj = videoView;
            msg.what = 0;
            videoHandler.sendMessage(msg);
		} else {
			((BaseActivity) context).showProgressDialog(R.string.wait, false);
		}
		String videoFileId = temp.videoFileId;
		// With an empty file id nothing is fetched and no completion message is sent.
		if (!BaseStringUtils.isEmpty(videoFileId)) {
			Fastdfs fastdfs = FastdfsFactory.create(context,
					FastdfsFactory.NetworkType.HTTP);
			// The file id doubles as the file name under the temp directory, so the same id always
			// maps to the same local path.
			final String localPath = StringBuildUtils.joinPath(new StringBuilder(),
					IMDataDB.FILE_TEMP_DIC, videoFileId);
			File file = new File(localPath);
			File parentFile = file.getParentFile();
			// Creates any missing parent folders so the download can write to localPath.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			fastdfs.download(videoFileId, localPath, new Fastdfs.OnDownloadFinishLisener() {
						@Override
						public void onDownloadFinish(boolean result) {
							// Saving the local path on the message means later clicks reach
							// playVideo with a path and skip the download; playVideo is then
							// called again with the downloaded path.
							if (result) {
								temp.videoPath = localPath;
								IMDataDB.getInstance().updateMessage(onconId,
										temp);
								playVideo(localPath, v, temp);
							}else{
								// What 2 makes the handler show the no-resource toast.
								videoHandler.sendEmptyMessage(2);
							}
							
							// Same condition as before the download, so the indicator hidden here
							// is the one that was shown.
							if(videoView != null && videoView.videoCover != null && videoView.doneIcon != null ) {
								//隐藏加载
								Message msg = Message.obtain();
					            msg.obj = videoView;
					            msg.what = 1;
					            videoHandler.sendMessage(msg);
							} else {
								((BaseActivity) context).hideProgressDialog();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Throws if the tag is missing, since a null Integer cannot be unboxed.
		int i = (Integer) v.getTag(R.id.tag_position);
		SIXmppMessage temp = messages.get(i);
		// Branches on the enum's position, so reordering the content type enum changes which
		// branch runs.
		switch (temp.contentType.ordinal()) {
		case 1:
			Intent intent = new Intent(context, ImageBatchShowActivity.class);
			intent.putExtra("onconId", onconId);
			intent.putExtra("msgId", temp.id);
			intent.putExtra("showOne", true) ;
			intent.putExtra("Msg", temp) ;
			context.startActivity(intent);
			break;
		case 10:	
			try {
				Intent fileIntent = new Intent(context, FileShowActivity.class);
				// The file screen receives the message's image fields as its path, url and name.
				fileIntent.putExtra("path", temp.imagePath);
				fileIntent.putExtra("url", temp.imageFileId);
				fileIntent.putExtra("name", temp.imageName);
				context.startActivity(fileIntent);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		// A stored path wins over a file id; with neither, the user sees the no-resource toast.
		case 25:
			// 判断输入视频是否存在
			if (!BaseStringUtils.isEmpty(temp.videoPath)) {
				playVideo(temp.videoPath, v, temp);
			} else if (!BaseStringUtils.isEmpty(temp.videoFileId)) {
				// 发送异步请求
				downloadVideo(v, temp);
			} else {
				((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
			}
			break;
		case 17:
			 // A non-empty weexurl2 entry holds a Base64 JSON object; its openUrl is HTML whose
			 // first link becomes the target, and a non-empty andAppId selects the two-argument
			 // weex opener.
			 HashMap<String, String> extMasg = OnconIMMessage.parseExtMsg(temp.textContent);
	                if (extMasg.containsKey("weexurl2") && !TextUtils.isEmpty(extMasg.get("weexurl2"))) {
                        try {
                        	String weexStr2 = new String(android.util.Base64.decode(extMasg.get("weexurl2").getBytes(), 0));
                        	JSONObject weexUrl2 = new JSONObject(weexStr2);
                            String mydsl = null;
                            if (weexUrl2.has("openUrl") && !TextUtils.isEmpty(weexUrl2.getString("openUrl"))) {
                                int length = weexUrl2.getString("openUrl").length();
                                URLSpan[] urlSpans = PushHelper.fromHtml(weexUrl2.getString("openUrl")).getSpans(0, length, URLSpan.class);
                                if (null != urlSpans && urlSpans.length > 0) {
                                    mydsl = urlSpans[0].getURL();
                                }
                            }
                            if (weexUrl2.has("andAppId")) {                                
                                if (!TextUtils.isEmpty(weexUrl2.getString("andAppId"))) {
                                	// A missing link is passed as an empty string when an app id
                                	// is present.
                                	WeexSDK.getInstance().openWeexActivity(TextUtils.isEmpty(mydsl)? "" : mydsl, weexUrl2.getString("andAppId"));
                                } else {
                                	WeexSDK.getInstance().openWeexActivity(mydsl);
                                }
                            } else {
                            	WeexSDK.getInstance().openWeexActivity(mydsl);
                            }
                        } catch (Exception e) {
                            ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                        }
                        // Returns instead of breaking so the field-based parsing below is skipped.
                        return;
                    }
			// 去掉扩展消息前缀后按|||分段，第一段为sender=...
			String mynextMsg = temp.textContent.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
			// For "sender=u1|||mobilehtml=PGE+|||x" the first segment splits to ["sender","u1"],
			// so the sender is "u1".
			String[] mysenderPair = mynextMsg.split("\\|\\|\\|")[0].split("=");
			if (mysenderPair.length < 2) {
				((BaseActivity) context).toastToMessage(R.string.msg_format_error);
				break;
			}
			String mysender = mysenderPair[1];

			String[] urls = null;
			// The segment count picks the URL field: more than four uses segment 4 without
			// "weexurl=", exactly four uses segment 3 without "eipurl=", exactly three uses
			// segment 1 without "mobilehtml=". Fewer segments leave urls null and weexStr empty,
			// which ends in the parameter error toast. The trailing split finds no separators, so
			// urls has one element.
			if(mynextMsg.split("\\|\\|\\|").length > 4) {
				// 取0，应该为weexurl
				urls = mynextMsg.split("\\|\\|\\|")[4].replaceAll("weexurl=",
						"").split("\\|\\|\\|");
			}else if(mynextMsg.split("\\|\\|\\|").length > 3) {
				// 取0，应该为eipurl
				urls = mynextMsg.split("\\|\\|\\|")[3].replaceAll("eipurl=",
						"").split("\\|\\|\\|");
			} else if (mynextMsg.split("\\|\\|\\|").length > 2) {
				// 取0，应该为mobilehtml
				urls = mynextMsg.split("\\|\\|\\|")[1].replaceAll("mobilehtml=", "").split("\\|\\|\\|");
			}
			
			String weexStr = "";
			if(urls != null) {
				try {
					// Flag 0 is android.util.Base64.DEFAULT.
					weexStr = new String(android.util.Base64.decode(urls[0].getBytes(), 0));
				} catch (Exception e) {
					((BaseActivity) context).toastToMessage(R.string.parameter_error);
					return;
				} 
			}
			String mydsl = null;
            int length = weexStr.length();
            // Only the first link in the decoded HTML is used as the page address.
            URLSpan[] urlSpans = PushHelper.fromHtml(weexStr).getSpans(0, length, URLSpan.class);
            if (null != urlSpans && urlSpans.length > 0) {
                mydsl = urlSpans[0].getURL();
            }
			
			if (TextUtils.isEmpty(mydsl)) {
				((BaseActivity) context).toastToMessage(R.string.parameter_error);
				break;
			}
			String mybindphone = AccountData.getInstance().getBindphonenumber();
			String mypwd = AccountData.getInstance().getPassword();
			String mysignature = "";
			// A password already starting with {md5} in any letter case is signed as stored; any
			// other becomes "{MD5}" plus the Base64 of Base64Util.digest of its bytes. The
			// Md5Util.md5 result of the built signature string is the URL suffix.
			if (mypwd.toLowerCase().startsWith("{md5}")) {
				mysignature = Md5Util.md5(BaseStringUtils.buildSignature(mysender,
						mybindphone, mypwd, AppConstants.SIGN_KEY));
			} else {
				mysignature = Md5Util.md5(BaseStringUtils.buildSignature(mysender,
						mybindphone, StringBuildUtils.toBuilder("{MD5}")
								.append(Base64Decoder.encode(Base64Util
										.digest(mypwd.getBytes())))
								.toString(), AppConstants.SIGN_KEY));
			}
			Intent webviewIntent = new Intent(context, WebViewActivity.class);
			
			// The signature is appended straight onto the URL only when WebViewUI.isAppServer
			// accepts it and the URL lacks the fixed marker string.
			if (mydsl.indexOf("abcaf40ec8441ce3") >= 0 || !WebViewUI.isAppServer(mydsl)) {
				webviewIntent.putExtra("url", mydsl);
			} else {
				webviewIntent.putExtra("url", mydsl + mysignature);
			}
	        // Shares the decoded HTML converted to plain text.
	        webviewIntent.putExtra("share_content",
                                       PushHelper.fromHtmlToString(weexStr));
			context.startActivity(webviewIntent);
			break;
		case 56:
			// bizId passes through as is while title is Base64-decoded; a decode IOException is
			// printed and nothing opens.
			HashMap<String, String> recordMsg = OnconIMMessage.parseExtMsg(temp.textContent);
			try {
				String bizId = recordMsg.get("bizId");
				String title = new String(Base64.decode(recordMsg.get("title")));
				Intent recordIntent = new Intent(context, IMMessageRecordActivity.class);
				recordIntent.putExtra("bizid", bizId);
				recordIntent.putExtra("title", title);
				recordIntent.putExtra("mNickName", nickName);
				recordIntent.putExtra("mOnconId", onconId);
				context.startActivity(recordIntent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reuses the cover image as the spinner: it is made visible and animated at constant speed by
	 * the linear interpolator while the play icon is hidden.
	 */
	public void showLoading(Context context, ImageView loadingView, ImageView playIcon){
		Animation operatingAnim = AnimationUtils.loadAnimation(
				context, R.anim.loading_sync_msg);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingView.setVisibility(View.VISIBLE);
		playIcon.setVisibility(View.GONE);
		loadingView.startAnimation(operatingAnim);
	}

	/**
	 * Reverses showLoading; clearAnimation stops the animation it started.
	 */
	public void hideLoading(ImageView loadingView, ImageView playIcon) {
		loadingView.setVisibility(View.GONE);
		playIcon.setVisibility(View.VISIBLE);
		loadingView.clearAnimation();
	}

	/**
	 * Handles what 0 (show the spinner on the MsgVideoView in obj), 1 (hide it) and 2 (toast); obj
	 * must be a MsgVideoView for 0 and 1.
	 */
	public class VideoMessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MsgVideoView videoView = (MsgVideoView) msg.obj;
				showLoading(context, videoView.videoCover, videoView.doneIcon);
				break;
			case 1:
				MsgVideoView falseView = (MsgVideoView) msg.obj;
                hideLoading(falseView.videoCover, falseView.doneIcon);
                break;
			case 2:
				((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
				break;
			default:
				break;
			}
		}
		
	}
}

/*
 * Shares a web link from a JS request to a chosen platform. share reads the fields from params.
 * shareWeb then starts a task that fetches a short URL for the link. The task callback posts the
 * outcome to handler, which on success calls shareUrl to build the content and pass it to
 * ShareExecutor. share writes status "1" into rst right away, before the outcome is known.
 * Platform codes are decimal strings: 1 QQ, 2 WEIXIN, 3 WEIXIN_CIRCLE, 4 SINA, 6 SMS, 7 EMAIL and
 * 10 WeworkShareHelper. Codes 5 and 9 return without sharing.
 */
package com.ralreno.core.util.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.ShareExecutor;
import unnamed.FetchUserInfoTask;
import unnamed.ThirdPartyLoadingTask;
import unnamed.WeworkShareHelper;

public class ShareToSpecPlat {

	public Activity mActivity;

	public ShareToSpecPlat(Activity ctx) {
		this.mActivity = ctx;
	}

	/**
	 * Message codes for handler. Code 7 carries a String[] of platform, short URL, title, desc and
	 * image. Code 6 carries nothing and shows a toast.
	 */
	public final static int GET_SHARE_URL_SUCCESS = 7;
	public final static int GET_SHARE_URL_FAIL = 6;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * object, so shareUrl and the toast run on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_SHARE_URL_SUCCESS:
					String[] params = (String[]) msg.obj;
					// The array order must match the one built in shareWeb: platform, url, title,
					// desc, image.
					shareUrl(params[0], params[1], params[2], params[3], params[4]);
					break;
				case GET_SHARE_URL_FAIL:
					Toast.makeText(mActivity, R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	public void share(final JSONObject data, final JSONObject rst)
			throws JSONException {


		// A missing params object throws JSONException to the caller. Every optional field
		// defaults to an empty string.
		JSONObject pp = data.getJSONObject("params");

		String title = "";
		String desc = "";
		String link = "";
		String imgUrl = "";
		String source = "";
		String username = "";
		String shareType = "";

		if (pp.has("title")) {
			title = pp.getString("title");
		}
		if (pp.has("desc")) {
			desc = pp.getString("desc");
		}
		if (pp.has("link")) {
			link = pp.getString("link");
		}
		if (pp.has("img_url")) {
			imgUrl = pp.getString("img_url");
		}
		if (pp.has("source")) {
			source = pp.getString("source");
		}
		if (pp.has("username")) {
			username = pp.getString("username");
		}
		if (pp.has("share_type")) {
			shareType = pp.getString("share_type");
		}

		// Returns at once; any actual share happens later through handler.
		shareWeb(shareType, link, title, desc, imgUrl);

		JSONObject params = new JSONObject();
		// Status "1" is written whatever shareWeb did, including when shareType is empty or
		// non-numeric.
		params.put("err_msg", "{\"status\":\"1\"}");

		rst.put("__params", params);
	}

	private void shareWeb(final String platformName, final String link,
						  final String title, final String desc, final String image) {
		// An empty or non-digit code such as "qq" or "-1" ends here, with no task started and no
		// message sent.
		if (TextUtils.isEmpty(platformName) || !TextUtils.isDigitsOnly(platformName)) {
			return;
		}

		// A digit string too large for int throws NumberFormatException, which propagates out of
		// share.
		int type = Integer.parseInt(platformName);
		ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(mActivity,
				new ThirdPartyLoadingTask.ResultCallback() {
					@Override
					public void finish(ApiResult result) {
						// Success requires code "0" and a String payload. Anything else, including
						// a non-string data object, posts GET_SHARE_URL_FAIL.
						if ("0".equals(result.code) && result.getData() != null
								&& result.getData() instanceof String) {
							String shortUrl = (String)result.getData();
							handler.obtainMessage(GET_SHARE_URL_SUCCESS,
                                    new String[]{platformName, shortUrl, title, desc, image}).sendToTarget();
						} else {
							handler.sendEmptyMessage(GET_SHARE_URL_FAIL);
						}
					}
				});
		// The parsed type is turned back into a string, so "02" parses to 2 and is sent as "2".
		task.execute(new FetchUserInfoTask(task, type + "", link));
	}

	private void shareUrl(String platformType, String url, String title, String desc, String imageUrl) {
		if (!TextUtils.isDigitsOnly(platformType)) {
			return;
		}

		// This is safe to parse again because the string reaching here already passed the checks
		// in shareWeb.
		int type = Integer.parseInt(platformType);

		SHARE_MEDIA share_media = null;
		UMWeb web = null;

		// QQ, WEIXIN and SINA are used only when PlatformConfig reports them configured; otherwise
		// a toast shows and the method returns. Case 3 checks the WEIXIN configuration.
		switch (type) {
			case 1: //qq
				if (PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured()){
					share_media = SHARE_MEDIA.QQ;
					web = new UMWeb(url);
					// A null title or description becomes empty, and an empty image URL falls back
					// to the bundled share_default_image thumbnail.
					web.setTitle((title == null) ? "" : title);
					web.setDescription((desc == null) ? "" : desc);
					if(TextUtils.isEmpty(imageUrl)){
						web.setThumb(new UMImage(mActivity, R.drawable.share_default_image));
					} else {
						web.setThumb(new UMImage(mActivity, imageUrl));
					}
				}else {
					Toast.makeText(mActivity, "qq not config", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 2: //微信
				if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()){
					share_media = SHARE_MEDIA.WEIXIN;
					web = new UMWeb(url);
					web.setTitle((title == null) ? "" : title);
					web.setDescription((desc == null) ? "" : desc);
					if(TextUtils.isEmpty(imageUrl)){
						web.setThumb(new UMImage(mActivity, R.drawable.share_default_image));
					} else {
						web.setThumb(new UMImage(mActivity, imageUrl));
					}
				}else {
					Toast.makeText(mActivity, "wechat not config", Toast.LENGTH_SHORT).show();
					return;
				}

				break;
			case 3: //微信朋友圈
				if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()){
					share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
					web = new UMWeb(url);
					web.setTitle((title == null) ? "" : title);
					web.setDescription((desc == null) ? "" : desc);
					if(TextUtils.isEmpty(imageUrl)){
						web.setThumb(new UMImage(mActivity, R.drawable.share_default_image));
					} else {
						web.setThumb(new UMImage(mActivity, imageUrl));
					}

				}else {
					Toast.makeText(mActivity, "wechat not config", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 4: //微博
				if (PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
					share_media = SHARE_MEDIA.SINA;
					web = new UMWeb(url);
					web.setTitle((title == null) ? "" : title);
					web.setDescription((desc == null) ? "" : desc);
					if(TextUtils.isEmpty(imageUrl)){
						web.setThumb(new UMImage(mActivity, R.drawable.share_default_image));
					} else {
						web.setThumb(new UMImage(mActivity, imageUrl));
					}
				} else {
					Toast.makeText(mActivity, "qq not config", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 5:
				return;
			case 6: //短信
				share_media = SHARE_MEDIA.SMS;
				web = new UMWeb(url);
				// SMS and email get no thumbnail. The title, or desc when the title is empty, is
				// followed by the URL. For example, title "Hi" with url "u" gives title "Hi " and
				// description "Hi u ".
				if (!TextUtils.isEmpty(title)) {
					web.setTitle(title + " ");
					web.setDescription(title + " " + url + " ");
				} else {
					web.setTitle(desc + " ");
					web.setDescription(desc + " " + url + " ");
				}
				break;
			case 7: //邮件
				share_media = SHARE_MEDIA.EMAIL;
				web = new UMWeb(url);
				if (!TextUtils.isEmpty(title)) {
					web.setTitle(title + " ");
					web.setDescription(title + " " + url + " ");
				} else {
					web.setTitle(desc + " ");
					web.setDescription(desc + " " + url + " ");
				}
				break;
			case 9:
				return;
			case 10: //企业微信
				// Hands the image URL, link, title and desc to WeworkShareHelper.sendUrl.
				WeworkShareHelper weworkShareHelper = new WeworkShareHelper(mActivity);
				weworkShareHelper.sendUrl(imageUrl, url, title, desc);
				break;

			default:
				break;
		}

		ShareExecutor.share(mActivity, share_media, web);
	}


}

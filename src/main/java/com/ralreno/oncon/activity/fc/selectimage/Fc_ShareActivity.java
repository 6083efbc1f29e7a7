/*
 * Shows a preview of a BlogItem passed as "source_Dynamic" and shares it as a web link to WeChat
 * friends, WeChat Moments or Sina Weibo through the Umeng share SDK. onCreate hides rows for
 * platforms that are not configured and loads the first photo into the preview icon. onClick
 * builds the link, title and content and calls shareWeb with code "1", "2" or "3" to pick the
 * platform. For Weibo, shareWeb shares only when already authorized; otherwise startOauth starts
 * authorization with ShareAuthListener.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import unnamed.ApiVersion;
import unnamed.ShareExecutor;
import unnamed.ShareAuthListener;
import unnamed.BlogItem;
import unnamed.AppConstants;
import unnamed.CommonUtils;

public class Fc_ShareActivity extends BaseActivity {

	// 分享公用控件
	public String imagePath;
	public LinearLayout weixinFriendLayout;
	public LinearLayout weixinCircleLayout;
	public LinearLayout weiboLayout;
	public ImageView shareIcon;// 照片ICON
	public TextView contentView;// 文字内容

	public BlogItem dynamicData;
	public String picUrl = "";// 照片URL
	public String picPath = "";// 照片本地路径
	/**
	 * onCreate replaces it with R.string.share_wx_link. shareWeb compares the link against it to
	 * decide whether to attach a thumbnail.
	 */
	public String defaultLink = "http://www.portal.example/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are bound here first, because hideUnconfiguredPlatforms reads the platform
		// layouts.
		initContentView();

		defaultLink = getString(R.string.share_wx_link);

		hideUnconfiguredPlatforms();

		imagePath = getIntent().getStringExtra("imagePath");

		dynamicData = (BlogItem) getIntent().getSerializableExtra(
				"source_Dynamic");
		// Without the extra the preview stays empty, and a share tap shows a failure toast and
		// closes the screen.
		if(dynamicData != null){
			contentView.setText(dynamicData.content);

			if (dynamicData.photos != null
					&& dynamicData.photos.size() > 0) {
				// The preview always uses the first photo, while the share link in onClick uses
				// the first photo with a non-empty fileName.
				picUrl = AppConstants.picUrlPrefix
						+ dynamicData.photos.get(0).fileName;
				picPath = ApiVersion.localPicDir
						+ dynamicData.photos.get(0).fileName;

				FaceHelper.loadPicByGlide(MyApplication.instance, picUrl, picPath,
						R.drawable.icon_group_small, shareIcon);
			}
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.fc_activity_share);

		shareIcon = (ImageView) findViewById(R.id.share_icon);
		contentView = (TextView) findViewById(R.id.share_content);
		weixinFriendLayout = (LinearLayout) findViewById(R.id.weixin_friend_ll);
		weixinCircleLayout = (LinearLayout) findViewById(R.id.weixin_fc_ll);
		weiboLayout = (LinearLayout) findViewById(R.id.weibo_ll);
	}

	public void hideUnconfiguredPlatforms() {

		PlatformConfig.Platform wechatPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
		// Only hides the rows. onClick checks the WeChat configuration again before sharing.
		if (!wechatPlatform.isConfigured()) {
			weixinFriendLayout.setVisibility(View.GONE);
			weixinCircleLayout.setVisibility(View.GONE);
		}

		PlatformConfig.Platform sinaPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.SINA);
		if (!sinaPlatform.isConfigured()) {
			weiboLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.comment_btn) {// 取消
			finish();
		} else if (id == R.id.weixin_friend_tv || id == R.id.weixin_fc_tv || id == R.id.weibo_tv) {


			if (dynamicData == null) {
				toastToMessage(R.string.more_weibo_sharefail);
				finish();
				return;
			}

			// Precedence: a non-empty shareUrl wins; otherwise picUrlPrefix plus the first
			// non-empty photo fileName; otherwise defaultLink. Example: photos with names "" and
			// "a.jpg" and no shareUrl give picUrlPrefix + "a.jpg".
			String link = defaultLink;
			if (dynamicData.photos != null
					&& dynamicData.photos.size() > 0) {
				for (int i = 0; i < dynamicData.photos.size(); i++) {
					if(!CommonUtils.isEmpty(dynamicData.photos.get(i).fileName)){
						link = AppConstants.picUrlPrefix
								+ dynamicData.photos.get(i).fileName;
						break;
					}
				}

			}
			if(CommonUtils.isEmpty(link)){
				link = defaultLink;
			}
			if(!CommonUtils.isEmpty(dynamicData.shareUrl)){
				link = dynamicData.shareUrl;
			}
			// Null title and content become "", so shareWeb never builds a description containing
			// "null".
			String title = dynamicData.title;
			if(title == null){
				title = "";
			}
			String content = dynamicData.content;
			if(content == null){
				content = "";
			}

			if (id == R.id.weixin_friend_tv) {// 微信好友
				PlatformConfig.Platform wechatPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
				if (wechatPlatform.isConfigured()) {
					if (UMShareAPI.get(this).isInstall(Fc_ShareActivity.this, SHARE_MEDIA.WEIXIN)) {
						shareWeb(Fc_ShareActivity.this, "1", title, content, link);
					} else {
						toastToMessage(R.string.app_not_install_wechat);
					}
				} else {
					toastToMessage(R.string.app_not_config_wechat);
				}
			} else if (id == R.id.weixin_fc_tv) {// 微信朋友圈
				PlatformConfig.Platform wechatPlatform = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN);
				if (wechatPlatform.isConfigured()) {
					if (UMShareAPI.get(this).isInstall(Fc_ShareActivity.this, SHARE_MEDIA.WEIXIN)) {
						shareWeb(Fc_ShareActivity.this, "2", title, content, link);
					} else {
						toastToMessage(R.string.app_not_install_wechat);
					}
				} else {
					toastToMessage(R.string.app_not_config_wechat);
				}
			} else if (id == R.id.weibo_tv) {// 微博
				shareWeb(Fc_ShareActivity.this, "3", title, content, link);
			}
		}
	}

	/**
	 * targetUrl carries the platform code "1", "2" or "3". picUrl carries the link built in
	 * onClick, which serves as the page URL and, unless it equals defaultLink, as the thumbnail.
	 */
	public final void shareWeb(final Activity context, String targetUrl,
			String title, String content, String picUrl) {
		SHARE_MEDIA platform = null;
		UMWeb web = new UMWeb(picUrl);

		if (targetUrl.equalsIgnoreCase("1")) {
			platform = SHARE_MEDIA.WEIXIN;

			web.setTitle(title);
			// For WeChat, non-empty content replaces the title, so the title shows only when the
			// content is empty.
			if(!CommonUtils.isEmpty(content)){
				web.setTitle(content);
				web.setDescription(content);
			}
			// When the link is just defaultLink (no photo and no shareUrl), no thumbnail is
			// attached.
			if(!CommonUtils.isEmpty(picUrl) && !defaultLink.equals(picUrl)){
				web.setThumb(
						new UMImage(context, picUrl));
			}

		} else if (targetUrl.equalsIgnoreCase("2")) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;

			web.setTitle(title);
			if(!CommonUtils.isEmpty(content)){
				web.setTitle(content);
				web.setDescription(content);
			}
			if(!CommonUtils.isEmpty(picUrl) && !defaultLink.equals(picUrl)){
				web.setThumb(
						new UMImage(context, picUrl));
			}

		} else if (targetUrl.equalsIgnoreCase("3")) {
			// 已授权则直接分享，否则先授权
			try {
				SHARE_MEDIA shareMedia = SHARE_MEDIA.SINA;
				if(UMShareAPI.get(Fc_ShareActivity.this).isAuthorize(
						Fc_ShareActivity.this, SHARE_MEDIA.SINA)) {
					platform = SHARE_MEDIA.SINA;

					// Weibo prefers the title and falls back to the content. It always gets a
					// thumbnail, using the bundled default image when there is no photo link.
					if(!TextUtils.isEmpty(title)){
						web.setTitle(title);
					}else{
						web.setTitle(content);
					}
					if(!CommonUtils.isEmpty(picUrl) && !defaultLink.equals(picUrl)){
						web.setThumb(new UMImage(context, picUrl));
					}else{
						web.setThumb(new UMImage(context, R.drawable.share_default_image));
					}
					// Example: content "hi" and link L give the description "hi L ".
					web.setDescription(content + " " + picUrl + " ");
					ShareExecutor.share(context, platform, web);
				}else{
					startOauth(shareMedia, content);
				}
			} catch (Throwable e) {
				// Any Throwable from the authorization check or the share shows the Sina failure
				// toast instead of crashing.
				toastToMessage(R.string.share_sina_f);
			}
			// Returns so the shared call below runs only for codes "1" and "2". Weibo has already
			// shared or started authorization.
			return;
		}

		ShareExecutor.share(context, platform, web);
	}

	public void startOauth(SHARE_MEDIA share_media, final String content) {
		// Uses the shared mShareAPI from BaseActivity and passes the content to ShareAuthListener
		// to use once authorization finishes.
		BaseActivity.mShareAPI.doOauthVerify(Fc_ShareActivity.this, share_media,
				new ShareAuthListener(this, content));
	}

}

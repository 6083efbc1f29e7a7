/*
 * Share card that shows optional text of the user's own, an icon and a content line. bindShareData
 * fills these views and attaches a click listener that opens WebViewActivity with the URL, content
 * and icon as extras. The card has no click action until bindShareData has been called.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;

import unnamed.ApiVersion;
import unnamed.PushHelper;
import unnamed.BaseStringUtils;

public class Fc_shareToFriends extends LinearLayout {
	public RelativeLayout shareRoot;
	public TextView myContentView;
	public ImageView iconView;
	public TextView contentView;
	public Context context;
	public String shareIcon;
	public String shareContent;
	public String shareExtra;

	/**
	 * Only the URL is kept per listener; the content and icon are read from the enclosing view at
	 * click time, so a later bindShareData changes what an earlier listener sends.
	 */
	public class ShareClickListener implements OnClickListener {
		public String url;

		public ShareClickListener(String url, String extra) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			// Null content or icon is sent as an empty string, so the activity always gets both
			// extras.
			intent.putExtra("share_content",
					shareContent == null ? "" : shareContent);
			intent.putExtra("share_icon", shareIcon == null ? "" : shareIcon);
			intent.putExtra("launch", 19);
			context.startActivity(intent);
		}
	}

	public Fc_shareToFriends(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public Fc_shareToFriends(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public Fc_shareToFriends(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fc_share_item, this);
		shareRoot = (RelativeLayout) findViewById(R.id.share_rl);
		myContentView = (TextView) findViewById(R.id.share_mycontent);
		iconView = (ImageView) findViewById(R.id.share_icon);
		contentView = (TextView) findViewById(R.id.share_content);
	}

	public void bindShareData(String myContent, String icon, String content,
			String url, String extra) {
		this.shareIcon = icon;
		this.shareContent = content;
		this.shareExtra = extra;

		// An empty value hides the view, so an absent field leaves no blank line in the card.
		if (!BaseStringUtils.isEmpty(myContent)) {
			myContentView.setVisibility(View.VISIBLE);
			myContentView.setText(myContent);
		} else {
			myContentView.setVisibility(View.GONE);
		}
		if (!BaseStringUtils.isEmpty(icon)) {
			String fix = "";
			if (icon.lastIndexOf("/") > 0)
				fix = icon.substring(icon.lastIndexOf("/") + 1);

			// An empty icon skips the load, so iconView keeps whatever image it already shows.
			PushHelper.loadImage(icon,
					ApiVersion.IMAGE_CACHE_DIR + fix,
					R.drawable.icon_group_small, iconView);
		}
		if (!BaseStringUtils.isEmpty(content)) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}
		// Each bind replaces the previous listener with one for the new URL.
		shareRoot.setOnClickListener(
				new ShareClickListener(url,shareExtra)
				);
	}
}

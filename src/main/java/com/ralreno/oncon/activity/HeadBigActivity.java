/*
 * Shows a person's head picture full screen in a zoomable PhotoView and closes on a tap. The
 * source is chosen in this order: the person object's large avatar URL, then its regular avatar
 * URL, then a cached head bitmap for the "data" mobile number, and last a local file from
 * "pic_local". Each path falls back to the qmen drawable.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;

import unnamed.PhotoAttacher;
import unnamed.PushHelper;
import unnamed.BaseStringUtils;

public class HeadBigActivity extends BaseActivity implements View.OnClickListener{
	public PhotoView photoView;
	public DisplayMetrics displayMetrics=new DisplayMetrics();
	public float density;
	public PersonInfoData personInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics=getResources().getDisplayMetrics();
		density=displayMetrics.density;
		// Android requires this window feature to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.headicon_big);
		photoView=(PhotoView)findViewById(R.id.head_icon);
		Intent intent=getIntent();
		String filePath=intent.getExtras().getString("pic_local");
		String mobile=intent.getExtras().getString("data");
		personInfo=(PersonInfoData)intent.getSerializableExtra("person");
		if(null!=personInfo&&(!TextUtils.isEmpty(personInfo.largeAvatarUrl)||!TextUtils.isEmpty(personInfo.avatarUrl))) {
			if(!TextUtils.isEmpty(personInfo.largeAvatarUrl)) {
				FaceHelper.loadPicByGlide(this, personInfo.largeAvatarUrl, "", R.drawable.qmen, photoView);
			}else {
				FaceHelper.loadPicByGlide(this, personInfo.avatarUrl, "", R.drawable.qmen, photoView);
			}
		}else if(!TextUtils.isEmpty(mobile)) {
			// The cached bitmap is shown at once, without an update check, and
			// PushHelper.loadAvatar is then asked to load the avatar for the same number.
			Bitmap personIcon=HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mobile);
			if(personIcon==null){
				photoView.setImageResource(R.drawable.qmen);
			}else{
				photoView.setImageBitmap(personIcon);
			}
			PushHelper.loadAvatar(photoView, mobile);
		}else {
			Bitmap bitmap=null;
			if(!BaseStringUtils.isEmpty(filePath)){
				bitmap=BitmapFactory.decodeFile(filePath);
			}
			if(bitmap==null){
				photoView.setImageResource(R.drawable.qmen);
			}else{
				// The cast applies to density before the multiply, so the density is truncated: at
				// 2.75, a 100x80 bitmap is scaled to 200x160.
				Bitmap bitmap2=ThumbnailUtils.extractThumbnail(bitmap, (int)density*bitmap.getWidth(), (int)density*bitmap.getHeight());
				photoView.setImageBitmap(bitmap2);
			}
		}
		photoView.setOnViewTapListener(new PhotoAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
	@Override
	public void finish() {
		super.finish();
		// Every close that goes through finish, whether from a tap or a click, plays this
		// slide-out transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left_top);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.head_icon){
			finish();
		}else if(id==R.id.head_big_RL){
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause to report this screen's sessions to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	
}

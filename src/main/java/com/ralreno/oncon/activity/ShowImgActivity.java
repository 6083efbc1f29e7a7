/*
 * Shows a full-screen, untitled preview of the image file whose path comes in the launching
 * intent, either nested in a "bundle" extra or directly in the extras. The decoded bitmap is kept
 * in a field, so the button handlers depend on onCreate having run. right starts an
 * UploadAvatarTask thread behind a progress dialog only when decoding succeeded; res reports
 * success and leaves.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.io.File;

import unnamed.UploadAvatarTask;

public class ShowImgActivity extends BaseActivity {
	public LinearLayout resLayout;
	public RelativeLayout relaLayout;
	public ImageView showImg;
	public Bitmap bitmap;
	public String path;
	public void left(View v){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_img);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resLayout=(LinearLayout) findViewById(R.id.res_layout);
		relaLayout=(RelativeLayout) findViewById(R.id.rela);
		showImg=(ImageView) findViewById(R.id.showImg);
		if (getIntent()!=null) {
			// The camera nests the path in a Bundle under "bundle"; the favourites put it in the
			// extras themselves.
			Bundle bundle = getIntent().hasExtra("bundle") ? getIntent().getBundleExtra("bundle") : getIntent().getExtras();
			path = bundle.getString("path", "");  
			Log.debug("ShowImgActivity", path);
			if (!TextUtils.isEmpty(path)) {
				File file=new File(path);
				bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
				// decodeFile returns null for a missing or unreadable image
				if (bitmap!=null) {
					// Logs the decoded size in bytes, such as 4000000 for a 1000x1000 ARGB_8888
					// image.
					Log.debug("ShowImgActivity", bitmap.getByteCount());
				}
				showImg.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * Returns RESULT_OK to the caller and broadcasts the "Face_RegisterSuccess" action before
	 * closing, so listeners outside this screen also learn of it.
	 */
	public void res(View v){
		setResult(RESULT_OK);
		sendBroadcast(new Intent("Face_RegisterSuccess"));
		finish();
	}
	public void right(View v){
		// The bitmap is null when no path was given or decoding failed, so the upload is only
		// started for an image that actually decoded.
		if (bitmap!=null) {
			showProgressDialog(R.string.wait, false);
			new Thread(new UploadAvatarTask(this)).start();
		}else {
			Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
		}
	}
}

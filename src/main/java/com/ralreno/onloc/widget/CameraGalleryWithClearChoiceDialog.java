package com.ralreno.onloc.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import java.util.HashMap;

import unnamed.CameraLauncher;

/**
 * 照片选择：拍照（CameraLauncher，请求码 1001，结果由界面的 onActivityResult 读取）或清除照片
 * （恢复默认图片，并从待上传的路径中去掉该控件的照片）。
 */
public class CameraGalleryWithClearChoiceDialog {

	public static final int REQUEST_CAMERA = 1001;

	public Activity activity;
	public ImageView imageView;
	public Bitmap bitmap;
	public String viewName;
	public HashMap<String, String> picPathMap;

	public CameraGalleryWithClearChoiceDialog(Activity activity, ImageView imageView, Bitmap bitmap,
			String viewName, HashMap<String, String> picPathMap) {
		this.activity = activity;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.viewName = viewName;
		this.picPathMap = picPathMap;
	}

	public void show() {
		String[] items = {activity.getString(R.string.camera), activity.getString(R.string.w_clear_photo)};
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					CameraLauncher.openCamera(activity, REQUEST_CAMERA);
				} else {
					imageView.setImageResource(R.drawable.w_common_add_photo);
					picPathMap.remove(viewName);
				}
				dialog.dismiss();
			}
		}).setNegativeButton(activity.getString(R.string.cancle), null).create().show();
	}
}

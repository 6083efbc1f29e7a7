/*
 * Starts the system camera to take a photo into a timestamped file on external storage, and starts
 * the CropImage activity on a bitmap saved to app-private storage. openCamera asks for the camera
 * permission first. On grant, it creates the photo folder and keeps the target path and Uri in
 * static fields, where they stay for reading once the capture result comes back. Both crop methods
 * write the bitmap to TEMPIMG.png in the files directory and start cropping with request code
 * 2002, so each crop overwrites the previous temp file.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.oncon.R;

import java.io.File;

public class CameraLauncher {

	/**
	 * Path of the most recent capture target; each granted openCamera call replaces it, so only
	 * the latest launch can be found here.
	 */
	public static String photoPath;
	
	/**
	 * Uri of the same file as photoPath, handed to the camera app as its output location.
	 */
	public static Uri photoUri;
	
	/**
	 * 打开系统相机
	 * @param activity
	 * @param requestCode
	 */
	public static void openCamera(final Activity activity, final int requestCode) {
		StringUtils.requestPermission(new PermissionCallback() {
			@Override
			public void onPermissionGranted(String[] perms) {
				try {
					Intent intent = new Intent();
					// 指定开启系统相机的Action
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// The result has the form <external
					// root>/<ROOT_DIR_NAME>/oncon/photos/camera_<millis>.jpg, so two launches in
					// the same millisecond would share a file.
					photoPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ AppConstants.ROOT_DIR_NAME
							+ "/oncon/photos/camera_"
							+ System.currentTimeMillis() + ".jpg";
					File file = new File(photoPath);
					File fileDir = file.getParentFile();
					// The camera app writes straight to this path, so the parent folders must
					// exist before it starts.
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					photoUri = StringUtils.getFileUri(activity, file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					activity.startActivityForResult(intent, requestCode);
				} catch (Exception e) {
					// Any failure while preparing or launching is logged, and the user sees a
					// centred "camera" + "fail" toast.
					Log.logException(e);
					PushHelper.makeGravityToast(
							activity,
							activity.getString(R.string.camera) + activity.getString(R.string.fail),
							Gravity.CENTER, 0, 0, 0).show();
				}
			}
			// The denied callback is empty, so a refused permission opens nothing and shows
			// nothing.
			@Override
			public void onDenied(String[] perms) {
			}
		}, Manifest.permission.CAMERA);
	}

	/**
	 * Keeps the extension of name from its last dot: "a.png" gives
	 * ".../oncon/photos/picture_<millis>.png". A name without a dot makes lastIndexOf return -1,
	 * and substring(-1) throws StringIndexOutOfBoundsException.
	 */
	public static String buildPicturePath(String name) {
		StringBuilder sb = new StringBuilder();
		StringBuildUtils.appendPath(sb, "/");
		sb.append(AppConstants.ROOT_DIR_NAME);
		sb.append("/oncon/photos/picture_");
		sb.append(System.currentTimeMillis());
		sb.append(name.substring(name.lastIndexOf(".")));
		return sb.toString();
	}

	/**
	 * 裁切图片
	 * @param activity
	 * @param bmp
	 */
	public static void cropBitmap(Activity activity, Bitmap bmp) {
		try {
			String targetPath = activity.getFilesDir().getAbsolutePath() + File.separator + "TEMPIMG.png";
			ImageUtils.saveBitmap(targetPath, bmp);
			File file = new File(targetPath);
			String pathName = file.getAbsolutePath();
			Intent intent = new Intent(activity, CropImage.class);
			Bundle cropBundle = new Bundle();
			// Requests a circular crop with a 1:1 aspect ratio and a 720 by 720 output.
			cropBundle.putString("circleCrop", "true");
			cropBundle.putInt("aspectX", 1);
			cropBundle.putInt("aspectY", 1);
			cropBundle.putInt("outputX", 720);
			cropBundle.putInt("outputY", 720);
			Uri uri = StringUtils.getFileUri(activity, file);
			intent.setDataAndType(uri, "image/*");
			intent.putExtras(cropBundle);
			// The caller's onActivityResult must look for request code 2002 to receive the crop.
			activity.startActivityForResult(intent, 2002);
		} catch (Exception e) {
			Log.logException(e);
		}
	}
	/**
	 * Same flow as cropBitmap, but the caller picks the aspect ratio and output size, the bitmap
	 * is saved through StringUtils.saveBitmapToFile, and errors are logged under LOG_TAG. The crop
	 * stays circular.
	 */
	public static void cropBitmapWithSize(Activity activity, Bitmap bmp, int aspectX, int aspectY, int outputX, int outputY) {
		try {
			File file = StringUtils.saveBitmapToFile(bmp, activity.getFilesDir().getAbsolutePath() + File.separator, "TEMPIMG.png");
			String pathName = file.getAbsolutePath();
			Intent intent = new Intent(activity, CropImage.class);
			Bundle cropBundle = new Bundle();
			cropBundle.putString("circleCrop", "true");
			cropBundle.putInt("aspectX", aspectX);
			cropBundle.putInt("aspectY", aspectY);
			cropBundle.putInt("outputX", outputX);
			cropBundle.putInt("outputY", outputY);
			Uri uri = StringUtils.getFileUri(activity, file);
			intent.setDataAndType(uri, "image/*");
			intent.putExtras(cropBundle);
			activity.startActivityForResult(intent, 2002);
		} catch (Exception e) {
			Log.error(AppConstants.LOG_TAG, e.getMessage(), e);
		}
	}

}

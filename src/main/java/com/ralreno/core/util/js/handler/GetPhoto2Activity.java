/*
 * Obtains one photo for the page, either from a camera screen or from an image picker, and hands
 * back a JSON result. startActivity stores the listener in a static field and passes the
 * CallCameraReq as an extra. onCreate builds an invisible WaterMarkLayout, launches the camera or
 * the picker for a result, and can start location updates that feed the watermark's address.
 * onActivityResult reads the chosen path from shared static holders and runs GetPhoto2Task, which
 * renders the watermark, saves and compresses the image, Base64-encodes the compressed copy, calls
 * the listener and finishes the activity.
 */
package com.ralreno.core.util.js.handler;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.WaterMarkLayout;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallCameraReq;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;
import unnamed.SelectedImages;
import unnamed.StringSetHolder;

public class GetPhoto2Activity extends BaseActivity {

	/**
	 * Static, so only one request can be pending at a time; a second startActivity replaces the
	 * first request's listener.
	 */
	public static JSHandlerListener jsHandlerListener ;
	public WaterMarkLayout waterMarkLayout;
	public LocationFinishListener locListener;
	public CallCameraReq callCameraReq;

	public static void startActivity(Context act, CallCameraReq callCameraReq ,JSHandlerListener jsHandlerListener) {
		GetPhoto2Activity.jsHandlerListener = jsHandlerListener ;
		Intent intent = new Intent(act, GetPhoto2Activity.class);
		intent.putExtra("callCameraReq", callCameraReq);
		act.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Starts empty so that a cancelled or failed pick still runs the task, which then reports
		// status "0", notifies the listener and finishes.
		String imagePath = "" ;
		if(resultCode == RESULT_OK){
			// 200100 is the picker's request code and 200102 the camera's, as set in onCreate;
			// each one reads its result from a different static holder.
			if(200100 == requestCode){
				List<ImageItem> imageItems = SelectedImages.items;
				if (imageItems != null && imageItems.size() > 0) {
					ImageItem selectedImage = imageItems.get(0);
					if (selectedImage != null && !TextUtils.isEmpty(selectedImage.imagePath)
							&& new File(selectedImage.imagePath).exists()) {
						imagePath = selectedImage.imagePath ;
					}
				}
				// The picker caches are cleared after reading so that a later pick starts empty.
				ImageCache.images.clear();
				SelectedImages.cache.clear();
			}else if(200102 == requestCode){
				// Only the first path in the set is used, and the holder is reset to null
				// afterwards.
				if(StringSetHolder.values != null && StringSetHolder.values.size() > 0){
					Iterator<String> it = StringSetHolder.values.iterator();
					if(it.hasNext()){
						imagePath = it.next();
					}
				}
				StringSetHolder.values = null;
			}
		}
		showResult(imagePath);
	}

	private void showResult(String imagePath){
		GetPhoto2Task task = new GetPhoto2Task();
		task.execute(imagePath);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_getphoto);
		// The watermark view is added but kept invisible; GetPhoto2Task only draws it into a
		// bitmap.
		waterMarkLayout = new WaterMarkLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		waterMarkLayout.setLayoutParams(params);
		waterMarkLayout.setVisibility(View.INVISIBLE);
		((ViewGroup)findViewById(R.id.topLayout)).addView(waterMarkLayout);

		// The extra must be present because it is used at once; launch through startActivity,
		// which always sets it.
		callCameraReq = (CallCameraReq)getIntent().getSerializableExtra("callCameraReq");
		// Source "2" opens the camera screen. Any other source opens the picker, which hides its
		// own camera entry only when source is "1".
		if("2".equals(callCameraReq.source)){

			Intent intent = new Intent(this,CameraIMActivity.class);
			intent.putExtra("callCameraReq", callCameraReq);
			startActivityForResult(intent, 200102);
		}else{
			SelectedImages.items.clear();
			SelectedImages.cache.clear();
			SelectedImages.lastPath = "";
			Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
			intent.putExtra("need_select", 1);
			intent.putExtra("show_limit_num", "1");
			intent.putExtra("channel", "jsapi_getphoto");
			intent.putExtra("showCamera", !"1".equals(callCameraReq.source));
			intent.putExtra("showVideo", false);
			intent.putExtra("callCameraReq", callCameraReq);
			startActivityForResult(intent, 200100);
		}
		if(callCameraReq.showPosition){//获取位置信息
			// Updates the watermark address only when it has changed; a null address counts as "".
			locListener = new LocationFinishListener(){
				@Override
				public void locFinish(LocationFix data) {
					String addrStr = data.addrStr;
					if(addrStr == null){
						addrStr = "";
					}
					String oldLocation = waterMarkLayout.getLocation();
					if(oldLocation==null){
						oldLocation = "";
					}
					if (addrStr.equals(oldLocation)) {
						return;
					}
					waterMarkLayout.setLocation(addrStr);
				}
			};
			// The listener is removed again in onDestroy under the same showPosition check.
			LocationHelper.getInstance().startLocation(null, 1,locListener);
		}
		// start is called on every path, matching the unconditional stop in onDestroy.
		waterMarkLayout.start(callCameraReq.showWatermark, callCameraReq.showCurrTime, callCameraReq.showPosition);
		waterMarkLayout.setWatermark(R.drawable.ic_camera_watermark);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		waterMarkLayout.stop();
		if(callCameraReq.showPosition){
			LocationHelper.getInstance().removeListener(locListener);
		}
	}

	public class GetPhoto2Task extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Captured on the UI thread in onPreExecute, where view drawing has to happen, and
		 * recycled in onPostExecute.
		 */
		public Bitmap watermarkb = null;
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(R.string.wait,true);
			// The watermark bitmap is taken only when at least one overlay is requested; otherwise
			// the photo is used unmarked.
			if(callCameraReq.showPosition||callCameraReq.showCurrTime||callCameraReq.showWatermark){
				watermarkb = convertViewToBitmap(waterMarkLayout);
			}
		}

		private Bitmap convertViewToBitmap(View view) {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			return view.getDrawingCache();
		}

		/**
		 * Scales the watermark to the full photo width, keeps its aspect ratio and draws it at the
		 * top. For example, a 1000px-wide photo with a 500x100 watermark gives dh = 1000*100/500 =
		 * 200, so the band covers the top 200 rows. A null photo returns null.
		 */
		private Bitmap addWatermark(Bitmap bitmap, Bitmap watermark) {
			if (bitmap == null) {
				return null;
			}
			int w;
			int h;
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(bitmap, 0, 0, null);
			Rect src = new Rect(0, 0, watermark.getWidth(), watermark.getHeight());
			int dh = (int)((float)w*watermark.getHeight()/watermark.getWidth());
			Rect dst = new Rect(0, 0, w, dh);
			cv.drawBitmap(watermark, src, dst, null);
			cv.save();
			cv.restore();
			return newb;
		}

		@Override
		public JSONObject doInBackground(String... params) {
			JSONObject jo = new JSONObject();
			String imageType = "" ;
			String imagePath = "" ;
			String imageData = "" ;
			Bitmap bitmap = null ;
			Bitmap newbitmap = null;
			try {
				imagePath = params[0];
				// An empty path, which onActivityResult passes on a cancel or a missing file,
				// yields status "0" with empty fields.
				if(TextUtils.isEmpty(imagePath)){
					jo.put("status", "0");
					jo.put("imageType", imageType);
					jo.put("imagePath", imagePath);
					jo.put("image", imageData);
				}else{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds=true;

					// The bounds-only decode reads the MIME type without loading pixels. The full
					// image is then read with EXIF handling, with rate "0" passed as true.
					BitmapFactory.decodeFile(imagePath, options);
					imageType = options.outMimeType;
					bitmap = ImageUtils.readBitmapWithExif(imagePath, "0".equals(callCameraReq.rate));

					if (watermarkb != null) {
						newbitmap = addWatermark(bitmap, watermarkb);
					}else{
						newbitmap = bitmap;
					}
					// The full image is saved under img_ and a compressed copy under mini_, each
					// named by the current time in milliseconds; only the compressed copy is sent
					// to the page.
					String photofile = android.os.Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator+"oncon"+File.separator+"img_"+File.separator+System.currentTimeMillis()+".png";
					ImageUtils.saveBitmap(photofile, newbitmap);
					String photo = android.os.Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator+"oncon"+File.separator+"mini_"+File.separator+System.currentTimeMillis()+".png";
					File file = new File(photofile);
					File photo_minfile = new File(photo);
					ThumbnailUtils.createCompress(GetPhoto2Activity.this, file, photo_minfile);

					InputStream is = null;
					try {
						is = new FileInputStream(photo);
						// The buffer is sized to the file length. A read error is logged and
						// leaves image as "" while the reply still reports status "1".
						byte[] buff = new byte[(int) new File(photo).length()];
						is.read(buff);
						is.close();
						imageData = new String(Base64.encode(buff, Base64.NO_WRAP));
					} catch (Throwable e) {
						Log.e(e);
					}finally{
						if(is != null){
							try {
								is.close();
							} catch (Throwable e2) {
								Log.e(e2);
							}
						}
					}
					jo.put("status", "1");
					// Only the subtype of the MIME type is sent; for example, "image/jpeg" gives
					// "jpeg".
					jo.put("imageType", imageType.substring(imageType.indexOf("/")+1));
					jo.put("imagePath", imagePath);
					jo.put("image", imageData);
				}	
			} catch (Throwable e) {
				try {
					jo.put("status", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e(e);
			}finally{
				// Both bitmaps are recycled here once the files are written; when no watermark is
				// used, both refer to the same object.
				if(bitmap != null){
					bitmap.recycle();
				}
				if(newbitmap != null){
					newbitmap.recycle();
				}
			}
			return jo ;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The listener is cleared after one call so the result goes out once; the activity
			// finishes either way.
			if (jsHandlerListener != null) {
				jsHandlerListener.dealed(result);
				jsHandlerListener = null;
			}
			if(watermarkb != null){
				watermarkb.recycle();
				watermarkb = null;
			}
			hideProgressDialog();
			GetPhoto2Activity.this.finish();
		}
	}
}

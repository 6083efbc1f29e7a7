/*
 * Connects the Weex album, camera and file modules to a native picker screen. Each show* method
 * starts WeexIFActivity with a "method" extra naming the requested picker. The matching return*
 * method is later called with the picked paths, builds a JsonObject with status, path, name, size
 * and, for media, thumbnails, and passes it to the stored listener. A shared static instance
 * carries the context and listener from the launch to the return call, so callers obtain it
 * through getInstance(ctx, listener) and clear() it once the result has been delivered.
 */
package com.ralreno.oncon.weex.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralreno.core.network.upfile.WeexIFActivity;
import com.ralreno.core.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

import unnamed.PushHelper;
import unnamed.JsonArray;
import unnamed.PropertyException;
import unnamed.JsonObject;
import unnamed.ImageItem;
import unnamed.ImageUtils;
import unnamed.PinyinUtils;
import unnamed.FileSaver;

public class WeexIFInstance implements Serializable {

	/**
	 * Key of the extra that carries one of the FUNC_ values below, telling WeexIFActivity which
	 * picker flow to run.
	 */
	public static final String REQ_PARAM_METHOD = "method";
	public static final String FUNC_SHOWALBUMVIEW = "showAlbumView";
	public static final String FUNC_SHOWCAMERAVIEW = "showCameraView";
	public static final String FUNC_SHOWSELECTFILEVIEW = "showSelectFileView";

	/**
	 * Used to start the picker activity and as the context for FileSaver when thumbnails are
	 * written to disk.
	 */
	public Context ctx;

	/**
	 * Receives every result built by the return* methods; when null, results are still built but
	 * go nowhere.
	 */
	public WeexIFListener WeexIFListener;

	/**
	 * Links a show* launch to its later return* call and stays set until clear() is called.
	 */
	public static WeexIFInstance instance;

	public static void clear() {
		instance = null;
	}

	public static WeexIFInstance getInstance() {
		return instance;
	}

	/**
	 * Creates the instance only when none exists; otherwise the ctx and listener passed here are
	 * ignored, so a new listener takes effect only after clear().
	 */
	public static WeexIFInstance getInstance(Context ctx, WeexIFListener listener) {
		if (null == instance) {
			instance = new WeexIFInstance(ctx, listener);
		}
		return instance;
	}

	public WeexIFInstance(Context ctx, WeexIFListener listener) {
		this.ctx = ctx;
		this.WeexIFListener = listener;
	}

	/**
	 * Reports status "1" plus a "list" of per-item entries when the list is non-empty, and status
	 * "0" for a null or empty list or for any failure.
	 */
	public void returnShowAlbumView(List<ImageItem> list){
		JsonObject res = new JsonObject();
		try {
			JsonArray listRes = new JsonArray();
			if (list!=null && list.size() >0) {
				for (ImageItem item:list){
					File filePath=null;
					JsonObject result = new JsonObject();
					// items without an image path are videos
					if (TextUtils.isEmpty(item.imagePath)){
						filePath = new File(item.filePath);
						result.map.put("filePath", item.filePath);
						// The thumbnail is both saved to a file (thumbnailPath) and encoded inline
						// (thumbnail); recycle() frees the bitmap, so it must come after both
						// uses.
						Bitmap videocover = PushHelper.createVideoThumbnail(item.filePath, 3);
						String thumbnailPath = FileSaver.saveBitmap(ctx, videocover);
						result.map.put("thumbnailPath", thumbnailPath);
						String thumbnail = ImageUtils.encodeBitmap(videocover);
						result.map.put("thumbnail", thumbnail);
						result.map.put("fileType","video");
						videocover.recycle();
					}else{
						filePath = new File(item.imagePath);
						result.map.put("filePath", item.imagePath);
						Bitmap bitmap = PushHelper.decodeBitmapFromFile(item.imagePath, true);
						String thumbnailPath = FileSaver.saveBitmap(ctx, bitmap);
						result.map.put("thumbnailPath", thumbnailPath);
						String thumbnail = ImageUtils.encodeBitmap(bitmap);
						result.map.put("thumbnail", thumbnail);
						result.map.put("fileType","image");
						bitmap.recycle();
					}
					String fileName = filePath.getName();
					result.map.put("fileName", fileName);
					// A missing file is reported with size 0 instead of causing a failure.
					Long  fileSize = filePath.exists() ? filePath.length(): 0L;
					result.map.put("fileSize", fileSize);
					listRes.list.add(result);
				}
				// "list" is attached only after every item succeeds, so a failure partway through
				// yields status "0" and no list.
				res.map.put("list", listRes);
				res.map.put("status", "1");
			}else{
				res.map.put("status", "0");
			}
		}catch (Throwable e){
			Log.error("bbitmap", e.getLocalizedMessage());
			try {
				res.map.put("status", "0");
			} catch (PropertyException e1) {
				e1.printStackTrace();
			}
		}finally {
			// Running in finally guarantees the listener receives a result on both the success and
			// the failure path.
			if (null != this.WeexIFListener) {
				try {
					this.WeexIFListener.deal(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 选择的是图片还是视频时可通过文件类型来判断，或者通过文件名称进行判断
	 * 可以通过图片更改名称，也可以通过文件名称进项查视频
	 */
	public void returnShowCameraView(String paramString, String fileType){
		// paramString is the captured file's path; an empty path yields status "0", and status "1"
		// is set only after a branch has completed.
		JsonObject localResult = new JsonObject();
		try {
			if (PinyinUtils.isEmpty(paramString)) {
				localResult.map.put("status", "0");
			}else{
				File  filePath = new File(paramString);
				String fileName = filePath.getName();
				// The check is case-insensitive, so "VIDEO_01.jpg" and "video_01.jpg" both take
				// the video branch, where paramString points at the video's thumbnail image.
				if (fileName.toLowerCase().startsWith("video")){
					Bitmap bitmap = PushHelper.decodeBitmapFromFile(paramString, true);
					String thumbnail = ImageUtils.encodeBitmap(bitmap);
					localResult.map.put("thumbnail", thumbnail);
					String thumbnailPath = FileSaver.saveBitmap(ctx, bitmap);
					localResult.map.put("thumbnailPath", thumbnailPath);
					// Derives the video path from the thumbnail path, e.g.
					// ".../Thumbnail/video_01.jpg" becomes ".../Video/video_01.mp4"; replace()
					// changes every occurrence of each substring.
					String videoPath = paramString.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
					File videoFile = new File(videoPath);
					Long 	fileSize = videoFile.exists() ? videoFile.length(): 0L;
					localResult.map.put("fileSize", fileSize);
					localResult.map.put("filePath", videoPath);
					String videoName = videoFile.getName();
					localResult.map.put("fileName", videoName);
					localResult.map.put("fileType","video");
					bitmap.recycle();
				}else{
					Bitmap bitmap = PushHelper.decodeBitmapFromFile(paramString, true);
					String thumbnail = ImageUtils.encodeBitmap(bitmap);
					localResult.map.put("thumbnail", thumbnail);
					String thumbnailPath = FileSaver.saveBitmap(ctx, bitmap);
					localResult.map.put("thumbnailPath", thumbnailPath);
					Long  fileSize = filePath.exists() ? filePath.length(): 0L;
					localResult.map.put("fileSize", fileSize);
					localResult.map.put("filePath", paramString);
					localResult.map.put("fileName", fileName);
					localResult.map.put("fileType","image");
					bitmap.recycle();
				}
				localResult.map.put("status", "1");
			}
		} catch (Throwable e) {
			try {
				localResult.map.put("status", "0");
			} catch (PropertyException e1) {
				e1.printStackTrace();
			}
		}finally{
			if (this.WeexIFListener != null) {
				try {
					this.WeexIFListener.deal(localResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Returns only the name, size and path of the chosen file, without thumbnails; an empty path
	 * yields status "0".
	 */
	public void returnShowSelectFileView(String paramString){
		JsonObject localResult = new JsonObject();
		try {
			if (TextUtils.isEmpty(paramString)) {
				localResult.map.put("status", "0");
			}else{
				File  filePath = new File(paramString);
				String fileName = filePath.getName();
				localResult.map.put("fileName", fileName);
				Long  fileSize = filePath.exists() ? filePath.length(): 0L;
				localResult.map.put("fileSize", fileSize);
				localResult.map.put("filePath", paramString);
				localResult.map.put("status", "1");
			}
		} catch (Throwable e) {
			try {
				localResult.map.put("status", "0");
			} catch (PropertyException e1) {
				e1.printStackTrace();
			}
		}finally{
			if (this.WeexIFListener != null) {
				try {
					this.WeexIFListener.deal(localResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parameters arrive as strings from JavaScript.
	 */
	public void showAlbumView(String maxNum, String isSupportVideo) {
		Intent intent = new Intent(ctx, WeexIFActivity.class);
		intent.putExtra(REQ_PARAM_METHOD, FUNC_SHOWALBUMVIEW);
		try{
			// A non-numeric, empty or null maxNum makes parseInt throw, and the catch falls back
			// to 9, e.g. "" gives 9 and "5" gives 5.
			int  num = Integer.parseInt(maxNum);
			intent.putExtra("maxNum",num);
		}catch(Throwable e){
			intent.putExtra("maxNum",9);
		}
		// isSupportVideo is passed on as the raw string, unparsed.
		intent.putExtra("isSupportVideo",isSupportVideo);
		ctx.startActivity(intent);
	}


	/**
	 * Both values are passed unparsed as string extras.
	 */
	public void showCameraView(String type,String videoMaxTime) {
		Intent intent = new Intent(ctx, WeexIFActivity.class);
		intent.putExtra(REQ_PARAM_METHOD, FUNC_SHOWCAMERAVIEW);
		intent.putExtra("type",type);
		intent.putExtra("videoMaxTime",videoMaxTime);
		ctx.startActivity(intent);
	}

	public void showSelectFileView() {
		Intent intent = new Intent(ctx, WeexIFActivity.class);
		intent.putExtra(REQ_PARAM_METHOD, FUNC_SHOWSELECTFILEVIEW);
		ctx.startActivity(intent);
	}

	/**
	 * Callers here catch any JSONException thrown by deal() and only print it.
	 */
	public interface WeexIFListener {
		public void deal(JsonObject res) throws JSONException;
	}
}

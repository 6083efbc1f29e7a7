/*
 * Reports local file and media details as JsonObject results and opens WeexIFActivity for camera
 * or album screens. Each describe method fills a fresh result's properties, sets "status" to "1"
 * on success or "0" on empty input or any Throwable, and hands the result to the optional callback
 * in a finally block, so the callback receives a result on every path. For media, a bitmap is
 * decoded or generated, saved as a local thumbnail file, encoded to base64 and recycled.
 */
package unnamed;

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

/**
 * 功能
 *   1.按照指定格式获取本地文件信息，包括路径，大小，缩略图
 *   2.在安卓侧调用相机，支持拍照，录像，涂鸦等
 */
public class WeexMediaBridge implements Serializable {

    public static WeexMediaBridge instance;
    public Context context;
    /**
     * May be null; results are then built but dropped.
     */
    public Callback callback;

    public WeexMediaBridge(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 获取单个本地文件信息，包括大小，路径等
     *
     * @param filePath 文件的路径
     */
    public void describeFile(String filePath) {
        // Created before the try so the catch and finally see the same object; on failure,
        // properties already put stay and only status is overwritten to "0".
        JsonObject result = new JsonObject();
        try {
            if (TextUtils.isEmpty(filePath)) {
                result.properties.put("status", "0");
            } else {
                File file = new File(filePath);
                String fileName = file.getName();
                result.properties.put("fileName", fileName);
                // A missing file still reports success with size 0: an absent "/sdcard/a.txt"
                // gives fileName "a.txt", fileSize 0, status "1".
                long fileSize = file.exists() ? file.length() : 0;
                result.properties.put("fileSize", fileSize);
                result.properties.put("filePath", filePath);
                result.properties.put("status", "1");
            }
        } catch (Throwable e) {
            try {
                // put can itself throw PropertyException, hence the nested try.
                result.properties.put("status", "0");
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (callback != null) {
                try {
                    // A JSONException from the callback is printed, not rethrown.
                    callback.deal(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取多个本地文件的信息，包括路径，大小，缩略图
     *
     * @param fileList 文件集合
     */
    public void describeFiles(List<ImageItem> fileList) {
        JsonObject result = new JsonObject();
        try {
            JsonArray fileArray = new JsonArray();
            // A null or empty list reports status "0" with no "list" property.
            if (fileList != null && fileList.size() > 0) {
                Bitmap imageBitmap;
                for (ImageItem imageItem : fileList) {
                    JsonObject jsonFile = new JsonObject();
                    File file = null;
                    // An empty imagePath marks a video entry, described through filePath;
                    // otherwise imagePath is used as an image.
                    if (TextUtils.isEmpty(imageItem.imagePath)) {
                        // 视频文件
                        file = new File(imageItem.filePath);
                        jsonFile.properties.put("filePath", imageItem.filePath);
                        // 获取视频缩略图
                        Bitmap videoBitmap = PushHelper.createVideoThumbnail(imageItem.filePath, 3);
                        // 将视频缩略图保存到本地
                        String sacaledFilePath = FileSaver.saveBitmap(context, videoBitmap);
                        // 将返回的缩略图文件路径存入json
                        jsonFile.properties.put("thumbnailPath", sacaledFilePath);
                        // The same bitmap feeds both the saved thumbnail file and the base64
                        // string, so it is recycled only after both.
                        String base64String = ImageUtils.bitmapToBase64(videoBitmap);
                        // 将缩略图的base64数据存入json
                        jsonFile.properties.put("thumbnail", base64String);
                        jsonFile.properties.put("fileType", "video");
                        videoBitmap.recycle();
                    } else {
                        // 图片文件
                        file = new File(imageItem.imagePath);
                        jsonFile.properties.put("filePath", imageItem.imagePath);
                        // 获取图片的缩略图
                        imageBitmap = PushHelper.decodeSampledBitmap(imageItem.imagePath, true);
                        // 将缩略图以文件的形式保存到本地
                        String sacaledFilePath = FileSaver.saveBitmap(context, imageBitmap);
                        // 将返回的文件路径存入json
                        jsonFile.properties.put("thumbnailPath", sacaledFilePath);
                        // 将位图对象转化成base64字符串并存入json
                        String base64String = ImageUtils.bitmapToBase64(imageBitmap);
                        jsonFile.properties.put("thumbnail", base64String);
                        jsonFile.properties.put("fileType", "image");
                        imageBitmap.recycle();
                    }
                    // Name and size come from the original file, not the thumbnail; a missing file
                    // gives size 0.
                    String fileName = file.getName();
                    jsonFile.properties.put("fileName", fileName);
                    long fileSize = file.exists() ? file.length() : 0;
                    jsonFile.properties.put("fileSize", fileSize);
                    fileArray.elements.add(jsonFile);
                }
                // The list is put only after the loop finishes, so if any item throws, none of the
                // entries are returned and status becomes "0".
                result.properties.put("list", fileArray);
                result.properties.put("status","1");
            } else {
                result.properties.put("status", "0");
            }
        } catch (Throwable e) {
            // Logs the failure under the "bbitmap" tag before marking status "0".
            Log.logMessage("bbitmap", e.getLocalizedMessage());
            try {
                result.properties.put("status", "0");
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (callback != null) {
                try {
                    callback.deal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取单个多媒体文件信息，如果是图片，缩略图就是其本身的信息，如果是视频，还会获取到视频的缩略图
     *
     * @param filePath 图片路径或视频缩略图对应的路径
     */
    public void describeMedia(String filePath) {
        JsonObject result = new JsonObject();
        try {
            // 如果文件路径为空，status返回0，否则返回1
            if (PinyinUtils.isEmpty(filePath)) {
                result.properties.put("status", "0");
            } else {
                File file = new File(filePath);
                // A name starting with "video", ignoring case, is taken as a video thumbnail;
                // other names are treated as images.
                if (file.getName().toLowerCase().startsWith("video")) {
                    // 视频文件
                    // 获取该缩略图的位图对象（视频的缩略图）
                    Bitmap bitmap = PushHelper.decodeSampledBitmap(filePath, true);
                    // 将缩略图的base64存入json
                    String thumbnailBase64 = ImageUtils.bitmapToBase64(bitmap);
                    result.properties.put("thumbnail", thumbnailBase64);
                    // 将缩略图保存到本地
                    String imagePath = FileSaver.saveBitmap(context, bitmap);
                    result.properties.put("thumbnailPath", imagePath);
                    // 将视频的本地文件信息存入json
                    filePath = filePath.replace("Thumbnail", "Video");
                    filePath = filePath.replace(".jpg", ".mp4");
                    File videoFile = new File(filePath);
                    // Size and name describe the derived video file; if it does not exist, size is
                    // 0 but status is still "1".
                    long fileSize = videoFile.exists() ? videoFile.length() : 0;
                    result.properties.put("fileSize", fileSize);
                    result.properties.put("filePath", filePath);
                    String fileName = videoFile.getName();
                    result.properties.put("fileName", fileName);
                    result.properties.put("fileType", "video");
                    bitmap.recycle();
                } else {
                    // 图片文件
                    // 获取该图片的位图对象
                    Bitmap bitmap = PushHelper.decodeSampledBitmap(filePath, true);
                    // 将图片转成base64存入json
                    String base64Str = ImageUtils.bitmapToBase64(bitmap);
                    result.properties.put("thumbnail", base64Str);
                    // 将缩略图保存到本地
                    String imagePath = FileSaver.saveBitmap(context, bitmap);
                    result.properties.put("thumbnailPath", imagePath);
                    // 将图片的本地文件信息存入json
                    long fileSize = file.exists() ? file.length() : 0;
                    result.properties.put("fileSize", fileSize);
                    result.properties.put("filePath", filePath);
                    String fileName = file.getName();
                    result.properties.put("fileName", fileName);
                    result.properties.put("fileType", "image");
                    bitmap.recycle();
                }
                // Set only after a branch completes; a throw inside either leaves status "0" with
                // whatever properties were already put.
                result.properties.put("status", "1");
            }
        } catch (Throwable e) {
            try {
                result.properties.put("status", "0");
            } catch (PropertyException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (callback != null) {
                try {
                    callback.deal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implementations may throw JSONException; every describe method catches it around deal.
     */
    public static interface Callback {
        /**
         * 处理相应事务
         *
         * @param result 执行结果
         */
        void deal(JsonObject result) throws JSONException;
    }

    public void openCameraView(String type, String videoMaxTime, String doodling, String isWatermark) {
        Intent intent = new Intent(context, WeexIFActivity.class);
        // The "method" extra tags the intent as "showCameraView"; the other arguments are passed
        // through as strings unchanged.
        intent.putExtra("method", "showCameraView");
        intent.putExtra("type", type);
        intent.putExtra("videoMaxTime", videoMaxTime);
        intent.putExtra("doodling", doodling);
        // The extra key is "Watermark", not the parameter name.
        intent.putExtra("Watermark", isWatermark);
        context.startActivity(intent);
    }

    public void openAlbumView(String maxNum, String isSupportVideo) {
        Intent intent = new Intent(context, WeexIFActivity.class);
        intent.putExtra("method", "showAlbumView");
        try {
            // A maxNum that is null or not an integer falls back to 9: "5" gives 5, "abc" gives 9.
            intent.putExtra("maxNum", Integer.parseInt(maxNum));
        } catch (Throwable e) {
            intent.putExtra("maxNum", 9);
        }
        // isSupportVideo is passed as a string, unparsed.
        intent.putExtra("isSupportVideo", isSupportVideo);
        context.startActivity(intent);
    }

}

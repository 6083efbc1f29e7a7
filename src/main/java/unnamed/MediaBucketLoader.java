/*
 * Builds album lists from the device's MediaStore. Each scan first reads a thumbnail table into a
 * map keyed by media id. It then walks the media table, groups rows by BUCKET_ID into ImageBucket
 * objects, and adds an ImageItem for each row whose file exists, is readable, non-empty and passes
 * MediaFileChecker. getImageBuckets and getVideoBuckets use the loaded and videoLoaded flags to
 * decide whether to rescan, then return only the buckets that ended up with items. sortAllItems
 * and getSystemAlbumItems flatten a bucket list into one item list ordered by dateAdded. Nothing
 * in this class sets context or resolver, so both must be assigned before any scan.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Scans MediaStore images and videos into buckets keyed by bucket id. bucketMap is static and is
 * cleared at the start of each image scan, so buckets are shared across instances and are
 * rebuilt by each scan.
 */
public class MediaBucketLoader {
    /**
     * Used for the thumbnail queries and, in the video scan, for the FileSaver directory path.
     */
    public Context context;
    /**
     * Used for the main image and video media queries.
     */
    public ContentResolver resolver;
    public static HashMap<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();
    public static MediaBucketLoader instance;
    /**
     * True after an image-only scan. The video scan sets it back to false.
     */
    public boolean loaded = false;
    /**
     * True only after a video scan. An image-only scan through getImageBuckets clears it.
     */
    public boolean videoLoaded = false;

    /**
     * 扫描图片
     */
    public void buildImagesBucketList( ) {
        Log.debug("buildImagesBucketList-------------1");
        // getVideoBuckets calls this method first, so video items from an earlier scan are dropped
        // here as well.
        bucketMap.clear();
        //获取缩略图
        Map<String, String>  thumbMap = new HashMap<String, String>();

        ContentResolver cr = context.getContentResolver();
        String[] thumbColumns = {  MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
        // A null cursor or an empty result leaves thumbMap empty, and every item then gets a null
        // name.
        Cursor thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,null,null, MediaStore.Images.Media.DATA + " desc ");
        if(thumbCursor != null && thumbCursor.getCount()>0) {
      		while (thumbCursor.moveToNext()) {
      			int thumbnailId = thumbCursor.getInt(0);
      			int image_id = thumbCursor.getInt(1);
      			String path = thumbCursor.getString(2);
      			// The key is built as text so it matches the String _id read from the media
      			// cursor, for example image id 42 becomes "42". When several thumbnail rows share
      			// one image id, the last row read wins.
      			thumbMap.put("" + image_id, path);
            }
        }
        if (thumbCursor != null) {
            thumbCursor.close();
        }

        Log.debug("buildImagesBucketList-------------2");
        // 需要查询的字段
        String[] STORE_IMAGES = { MediaStore.Images.Media._ID,// 0.
                MediaStore.Images.Media.BUCKET_ID,// 1.相册ID
                MediaStore.Images.Media.PICASA_ID,// 2.
                MediaStore.Images.Media.DATA,// 3. The data path of the image.图像的路径
                MediaStore.Images.Media.DISPLAY_NAME,// 4.显示的名称
                MediaStore.Images.Media.TITLE,// 5. The title of the content.
                MediaStore.Images.Media.SIZE,// 6. The size of the file in bytes
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,// 7. The bucket display
                MediaStore.Images.Media.DATE_ADDED,//日期
        };
        // Queries every external image with no selection or sort, so bucket contents follow the
        // provider's row order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                null, null, null);
        // An empty result makes moveToFirst return false, which skips the loop and leaves
        // bucketMap empty.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is absent.
            int photoIDIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

            do {
                String _id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                String name = cursor.getString(photoNameIndex);
                String bucketName = cursor.getString(bucketDisplayNameIndex);
                // A missing display name becomes "", so the equalsIgnoreCase checks in
                // getSystemAlbumItems never see a null bucketName.
                if(bucketName == null) {
                    bucketName = "";
                }
                String bucketId = cursor.getString(bucketIdIndex);
                // 获取图片的添加日期
                String data = cursor.getString(dateColumn);

                // The bucket is created before the file checks. A bucket whose rows all fail
                // therefore still exists with an empty imageList, and the getters drop it.
                ImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketMap.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                }

                // In a do-while, continue jumps to the moveToNext condition, so skipped rows still
                // advance the cursor.
                if(BaseStringUtils.isEmpty(path))
                    continue;

                File f = new File(path);
                if(!f.exists())
                    continue;

                // Rows that MediaFileChecker does not recognise as images are skipped, along with
                // unreadable and zero-length files.
                if(!MediaFileChecker.isImage(f, f.getName()))
                    continue;

                if(!f.canRead())
                    continue;

                if(f.length()<=0)
                    continue;

                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // name (the thumbnail) stays null when the image has no thumbnail row.
                imageItem.name = thumbMap.get(imageItem.imageId);

                // dateAdded holds DATE_ADDED as text. The sorts below compare it as a string.
                imageItem.dateAdded = data;
                // Every scanned item starts unselected and is not marked as a camera entry.
                imageItem.camera = false;
                imageItem.selected = false;
                bucket.imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.debug("buildImagesBucketList-------------3");
    }

    /**
     * 得到图片集
     */
    public List<ImageBucket> getImageBuckets(boolean check) {
        // This condition is the same as check || !loaded, so the scan runs on the first call, after
        // a video scan, and again whenever check is true.
        if(check || (!check && !loaded)) {
           buildImagesBucketList();
           loaded = true;
           videoLoaded = false;
        }
        // The result order follows HashMap iteration over bucket ids, not names or dates. Only
        // buckets with at least one item are included.
        List<ImageBucket> result = new ArrayList<ImageBucket>(bucketMap.size());
        if(bucketMap != null) {
            Iterator<Map.Entry<String, ImageBucket>> iter = bucketMap.entrySet().iterator();
            Map.Entry<String, ImageBucket> entry;
            ImageBucket bucket;
            while (iter.hasNext()) {
                entry = iter.next();
                bucket = entry.getValue();
                if(bucket != null) {
                    if(bucket.imageList != null && bucket.imageList.size() > 0) {
                        result.add(bucket);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 按时间排序
     */
    public List<ImageItem> sortAllItems(List<ImageBucket> bucketList) {
        // Collects the items of every non-empty bucket into a new list. Only this new list is
        // sorted, so each bucket's own imageList keeps its order.
        final List<ImageItem> list = new ArrayList<ImageItem>();
        if(bucketList != null) {
            ImageBucket bucket;
            for(int i=0; i<bucketList.size(); i++) {
                bucket = bucketList.get(i);
                if(bucket != null && bucket.imageList != null && bucket.imageList.size()>0) {
                    list.addAll(bucket.imageList);
                }
            }
        }

        // rhs is compared against lhs, so items come out in descending dateAdded order. The comparison
        // is on text, so values only sort numerically when they have the same number of digits.
        // For example, "9" sorts ahead of "10".
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ImageItem item1 = (ImageItem)lhs;
                String v1 = ((ImageItem)rhs).dateAdded;
                // A null dateAdded is treated as "". Because the order is descending, such items
                // come after every non-empty value.
                if(v1 == null) v1 = "";

                String v2 = item1.dateAdded;
                if(v2 == null) v2 = "";

                return v1.compareTo(v2);
            }
        });
        return list;
    }

    /**
     * Keeps only buckets named Camera, Screenshots or OnconImages, ignoring case (for example
     * "camera" matches), and then orders their items as sortAllItems does.
     */
    public List<ImageItem> getSystemAlbumItems(List<ImageBucket> bucketList) {
        final List<ImageItem> list = new ArrayList<ImageItem>();
        if(bucketList != null) {
            ImageBucket bucket;
            for(int i=0; i<bucketList.size(); i++) {
                bucket = bucketList.get(i);
                if(bucket != null && bucket.imageList != null && bucket.imageList.size()>0
                        &&
                    (bucket.bucketName.equalsIgnoreCase("Camera")
                           || bucket.bucketName.equalsIgnoreCase("Screenshots")
                           || bucket.bucketName.equalsIgnoreCase("OnconImages"))
                  ) {
                    list.addAll(bucket.imageList);
                }
            }
        }

        // Same descending text comparison as in sortAllItems, so items with an empty dateAdded
        // come last.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ImageItem item1 = (ImageItem)lhs;
                String v1 = ((ImageItem)rhs).dateAdded;
                if(v1 == null) v1 = "";

                String v2 = item1.dateAdded;
                if(v2 == null) v2 = "";

                return v1.compareTo(v2);
            }
        });
        return list;
    }

    /**
     * The image scan runs first, and videos are then added into the same static bucketMap. The
     * returned buckets can therefore hold image and video items together. videoLoaded marks that
     * scan, so an image scan alone does not stand for it, and loaded is cleared after it.
     */
    public List<ImageBucket> getVideoBuckets(boolean check) {
        // Rescans when check is true, or when no video scan has run since the last image-only
        // scan.
        if(check || (!check && !videoLoaded)) {
            // Rebuilding the images first clears bucketMap, so video items from an earlier scan
            // are gone before the new ones are added.
            buildImagesBucketList();

            Log.debug("buildVideosBucketList-------------1");
            //获取缩略图
            Map<String, String> thumbMap = new HashMap<String, String>();

            String[] projection = { MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Images.Thumbnails.DATA };

            // Thumbnails are read in ascending _ID order. When several rows share a video id, the
            // one with the highest _ID wins in thumbMap.
            Cursor thumbCursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Thumbnails._ID + " ASC");
            if (thumbCursor != null && thumbCursor.getCount() > 0) {
                while (thumbCursor.moveToNext()) {
                    int thumbId = thumbCursor.getInt(0);
                    int video_id = thumbCursor.getInt(1);
                    String path = thumbCursor.getString(2);
                    thumbMap.put("" + video_id, path);
                }
            }
            if (thumbCursor != null) {
                thumbCursor.close();
            }

            Log.debug("buildVideosBucketList-------------2");
            String[] STORE_VIDEOS = { MediaStore.Video.Media._ID,//0
                    MediaStore.Video.Media.BUCKET_ID,//1 相册ID
                    MediaStore.Video.Media.DATA,//2
                    MediaStore.Video.Media.DISPLAY_NAME,//3
                    MediaStore.Video.Media.TITLE,//4
                    MediaStore.Video.Media.SIZE,//5
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,//6
                    MediaStore.Video.Media.DATE_ADDED,//7
                    MediaStore.Video.Media.DURATION//8
            };

            // Queries every external video with no selection or sort.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, STORE_VIDEOS, null,null,null);
            if (cursor.moveToFirst()) {
                int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                int datetaken = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                do {
                    String _id = cursor.getString(photoIDIndex);
                    String path = cursor.getString(photoPathIndex);
                    String name = cursor.getString(photoNameIndex);
                    String bucketName = cursor.getString(bucketDisplayNameIndex);
                    if(bucketName == null)
                        bucketName = "";

                    String bucketId = cursor.getString(bucketIdIndex);
                    // 获取视频的添加日期
                    String data = cursor.getString(datetaken);
                    // DURATION is stored on the item as dateMillis.
                    long duration = cursor.getLong(durationIndex);

                    // A video whose BUCKET_ID matches an image folder joins that existing bucket,
                    // which keeps the bucketName taken from the image row.
                    ImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketMap.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = bucketName;
                    }

                    if(TextUtils.isEmpty(path))
                        continue;

                    File f = new File(path);
                    if(!f.exists())
                        continue;

                    // Rows that MediaFileChecker does not recognise as videos are skipped, along
                    // with unreadable and zero-length files.
                    if(!MediaFileChecker.isVideo(f, f.getName()))
                        continue;

                    if(!f.canRead())
                        continue;

                    if(f.length()<=0)
                        continue;

                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = _id;
                    // Video items carry filePath, their thumbnail in name; imagePath is left unset.
                    imageItem.filePath = path;
                    imageItem.name = thumbMap.get(imageItem.imageId);
                    // With no thumbnail row, name becomes a new path in FileSaver directory 2,
                    // formed from "video", the current millisecond time and ".jpg". No file is
                    // created here.
                    if(TextUtils.isEmpty(imageItem.name))
                        imageItem.name = FileSaver.getDirPath(context, 2) + "video" + System.currentTimeMillis() + ".jpg";
                    imageItem.dateAdded = data;
                    imageItem.dateMillis = duration;
                    imageItem.camera = false;
                    imageItem.selected = false;
                    bucket.imageList.add(imageItem);
                } while (cursor.moveToNext());
            }
            cursor.close();

            Log.debug("buildVideosBucketList-------------3");

            // Clearing loaded makes the next getImageBuckets call rescan, and that rescan drops
            // the video items again.
            loaded = false;
            videoLoaded = true;
        }

        // Applies the same non-empty filter and HashMap ordering as getImageBuckets.
        List<ImageBucket> result = new ArrayList<ImageBucket>(bucketMap.size());
        if(bucketMap != null) {
            Iterator<Map.Entry<String, ImageBucket>> iter = bucketMap.entrySet().iterator();
            Map.Entry<String, ImageBucket> entry;
            ImageBucket bucket;
            while (iter.hasNext()) {
                entry = iter.next();
                bucket = entry.getValue();
                if(bucket != null) {
                    if(bucket.imageList != null && bucket.imageList.size() > 0) {
                        result.add(bucket);
                    }
                }
            }
        }

        return result;
    }
}

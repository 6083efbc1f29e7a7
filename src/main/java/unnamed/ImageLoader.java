package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.data.db.FaceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * The pictures of a post in a grid (a video's first frame when isVideo): a tap opens them full
 * size from the tapped one. It also keeps the pictures it loaded itself: in memory, and as files
 * named by the MD5 of their address in the app's cache, decoded at about the size of their view,
 * a few downloads at a time.
 */
public class ImageLoader extends BaseAdapter {

    /** A picture being loaded (its address). */
    public static class ImageTaskHolder {
        public String url;
        public ImageView imageView;
    }

    public static final int MAX_DOWNLOADS = 3;

    public Context context;
    public ArrayList<PhotoItem> photos;
    public boolean isVideo;
    public LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(20);
    public Semaphore downloadSemaphore = new Semaphore(MAX_DOWNLOADS);
    public Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, ArrayList<PhotoItem> photos) {
        this.context = context;
        this.photos = photos == null ? new ArrayList<PhotoItem>() : photos;
    }

    /** Shows this post's pictures in the grid; a tap opens them full size. */
    public void attachTo(GridView gridView) {
        gridView.setAdapter(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, Fc_ImageBatchShowActivity.class);
                Bundle b = new Bundle();
                b.putInt("position", position);
                b.putSerializable("photo_list", photos);
                intent.putExtras(b);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 20);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void setGridView(GridView gridView) {
        attachTo(gridView);
    }

    @Override
    public int getCount() {
        return isVideo ? Math.min(1, photos.size()) : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.appcenter_item_height);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PhotoItem photo = photos.get(position);
        FaceHelper.loadPicByGlide(context, AppConstants.PHOTO_URL_PREFIX + photo.path,
                ThumbUrlConstants.ID_FILE_TYPE_PHOTO_THUMB + photo.path, R.drawable.defaultpic, view);
        return view;
    }

    public String getCacheKey(String url) {
        return Md5Util.encode(url);
    }

    public File getCacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** The picture of the file, decoded at about the size of the view (its width). */
    public Bitmap loadBitmap(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = Math.max(imageView.getWidth(), 1);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Shows a loaded picture in its view on the UI thread. */
    public void deliver(String url, final ImageView imageView, final Bitmap bitmap, ImageRequest request) {
        if (bitmap == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}

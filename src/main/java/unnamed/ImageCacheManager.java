/*
 * Lazily creates one shared image cache bound to the application context. The cache gets an eighth
 * of the heap limit in memory, 25 MB on disk and a CacheStrategy. Its default request uses a
 * loading placeholder and a solid red error drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.hzw.doodle.R;

public class ImageCacheManager{

    public ViewEventDispatcher cache;

    public static volatile ImageCacheManager instance;

    public static ImageCacheManager getInstance(Context context) {
        // Uses double-checked locking on a volatile field. Later calls ignore their context
        // argument and return the first instance.
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager(context);
                }
            }
        }
        return instance;
    }


    public ImageCacheManager(Context context) {
        Context appContext = context.getApplicationContext();
        // For example, a heap limit of 268435456 bytes gives 33554432 bytes (32 MB) of memory
        // cache.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        cache = new ViewEventDispatcher(appContext, memoryCacheSize, 25L * 1024 * 1024);// 磁盘缓存25M
        cache.setCacheStrategy(new CacheStrategy(appContext));
        ImageRequest defaultRequestInfo = cache.requestInfo;
        defaultRequestInfo.placeholder = (appContext.getResources().getDrawable(R.drawable.doodle_imageselector_loading));
        defaultRequestInfo.errorDrawable = (new ColorDrawable(Color.RED));
    }

}

/*
 * Stores bitmaps on disk in a DiskLruCache inside an androidsCache folder, placed in external
 * cache storage when it is mounted and available, else in internal cache. Keys are the decimal
 * hashCode of the caller's string, so strings with equal hashes share an entry. Every open, read
 * and write runs under one lock object. open may be called again and reopens only when the cache
 * is missing or closed. Reads decode at RGB_565 and, after running out of memory, retry at half
 * size; writes compress with the caller's format at quality 90.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.io.OutputStream;

public class ImageDiskCache {
    
    public DiskLruCache diskLruCache;
    public LruCache<String, Bitmap> memoryCache;
    public Context context;
    public int appVersion;
    public long maxSize;
    public File cacheDir;
    public final Object lock;

    public ImageDiskCache(final Context context, final int appVersion, final long maxSize) {
        this.lock = new Object();
        String path = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; with any other state the internal
        // cache folder is used.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            final File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                path = externalCacheDir.getPath();
            }
        }
        if (path == null) {
            final File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                path = cacheDir.getPath();
            }
        }
        final File cacheDir2 = new File(path + File.separator + "androidsCache");
        this.context = context;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        this.cacheDir = cacheDir2;
        this.memoryCache = new BitmapLruCache(this, this.appVersion);
        this.open();
    }
    
    public final void open() {
        synchronized (this.lock) {
            if (this.diskLruCache != null && !this.diskLruCache.isClosed()) {
                return;
            }
            // The disk cache version comes from the installed package's versionCode, not from the
            // appVersion argument, and stays 0 if the package lookup fails.
            int versionCode = 0;
            try {
                final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            }
            catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            try {
                // If the folder can neither be found nor created, or opening fails, diskLruCache
                // stays null and later gets and puts do nothing.
                if (this.cacheDir.exists() || this.cacheDir.mkdirs()) {
                    this.diskLruCache = DiskLruCache.open(this.cacheDir, versionCode, 1, this.maxSize);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public Bitmap getBitmap(final String s) {
        synchronized (this.lock) {
            if (this.diskLruCache == null) {
                return null;
            }
            if (s == null) {
                return null;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            DiskLruCache.Snapshot snapshot = null;
            try {
                // Key example: "a".hashCode() is 97, so the entry is stored under "97"; negative
                // hashes give keys starting with "-".
                snapshot = this.diskLruCache.get("" + s.hashCode());
                if (snapshot == null) {
                    return null;
                }
                // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory at
                // the cost of alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inInputShareable = true;
                options.inPurgeable = true;
                // The decode finishes before the finally block closes the snapshot streams, so the
                // returned bitmap does not depend on them.
                return BitmapFactory.decodeStream(snapshot.inputStreams[0], null, options);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                // retried below at half resolution
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            finally {
                closeSnapshot(snapshot);
            }
            try {
                // Sample size 2 decodes half the width and height, a quarter of the pixels: a
                // 2000x1000 image comes back as 1000x500. The snapshot is fetched again because
                // the first one's streams were closed.
                options.inSampleSize = 2;
                snapshot = this.diskLruCache.get("" + s.hashCode());
                if (snapshot == null) {
                    return null;
                }
                return BitmapFactory.decodeStream(snapshot.inputStreams[0], null, options);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            finally {
                closeSnapshot(snapshot);
            }
        }
    }

    private static void closeSnapshot(final DiskLruCache.Snapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        // Every stream in the snapshot is closed, though only index 0 is read.
        for (int i = 0; i < snapshot.inputStreams.length; i++) {
            GeneralUtils.closeQuietly2(snapshot.inputStreams[i]);
        }
    }
    
    public void putBitmap(final Bitmap bitmap, final String s, final Bitmap.CompressFormat compressFormat) {
        synchronized (this.lock) {
            if (this.diskLruCache != null) {
                if (s != null) {
                    try {
                        final DiskLruCache.Editor editor = this.diskLruCache.edit("" + s.hashCode(), -1L);
                        // With no editor, nothing is written; any error below is only logged, so a
                        // failed put leaves no entry and no exception.
                        if (editor != null) {
                            final OutputStream stream = editor.newOutputStream(0);
                            try {
                                bitmap.compress(compressFormat, 90, stream);
                                editor.commit();
                            }
                            finally {
                                stream.close();
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}

package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image for one view from the disk cache, the network or the url directly, then hands
 * the result to the loader.
 */
public class ImageLoadTask implements Runnable {
    public final ImageLoader loader;
    public final ImageRequest request;
    public final ImageView imageView;
    public final String url;

    public ImageLoadTask(ImageLoader loader, ImageRequest request, ImageView imageView, String url) {
        this.loader = loader;
        this.request = request;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;

        // When cacheEnabled is false, the url goes straight to loadBitmap; no cache file is used.
        if (request.cacheEnabled) {
            // 本地缓存
            String key = loader.getCacheKey(url);
            File cacheFile = loader.getCacheFile(imageView.getContext(), key);
            // Any existing file counts as a hit; its content is not checked.
            if (cacheFile.exists()) {
                // 存在
                bitmap = loader.loadBitmap(cacheFile.getAbsolutePath(), imageView);
            } else {
                // 不存在
                if (request.isCacheEnabled()) {
                    // 下载
                    String urlString = url;
                    // With a disk cache source, the response is first written to the cache file and
                    // then decoded from it. Without one, it is decoded from the stream and never
                    // written to disk.
                    boolean success = false;
                    InputStream input = null;
                    FileOutputStream output = null;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
                        input = conn.getInputStream();
                        output = new FileOutputStream(cacheFile);

                        int count;
                        byte[] buffer = new byte[512];
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                        output.flush();
                        // success is set only after the full copy and flush. Any exception leaves
                        // it false, so the file is not decoded.
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) { }
                        }
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) { }
                        }
                    }

                    if (success) {
                        // 加载
                        bitmap = loader.loadBitmap(cacheFile.getAbsolutePath(), imageView);
                    } else {
                        cacheFile.delete();
                    }
                } else {
                    // 流读取
                    String urlString = url;
                    BufferedInputStream bufferedIn = null;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
                        bufferedIn = new BufferedInputStream(conn.getInputStream());
                        // mark lets the stream rewind after the bounds pass. The read limit is
                        // unbounded so the bounds pass cannot invalidate the mark. If reset fails,
                        // the catch yields a null bitmap.
                        bufferedIn.mark(Integer.MAX_VALUE);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions, so inSampleSize can be chosen
                        // from the view size before any pixels are decoded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(bufferedIn, null, options);

                        ImageSize size = DateUtils.getImageViewSize(imageView);
                        options.inSampleSize = DateUtils.calculateInSampleSize(options, size.width, size.height);
                        options.inJustDecodeBounds = false;

                        bufferedIn.reset();
                        bitmap = BitmapFactory.decodeStream(bufferedIn, null, options);

                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    } finally {
                        if (bufferedIn != null) {
                            try {
                                bufferedIn.close();
                            } catch (IOException e) { }
                        }
                    }
                }
            }
        } else {
            // 直接加载图片
            bitmap = loader.loadBitmap(url, imageView);
        }

        // Only requests that don't skip memory go into memoryCache, keyed by url. An existing entry
        // is kept and a null bitmap is never stored.
        if (!request.skipMemory) {
            // 缓存
            Bitmap value = loader.memoryCache.get(url);
            if (value == null && bitmap != null) {
                loader.memoryCache.put(url, bitmap);
            }
        }
        // Runs on every path, even with a null bitmap, and is followed by releasing one
        // downloadSemaphore permit.
        loader.deliver(url, imageView, bitmap, request);
        // 释放
        loader.downloadSemaphore.release();
    }
}

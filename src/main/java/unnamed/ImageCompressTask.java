package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Compresses one picture of a pick into the target folder and tells the listener on the main
 * thread (or the error handler).
 */
public class ImageCompressTask implements Runnable {

    public final ImageCompressor compressor;
    public final Context context;
    public final ImageSource source;

    public ImageCompressTask(ImageCompressor compressor, Context context, ImageSource source) {
        this.compressor = compressor;
        this.context = context;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            File out = new File(compressor.targetDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            final File file = new ImageCompressor(source, out).compress();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (compressor.listener != null) {
                        compressor.listener.onSuccess(file);
                    }
                }
            });
        } catch (Exception e) {
            if (compressor.errorHandler != null) {
                compressor.errorHandler.onCompressError(e);
            }
        }
    }
}

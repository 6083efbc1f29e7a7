package com.ralreno.oncon.api.core.im.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Smaller copies of pictures for sending and showing: kind 1 is the size a picture is sent at (the
 * longer side at most 1280 px), kind 3 a micro thumbnail (at most 96 px); always JPEG.
 */
public class ThumbnailUtils {

    public static final int KIND_SEND = 1;
    public static final int KIND_MICRO = 3;

    private static int maxSide(int kind) {
        return kind == KIND_MICRO ? 96 : 1280;
    }

    /** The picture at srcPath scaled down for kind (never up); null when it cannot be read. */
    public static Bitmap createImageThumbnail(String srcPath, int kind, boolean highQuality) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int max = maxSide(kind);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(srcPath, o);
        if (b == null) {
            return null;
        }
        int side = Math.max(b.getWidth(), b.getHeight());
        if (side > max) {
            float scale = (float) max / side;
            b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
        }
        return b;
    }

    /** Writes the scaled picture of srcPath to outPath (may be the same file); false when it failed. */
    public static boolean createImageThumbnail(String outPath, String srcPath, int kind, boolean highQuality) {
        Bitmap b = createImageThumbnail(srcPath, kind, highQuality);
        if (b == null) {
            return false;
        }
        try {
            File out = new File(outPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream os = new FileOutputStream(out);
            try {
                return b.compress(Bitmap.CompressFormat.JPEG, highQuality ? 100 : 80, os);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return false;
        }
    }

    /** The picture src compressed for sending into dst. */
    public static boolean createCompress(Context context, File src, File dst) {
        return createImageThumbnail(dst.getAbsolutePath(), src.getAbsolutePath(), KIND_SEND, false);
    }

    /**
     * The app has no video transcoder: the video is sent as it is, so the path of src is the
     * answer.
     */
    public static String createCompressVideo(Context context, String srcPath, String dir) {
        return srcPath;
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
    }
}

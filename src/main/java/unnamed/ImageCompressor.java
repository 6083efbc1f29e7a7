package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android Image compression class
 *
 */
public class ImageCompressor {

    /** A batch of pictures to compress: where they go, in what quality, whom to tell. */
    public static class Builder {
        public final android.content.Context context;
        public final java.util.List<ImageSource> sources = new java.util.ArrayList<ImageSource>();
        public int quality = 60;
        public String targetDir;
        public CompressListener listener;
        public ErrorCallback errorHandler;

        public Builder(android.content.Context context) {
            this.context = context;
        }
    }

    public static Builder builder(android.content.Context context) {
        return new Builder(context);
    }

    /** The batch of a Builder (sources, targetDir, listener, errorHandler); compress() is for one source. */
    public java.util.List<ImageSource> sources;
    public String targetDir;
    public CompressListener listener;
    public ErrorCallback errorHandler;

    public ImageCompressor(Builder builder) {
        sources = builder.sources;
        targetDir = builder.targetDir;
        listener = builder.listener;
        errorHandler = builder.errorHandler;
    }

    public ImageSource source;
    public ExifInterface exifInterface;
    public int width;
    public int height;
    public File outputFile;
    /**
     * Only UriImageSource is accepted; any other ImageSource fails the casts with
     * ClassCastException. EXIF is read only when ExifMode.SINGLE asks for it, so exifInterface may
     * stay null.
     */
    public ImageCompressor(ImageSource source, File outputFile) throws IOException {
        if (ExifMode.SINGLE.needsExif(((UriImageSource)source).uri)) {
            InputStream exifStream = ((UriImageSource)source).openStream();
            try {
                exifInterface = new ExifInterface(exifStream);
            } finally {
                exifStream.close();
            }
        }
        this.outputFile = outputFile;
        this.source = source;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // When inJustDecodeBounds is true, the decode methods all return null Bitmaps from the decode
        // methods, but the outWidth and outHeight fields will be set to the width and height of the
        // image, and the type of the image data, respectively.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        // Bounds-only pass that allocates no pixels. A second stream is opened because the first
        // was spent on EXIF. outWidth and outHeight are -1 if the data can't be decoded.
        InputStream boundsStream = ((UriImageSource)source).openStream();
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            boundsStream.close();
        }
        width = options.outWidth;
        height = options.outHeight;
    }
    
    public File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Odd numbers can't be divisible by 2, even number approximation
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int largeSide = Math.max(width, height), smallSide = Math.min(width, height);
        float wGrader = (float)smallSide / (float)largeSide, wSimplify = 1280f, wQuality = 60;
        int simplifyRatio;
        // This branch covers short/long ratios above 9:16 up to square. For 4000x3000 the ratio is
        // 0.75 and 4000 < 4990, so the sample is 2. A long side of exactly 4990 misses both tests
        // and gets 4990/1280 = 3.
        if (wGrader <= 1 && wGrader > 0.5625) {
            if (largeSide < 1664) {
                simplifyRatio = 1;
            } else if (largeSide < 4990) {
                simplifyRatio = 2;
            } else if (largeSide > 4990 && largeSide < 10240) {
                simplifyRatio = 4;
            } else {
                simplifyRatio = largeSide / (int)wSimplify == 0 ? 1 : largeSide / (int)wSimplify;
            }
        } else {
            if (wGrader <= 0.5625 && wGrader > 0.5) {
                simplifyRatio = largeSide / (int)wSimplify == 0 ? 1 : largeSide / (int)wSimplify;
            } else {
                // Elongated images: largeSide*ratio/1280 equals smallSide/1280, rounded up. For
                // 1080x4000 that is ceil(0.84) = 1. Zero sides give NaN, which casts to 0.
                simplifyRatio = (int)Math.ceil((double)largeSide / ((double)wSimplify / wGrader));
            }
        }
        // BitmapFactory treats values below 1 as 1 and rounds others down to a power of two, so 3
        // decodes at 1/2.
        options.inSampleSize = simplifyRatio;

        // A third stream is opened for the real decode. A null result (undecodable data) fails at
        // the first use of targetBitmap.
        Bitmap targetBitmap;
        InputStream decodeStream = ((UriImageSource)source).openStream();
        try {
            targetBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
        } finally {
            decodeStream.close();
        }
        // Data after compression
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (exifInterface != null) {
            // The compression of the image may cause the direction of the image to change, causing rotation
            Matrix matrix = new Matrix();
            int rotate = 0;
            // Stays 1 (normal) when the tag is missing or unparsable.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // Only the three pure rotations change the angle. Mirrored and other values keep 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            matrix.postRotate(rotate);
            // The new bitmap replaces the decoded one, which is not recycled here.
            targetBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, targetBitmap.getWidth(), targetBitmap.getHeight(), matrix, true);
        }

        // Photo quality compression
        targetBitmap.compress(Bitmap.CompressFormat.JPEG, (int)wQuality, outStream);

        //Recycle the bitmap
        targetBitmap.recycle();

        // Overwrites any existing outputFile.
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        try {
            fileOutputStream.write(outStream.toByteArray());

            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
        outStream.close();
        return outputFile;
    }
}

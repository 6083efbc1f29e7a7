// Stand-in for the uCrop screen: without a crop UI it crops the input image at the centre to the requested aspect ratio, scales it to the maximum size, writes it to the output URI in the requested format and finishes with RESULT_OK (RESULT_CANCELED if that fails).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String EXTRA = "com.yalantis.ucrop.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(EXTRA + "InputUri");
        Uri output = in.getParcelableExtra(EXTRA + "OutputUri");
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null) {
                throw new IllegalArgumentException("not an image: " + input);
            }
            Bitmap cropped = crop(source, in.getFloatExtra(EXTRA + "AspectRatioX", 0), in.getFloatExtra(EXTRA + "AspectRatioY", 0),
                    in.getIntExtra(EXTRA + "MaxSizeX", 0), in.getIntExtra(EXTRA + "MaxSizeY", 0));
            String format = in.getStringExtra(EXTRA + "CompressionFormatName");
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                cropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        in.getIntExtra(EXTRA + "CompressionQuality", 90), os);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA + "OutputUri", output));
        } catch (Exception e) {
            Log.w("UCropActivity", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // Largest centred rectangle of ratio x:y (the whole image when no ratio is given), scaled down to fit maxX by maxY.
    static Bitmap crop(Bitmap src, float x, float y, int maxX, int maxY) {
        int w = src.getWidth(), h = src.getHeight();
        if (x > 0 && y > 0) {
            if (w * y > h * x) {
                w = Math.round(h * x / y);
            } else {
                h = Math.round(w * y / x);
            }
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        float scale = 1f;
        if (maxX > 0 && w > maxX) {
            scale = (float) maxX / w;
        }
        if (maxY > 0 && h * scale > maxY) {
            scale = (float) maxY / h;
        }
        return scale < 1f ? Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true) : out;
    }
}

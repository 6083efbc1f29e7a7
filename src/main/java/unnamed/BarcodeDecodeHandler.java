/*
 * Decodes camera preview frames with a ZXing MultiFormatReader on the looper this handler is bound
 * to, and replies to the handler from the activity's getDecodeHandler. A decode message carries
 * the frame bytes in obj and width and height in arg1 and arg2. Success sends decode_succeeded
 * with the Result plus a JPEG thumbnail and scale factor in a Bundle, and any failure sends
 * decode_failed. A quit message clears decoding and stops the looper.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Decodes preview frames and reports the outcome to the capture activity's handler.
 */
public final class BarcodeDecodeHandler extends Handler {

    public final MultiFormatReader reader;

    public final CaptureActivity activity;

    /**
     * Cleared only by the quit message; once false, handleMessage drops every later message.
     */
    public boolean decoding;

    public BarcodeDecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        decoding = true;
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        if (!decoding) {
            return;
        }

        if (message.what == R.id.decode) {

            byte[] data = (byte[]) message.obj;

            final int width = message.arg1;
            final int height = message.arg2;

            long start = System.currentTimeMillis();

            PlanarYUVLuminanceSource source;
            try {
                if (BaseStringUtils.isPortrait(activity)) {
                    source = activity.getCameraManager().buildLuminanceSource(data, width, height);
                } else {
                    // When isPortrait is false, the frame is rotated 90 degrees clockwise: pixel
                    // (x, y) moves to row x, column height-1-y of a height-wide image, so width
                    // and height swap below. E.g. width 4, height 3: pixel (0,0) lands at index
                    // 0*3+3-0-1 = 2.
                    byte[] rotatedData = new byte[data.length];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++)
                            rotatedData[x * height + height - y - 1] = data[x + y * width];
                    }
                    source = activity.getCameraManager().buildLuminanceSource(rotatedData, height, width);
                }

            } catch (Exception e) {
                // A failure building the source leaves it null, which ends as decode_failed.
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                source = null;
            }
            Result result = null;
            if (source != null) {

                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // Decode exceptions are swallowed so result stays null and decode_failed is
                    // sent; reset clears reader state before the next frame.
                    result = reader.decodeWithState(bitmap);
                } catch (Throwable e) {
                } finally {
                    reader.reset();
                }
            }

            Handler handler = activity.getDecodeHandler();

            if (result != null) {

                long end = System.currentTimeMillis();
                Log.debug(AppConstants.defaultError,
                        StringBuildUtils.newBuilder("Found barcode in ").append(end - start)
                                .append(" ms").toString());
                if (handler != null) {
                    Message msg = Message.obtain(handler, R.id.decode_succeeded, result);
                    Bundle bundle = new Bundle();
                    // The thumbnail comes from the same source that decoded, so it has the
                    // orientation used for decoding.
                    int[] pixels = source.renderThumbnail();
                    int width2 = source.getThumbnailWidth();
                    Bitmap barcodeBitmap = Bitmap.createBitmap(pixels, 0, width2, width2,
                            source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    barcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    bundle.putByteArray("barcode_bitmap", byteArrayOutputStream.toByteArray());
                    // Ratio of thumbnail width to source width, e.g. a 320-wide thumbnail of a
                    // 640-wide source gives 0.5.
                    bundle.putFloat("barcode_scaled_factor", (float) width2 / source.getWidth());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }

            } else {

                if (handler != null) {
                    Message message2 = Message.obtain(handler, R.id.decode_failed);
                    message2.sendToTarget();
                }
            }
        } else if (message.what == R.id.quit) {

            decoding = false;
            // myLooper is the looper of the thread running this handler, so quitting it ends that
            // thread's message loop.
            Looper.myLooper().quit();
        }
    }
}

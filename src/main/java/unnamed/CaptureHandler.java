package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralreno.oncon.R;
import com.ralreno.oncon.barcode.core.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the scanner screen: asks the camera for preview frames, hands them to a decoding thread
 * (BarcodeDecodeHandler) and, when a code is read, gives it to the screen; a failed frame asks for
 * the next one.
 */
public final class CaptureHandler extends Handler {

    public final CaptureActivity activity;
    public final ProximityCallback cameraManager;
    public final Thread decodeThread;
    public Handler decodeHandler;
    /** Whether frames are being decoded (false after a result or stop). */
    public boolean previewing;

    public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> formats,
                          Map<DecodeHintType, ?> baseHints, String characterSet, ProximityCallback cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final CountDownLatch ready = new CountDownLatch(1);
        decodeThread = new Thread("decode") {
            @Override
            public void run() {
                Looper.prepare();
                decodeHandler = new BarcodeDecodeHandler(CaptureHandler.this.activity, hints);
                ready.countDown();
                Looper.loop();
            }
        };
        decodeThread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            previewing = false;
            Bundle bundle = message.getData();
            Bitmap barcode = null;
            if (bundle != null) {
                byte[] jpeg = bundle.getByteArray("barcode_bitmap");
                if (jpeg != null) {
                    barcode = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                }
            }
            activity.onDecodeComplete((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            previewing = true;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** Stops decoding and the preview; waits briefly for the decoding thread to end. */
    public void stop() {
        previewing = false;
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        if (!previewing) {
            previewing = true;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            activity.refreshViewfinder();
        }
    }
}

package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Patterns;

import com.google.zxing.Result;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.barcode.core.CaptureActivity;

/**
 * What the scanner does with a decoded code. A code asked for by a caller (returnCode, or
 * dealCode off) goes back to it; a personal QR code opens the person; a link opens in a web view
 * (or Weex); any other text is shown.
 */
public class ScanResultHandler {
    public final CaptureActivity activity;

    public ScanResultHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    public void handle(Result result, boolean dealCode, String appId, boolean returnCode) {
        if (returnCode || !dealCode) {
            returnResult(result);
            return;
        }
        String text = result.getText() == null ? "" : result.getText().trim();
        if (text.startsWith(AppConstants.qrCodePrefix)) {
            AppUtil.dealQRCodeParam(text.substring(AppConstants.qrCodePrefix.length()));
            activity.finish();
        } else if (Patterns.WEB_URL.matcher(text).matches() || text.contains("://")) {
            activity.openScannedResult(text);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.memo)
                    .setMessage(text)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.restartPreviewAfterDelay(0L);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Hands the code to the page that opened the scanner (OpenScan) and to the starting activity
     * as the "result" extra, then closes the scanner.
     */
    public void returnResult(Result result) {
        String text = result.getText();
        String format = result.getBarcodeFormat() == null ? "" : result.getBarcodeFormat().toString();
        if (OpenScan.isInit()) {
            OpenScan.instance.returnOpenScan(format, text);
        }
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("type", format);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}

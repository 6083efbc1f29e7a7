package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Patterns;

import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.AppUtil;

/**
 * What a QR code found in a picture does, as in the scanner: a personal code opens the person, a
 * link opens in the web view, any other text (or a code not to be handled) is shown.
 */
public class QrResultHandler {

	public final Activity activity;

	public QrResultHandler(Activity activity) {
		this.activity = activity;
	}

	public void handleResult(Result result) {
		handleResult(result, true, "", false);
	}

	public void handleResult(Result result, boolean dealCode, String appId, boolean returnCode) {
		if (result == null) {
			return;
		}
		String text = result.getText() == null ? "" : result.getText().trim();
		if (dealCode && !returnCode) {
			try {
				if (text.startsWith(AppConstants.qrCodePrefix)) {
					AppUtil.dealQRCodeParam(text.substring(AppConstants.qrCodePrefix.length()));
					return;
				}
				if (Patterns.WEB_URL.matcher(text).matches() || text.contains("://")) {
					new WebViewLauncher(activity).openUrl(text, "", false, "", "");
					return;
				}
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.memo)
				.setMessage(text)
				.setPositiveButton(R.string.confirm, null)
				.show();
	}
}

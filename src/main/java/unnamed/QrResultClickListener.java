package unnamed;

import android.app.Activity;
import android.view.View;

import com.ralreno.oncon.widget.NetImageView;

/**
 * The "decode QR code" item of a picture's menu: handles the code found in the picture.
 */
public class QrResultClickListener implements View.OnClickListener {

	public final NetImageView view;

	public QrResultClickListener(NetImageView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.qrDialog != null) {
			view.qrDialog.dismiss();
		}
		new QrResultHandler((Activity) view.getContext()).handleResult(view.qrResult);
	}
}

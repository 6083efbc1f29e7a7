/*
 * On a long press, tries to decode the QR bitmap and records whether that worked. It then shows
 * the options popup at the bottom centre of topLayout in either case.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MyQRCodeActivity;

public class QRCodeLongClickListener implements View.OnLongClickListener {

    public final MyQRCodeActivity activity;

    public QRCodeLongClickListener(MyQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.lastResult = activity.imageSaver.decodeBitmap(
                activity.qrBitmap);
        // Both branches call showOptionsDialog. They differ only in hasDecodeOption, which is set
        // before that call.
        if (activity.lastResult != null) {
            activity.hasDecodeOption = true;
            activity.showOptionsDialog();
        } else {
            // 不能识别的话，也要弹出dialog
            activity.hasDecodeOption = false;
            activity.showOptionsDialog();
        }
        activity.optionsDialog.showAtLocation(
                activity.findViewById(R.id.topLayout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}

package unnamed;

import android.graphics.Bitmap;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.MngSelfInfoActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

/**
 * Fetches the user's head picture when the server has a newer one, keeps it as the local head
 * file and shows it.
 */
public class MngSelfInfoLoadTask implements Runnable {

    public final MngSelfInfoActivity activity;

    public MngSelfInfoLoadTask(MngSelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Bitmap head = HeadBitmapData.getInstance().loadHeadBitmap(AccountData.getInstance().getBindphonenumber(), true, null);
            if (head != null && head != HeadBitmapData.getInstance().defaultBM) {
                activity.infoController.updateHead(head);
                activity.handler.post(activity.refreshHeadRunnable);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }
}

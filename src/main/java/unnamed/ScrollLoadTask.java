package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;

/**
 * Loads the next page of a personal space (page pageNo, which message 4 advances) and hands it to
 * the screen as message 4; a page that can't be read ends the loading animation (message 6).
 */
public class ScrollLoadTask implements Runnable {
    public final UI_MyDomainActivity activity;

    public ScrollLoadTask(UI_MyDomainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResult result = activity.fetchPage(activity.domainMobile, String.valueOf(activity.pageNo),
                activity.lastRequestTime, false);
        if (result != null && "0".equals(result.code) && result.getData() instanceof BlogListResult) {
            Message message = activity.handler.obtainMessage(4, ((BlogListResult) result.getData()).list);
            activity.handler.sendMessage(message);
        } else {
            activity.handler.sendEmptyMessage(6);
        }
    }
}

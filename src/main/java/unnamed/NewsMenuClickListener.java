package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;

/**
 * Runs the news page menu's choice: share opens the share panel set up for this news, copy puts
 * the news address on the clipboard, refresh reloads the page.
 */
public class NewsMenuClickListener implements NewsMorePopup.OnMenuClickListener {

    public final IMNewsDetailActivity activity;
    public final NewsMorePopup popup;

    public NewsMenuClickListener(IMNewsDetailActivity activity, NewsMorePopup popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onMenuClick(int which) {
        if (which == NewsMorePopup.SHARE) {
            ShareMenuController.getInstance(activity).showPopup();
        } else if (which == NewsMorePopup.COPY_URL) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(activity.newsTitle, activity.newsUrl));
        } else if (which == NewsMorePopup.REFRESH) {
            activity.webView.webView.reload();
        }
    }
}

package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;

/**
 * The share menu of a web app: share a screenshot of the page, share the page (title, text and
 * current address), copy its address, or open it in the browser. Each choice closes the menu.
 */
public class WebShareHandler implements ShareDialog.OnMenuItemClickListener {

    public final WebAppActivity activity;

    public WebShareHandler(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(int id) {
        String url = activity.webView.getCurrUrl();
        boolean isWebUrl = !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
        if (id == R.id.shareScreen_TV) {
            activity.webView.shareScreen();
        } else if (id == R.id.share_TV) {
            if (!TextUtils.isEmpty(url)) {
                activity.showShareBar(activity.title, activity.shareText, activity.extraText, url, "");
            } else {
                Toast.makeText(activity, R.string.url_null, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.copy_url_TV) {
            if (isWebUrl) {
                GeneralUtils.setClipboardText(activity, url);
                Toast.makeText(activity, R.string.copy_url_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.url_null, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.open_in_browser_TV) {
            if (isWebUrl) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Toast.makeText(activity, R.string.url_null, Toast.LENGTH_SHORT).show();
            }
        }
        activity.shareDialog.dismiss();
    }
}

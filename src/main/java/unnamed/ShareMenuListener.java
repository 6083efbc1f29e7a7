/*
 * Handles the items of the web view's share dialog: share a screenshot, share the current page,
 * copy or open its URL, or open a report page. Each branch dismisses the dialog after acting. The
 * page branches read the web view's current URL, while the report branch uses the activity's url
 * field.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.common.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMenuListener implements ShareDialog.OnMenuItemClickListener {

    public final WebViewActivity activity;

    public ShareMenuListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(int id) {
        if(id == R.id.shareScreen_TV){
            activity.webView.shareScreen();
            activity.shareDialog.dismiss();
        }else if(id == R.id.share_TV){
            // An empty current URL shows a toast instead of the share menu; when the menu is
            // shown, its description argument is an empty string.
            if(!TextUtils.isEmpty(activity.webView.getCurrUrl())){
                activity.showMenu(activity.title, activity.shareContent, "", activity.webView.getCurrUrl(),
                        activity.shareIcon);
            }else{
                Toast.makeText(activity, activity.getString(R.string.url_null), Toast.LENGTH_SHORT).show();
            }
            activity.shareDialog.dismiss();
        }else if(id == R.id.copy_url_TV){
            // The URL must be non-empty and match the standard web URL pattern before it is
            // copied; otherwise the same empty-URL toast is shown.
            boolean isMatch = Patterns.WEB_URL.matcher(activity.webView.getCurrUrl()).matches();
            if(!TextUtils.isEmpty(activity.webView.getCurrUrl()) && isMatch){
                GeneralUtils.setClipboardText(activity, activity.webView.getCurrUrl());
                Toast.makeText(activity, activity.getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(activity, activity.getString(R.string.url_null), Toast.LENGTH_SHORT).show();
            }
            activity.shareDialog.dismiss();
        }else if(id == R.id.open_in_browser_TV){
            boolean isMatch = Patterns.WEB_URL.matcher(activity.webView.getCurrUrl()).matches();
            if(!TextUtils.isEmpty(activity.webView.getCurrUrl()) && isMatch){
                // Opens the URL with an ACTION_VIEW intent, so the system chooses an app that can
                // view it.
                Intent it = StringBuildUtils.newIntent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(activity.webView.getCurrUrl()));
                activity.startActivity(it);
            }else{
                Toast.makeText(activity, activity.getString(R.string.url_null), Toast.LENGTH_SHORT).show();
            }
            activity.shareDialog.dismiss();
        }else if(id == R.id.Report_TV){
            Intent webIntent = new Intent();
            webIntent.setClass(activity, WebViewActivity.class);
            String url = activity.url;
            // The report request is a JSON object with type "web", value (the activity's url),
            // platform (the package name) and account. The bound phone number is preferred as the
            // account, and the login account is used when it is empty.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "web");
                jsonObject.put("value", url);
                jsonObject.put("platform", activity.getPackageName());
                if(TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
                    jsonObject.put("account", BaseStringUtils.getLoginAccount(activity));
                }else{
                    jsonObject.put("account", AccountData.getInstance().getBindphonenumber());
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and the intent is still sent with whatever fields
                // were added.
                e.printStackTrace();
            }
            // The JSON text is turned into bytes with the platform default charset,
            // Base64-encoded, then URI-encoded so characters such as '+' and '/' survive as a
            // query parameter.
            webIntent.putExtra(
                    "url",
                    "http://www.report-host.example/nw/report?reportReq="
                            + Uri.encode(Base64.encodeBytes(jsonObject.toString().getBytes())));
            activity.startActivity(webIntent);
            activity.shareDialog.dismiss();
        }
    }

}

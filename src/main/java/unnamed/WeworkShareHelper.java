package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;

/**
 * Shares links and images to the WeCom (WeWork) app under the app's WeCom app and agent ids.
 */
public class WeworkShareHelper {

    /**
     * Stand-in for the link to the WeCom app, which is not present here: it logs the message it
     * was handed and answers false (not sent).
     */
    public static class WeworkApi {
        public boolean sendMessage(WWMediaMessage message) {
            Log.d(AppConstants.LOG_TAG, "WeCom share not available: " + message.getClass().getSimpleName()
                    + " " + message.title + " appId=" + message.appId + " agentId=" + message.agentId);
            return false;
        }
    }

    public final Context context;
    public final WeworkApi api = new WeworkApi();

    public WeworkShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends a link with the image at iconPath (a local file) as thumbnail, or the default share
     * image when there is none. A failed send is toasted.
     */
    public boolean sendUrl(String iconPath, String url, String title, String description) {
        WWMediaLink mediaLink = new WWMediaLink();
        Bitmap thumb = TextUtils.isEmpty(iconPath) ? null : BitmapFactory.decodeFile(iconPath);
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default_image);
        }
        mediaLink.setThumbImage(thumb);
        mediaLink.webpageUrl = url;
        mediaLink.title = title;
        mediaLink.description = description;
        mediaLink.appPkg = context.getPackageName();
        mediaLink.appName = context.getString(R.string.app_name);
        mediaLink.appId = AppConstants.WEWORK_APP_ID;
        mediaLink.agentId = AppConstants.WEWORK_AGENT_ID;
        boolean sent = api.sendMessage(mediaLink);
        if (!sent) {
            Toast.makeText(context, R.string.wework_share_fail, Toast.LENGTH_SHORT).show();
        }
        return sent;
    }
}

package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Sends a page to a third-party platform through the share SDK and toasts the outcome. Nothing is
 * sent when the platform or the page is missing.
 */
public class ShareExecutor {

    public static void share(final Activity activity, SHARE_MEDIA platform, BaseMediaObject media) {
        if (activity == null || platform == null || media == null) {
            return;
        }
        new ShareAction(activity).setPlatform(platform).withMedia(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                toast(activity, R.string.share_success);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.e(AppConstants.defaultError, "share to " + platform + " failed", t);
                toast(activity, R.string.more_weibo_sharefail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).share();
    }

    public static void share(Activity activity, SHARE_MEDIA platform, ShareContent content) {
        share(activity, platform, content == null ? null : content.mMedia);
    }

    public static void toast(final Activity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

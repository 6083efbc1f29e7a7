package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.fc.selectimage.Fc_ShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * The sign-in to Weibo asked before a share: once signed in, the post (content, its picture, its
 * link) is shared; a failed or cancelled sign-in tells the user the share failed.
 */
public class ShareAuthListener implements UMAuthListener {
    public final Fc_ShareActivity activity;
    public final String content;

    public ShareAuthListener(Fc_ShareActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        UMWeb web = new UMWeb(activity.picUrl);
        web.setTitle(content);
        web.setThumb(new UMImage(activity, R.drawable.share_default_image));
        web.setDescription(content + " " + activity.picUrl + " ");
        ShareExecutor.share(activity, platform, web);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        activity.toastToMessage(R.string.share_sina_f);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        activity.toastToMessage(R.string.share_sina_f);
    }
}

package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.UnInstalledClientMemListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

/**
 * The SMS invite template for members without the client: its text and link become the invite
 * text and are cached for a day; without one the built-in invite text is used.
 */
public class MemberListCallback implements ThirdPartyLoadingTask.ResultCallback {
    public final UnInstalledClientMemListActivity activity;

    public MemberListCallback(UnInstalledClientMemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        if (result != null && "0".equals(result.status) && result.getData() instanceof SMSTemplateData) {
            SMSTemplateData smsTemplateData = (SMSTemplateData) result.getData();
            activity.inviteUrl = smsTemplateData.text + " " + smsTemplateData.href;
            MyApplication.instance.prefHelper.setSmsInviteTemplate(activity.inviteUrl);
            MyApplication.instance.prefHelper.setSmsInviteTemplateTime(System.currentTimeMillis());
        } else {
            activity.inviteUrl = activity.getString(R.string.group_invite_sms_content);
        }
    }
}

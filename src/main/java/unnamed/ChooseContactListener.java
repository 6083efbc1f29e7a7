package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ChooseContactActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

/**
 * The SMS template of the invite-by-number screen: its text and link become the share text and
 * are cached for a day; without one the built-in invite text is used.
 */
public class ChooseContactListener implements ThirdPartyLoadingTask.ResultCallback {
    public final ChooseContactActivity activity;

    public ChooseContactListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        if (result != null && "0".equals(result.status) && result.getData() instanceof SMSTemplateData) {
            SMSTemplateData smsTemplateData = (SMSTemplateData) result.getData();
            activity.shareContent = smsTemplateData.text + " " + smsTemplateData.href;
            MyApplication.instance.prefHelper.setSmsInviteTemplate(activity.shareContent);
            MyApplication.instance.prefHelper.setSmsInviteTemplateTime(System.currentTimeMillis());
        } else {
            activity.shareContent = activity.getString(R.string.group_invite_sms_content);
        }
    }
}

/*
 * Receives the result of an SMS template request and sets the invite text on the group settings
 * activity. A successful result is cached in preferences together with its fetch time, while any
 * other result falls back to a bundled string that is not cached.
 */
package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupSettingActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

/**
 * 获取短信模板
 */
public class GroupInviteSmsCallback implements ThirdPartyLoadingTask.ResultCallback {
    public final IMGroupSettingActivity activity;

    public GroupInviteSmsCallback(IMGroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(ApiResult result) {
        if (result != null && result.status != null) {
            // Only status "0" counts as success; for example, text "Join us" and href "x" give
            // "Join us x", which is stored along with the current time in milliseconds.
            if (result.status.equals("0")) {
                SMSTemplateData smsTemplateData = (SMSTemplateData) result.getData();
                activity.inviteContent = smsTemplateData.text +
                        " " + smsTemplateData.href;
                MyApplication.instance.prefHelper.setSmsInviteTemplate(activity.inviteContent);
                MyApplication.instance.prefHelper.setSmsInviteTemplateTime(
                        System.currentTimeMillis());
            } else {
                activity.inviteContent = activity.getString(
                        R.string.group_invite_sms_content);
            }
        } else {
            activity.inviteContent = activity.getString(
                    R.string.group_invite_sms_content);
        }
    }
}

package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;

/**
 * "Report" in the public account's menu: reports the account as the share menu reports a page
 * (queryDepartments(target, "B")); the outcome is shown by message 1002.
 */
public class ReportClickListener implements View.OnClickListener {
    public final PublicAccAttentionActivity activity;

    public ReportClickListener(PublicAccAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moreMenu.dismiss();
        if (activity.publicAccount == null) {
            return;
        }
        new StudentProvider(activity, new RequestCallbacks.Config() {
            @Override
            public void finish(ApiResult result) {
                activity.handler.obtainMessage(1002, result).sendToTarget();
            }
        }).queryDepartments(activity.publicAccount.id, "B");
    }
}

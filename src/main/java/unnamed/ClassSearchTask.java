/*
 * Runs off the UI thread to register a student through the activity's class API. Every input comes
 * from fields on the activity, and the outcome goes back to the activity's handler as a message
 * code. The progress dialog is hidden as soon as the API call returns, before any message is
 * posted.
 */
package unnamed;

import android.os.Message;

import com.ralreno.myyule.activity.UI_SearchClassActivity;

public class ClassSearchTask implements Runnable {
    public final UI_SearchClassActivity activity;

    public ClassSearchTask(UI_SearchClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no connection no request is made and 1005 is posted; the progress dialog is not
        // hidden on this path.
        if (activity.networkChecker.isAnyConnected()) {
            ApiResult result = this.activity.classApi.registerStudent(activity.schoolId, activity.clubId,
                    activity.recordValue, activity.getSelectedTime(), activity.picArr);
            activity.hideProgressDialog();
            if (null != result) {
                // Codes "0" and "101" both post 7; "1" and a null result both post 902; any other
                // code posts 1004 with text looked up from that code.
                if ("0".equals(result.code) || "101".equals(result.code)) {
                    activity.handler.obtainMessage(7, result).sendToTarget();
                } else if (("1".equals(result.code))) {
                    activity.handler.obtainMessage(902,
                            result).sendToTarget();
                } else {
                    Message msg = new Message();
                    msg.what = 1004;
                    msg.obj = BaseStringUtils.getErrorMessage(activity,
                            result.code);
                    activity.handler.sendMessage(msg);
                }
            } else {
                activity.handler.sendEmptyMessage(902);
            }
        } else {
            activity.handler.sendEmptyMessage(1005);
        }
    }
}

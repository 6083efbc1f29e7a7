/*
 * Runnable that loads one page of apps for the more-apps screen and reports through the activity's
 * handler: message 3 carries the list with position as arg1, message 4 signals failure. In
 * loadMode 0 it first posts any cached page from the app database, then fetches the same page from
 * the server, writes each app to the database and posts the list again. In other modes it fetches
 * from getDeveloperApps only, with no cache. The page number is read from activity.pageStates
 * keyed by args[0].
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

public class LoadAppsTask implements Runnable {

    public final MoreAppByClassActivity activity;
    /**
     * args[0] is the pageStates key in both modes and is also the second argument of
     * getDeveloperApps; args[1] to args[3] are the filters passed to both the cache query and the
     * server in mode 0.
     */
    public final String[] args;
    /**
     * Returned as arg1 of message 3 so the handler receiving the list gets the position this task
     * was created for.
     */
    public final int position;

    public LoadAppsTask(MoreAppByClassActivity activity, String[] args, int position) {
        this.activity = activity;
        this.args = args;
        this.position = position;
    }

    @Override
    public void run() {
        if (activity.loadMode == 0) {
            // 首先试图从缓存中读取
            ArrayList<PersonAppData> list = activity.appDbHelper.findAllApp(activity.pageStates.get(args[0]), activity.pageSize, args[1],
                    args[2], args[3]);
            // An empty or missing cache posts nothing here; only the server step below reports.
            if (list != null && list.size() > 0) {
                activity.handler.obtainMessage(3, position, 0, list).sendToTarget();
            }

            // 再去请求服务器
            OnconApiClient client = new OnconApiClient(activity);
            String person_id = MyApplication.instance.prefHelper.getEnterCode();
            String identify = MyApplication.instance.prefHelper.getEmpId();
            String userPhoneNum = AccountData.getInstance().getBindphonenumber();
            ApiResult result = client.getAllAppList(person_id, identify, userPhoneNum, args[1], args[2], args[3],
                    activity.pageStates.get(args[0]), activity.pageSize);
            String code = result.status;
            if ("0".equals(code)) {
                try {
                    ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) result.getData();
                    if (apps != null) {
                        for (PersonAppData data : apps) {
                            // Each fetched app is stored under the same three filters, so a later
                            // mode-0 run can show it from cache first.
                            activity.appDbHelper.addApp(args[1], args[2], args[3], data);
                        }
                        activity.handler.obtainMessage(3, position, 0, apps).sendToTarget();
                    } else {
                        // Status 0 with no data is treated as failure.
                        activity.handler.obtainMessage(4).sendToTarget();
                    }
                } catch (Exception e) {
                    // A cast or database error is logged and reported as failure.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                    activity.handler.obtainMessage(4).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(4).sendToTarget();
            }
        } else {
            OnconApiClient client = new OnconApiClient(activity);
            String person_id = MyApplication.instance.prefHelper.getEnterCode();
            String userPhoneNum = AccountData.getInstance().getBindphonenumber();
            ApiResult result = client.getDeveloperApps(person_id, args[0],
                    userPhoneNum, (int) activity.pageStates.get(args[0]), activity.pageSize);
            String code = result.status;
            if ("0".equals(code)) {
                try {
                    ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) result.getData();
                    // There is no null check here, so a null list is still posted as message 3.
                    activity.handler.obtainMessage(3, position, 0, apps).sendToTarget();
                } catch (Exception e) {
                    // In this mode an exception is only logged and no message 4 is sent.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
            } else {
                activity.handler.obtainMessage(4).sendToTarget();
            }
        }
    }
}

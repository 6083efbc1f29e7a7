package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.List;

/**
 * Loads one page of apps for a category. params needs at least four entries: [0] keys pageStates,
 * and [1..3] go to the API and addApp.
 */
public class AppListLoader implements Runnable {
    public final String[] params;
    public final int position;
    public final MoreAppByClassActivity activity;

    public AppListLoader(MoreAppByClassActivity activity, String[] params, int position) {
        this.activity = activity;
        this.params = params;
        this.position = position;
    }

    @Override
    public void run() {
        OnconApiClient api = new OnconApiClient(this.activity);
        // result first holds the enter code, then the API result.
        Object result = MyApplication.instance.prefHelper.getEnterCode();
        // Page index 0 is sent as 1 and any other value as stored, so 0 and 1 both request page 1.
        // pageStates must hold params[0], or unboxing throws.
        result = api.getAllAppList((String) result,
                MyApplication.instance.prefHelper.getEmpId(),
                AccountData.getInstance().getBindphonenumber(), this.params[1],
                this.params[2], this.params[3],
                this.activity.pageStates.get(this.params[0]) == 0 ? this.activity.pageStates.get(this.params[0]) + 1
                        : this.activity.pageStates.get(this.params[0]),
                this.activity.pageSize);

        // Status "0" means success. Anything else posts what=4.
        if ("0".equals(((ApiResult) result).status)) {
            try {
                List appList = (List) ((ApiResult) result).getData();
                if (appList != null) {
                    for (PersonAppData appData : (List<PersonAppData>) appList) {
                        this.activity.appDbHelper.addApp(
                                this.params[1], this.params[2], this.params[3],
                                appData);
                    }

                }
                // Posted even when appList is null; arg1 carries position.
                this.activity.handler.obtainMessage(5, this.position, 0,
                        appList).sendToTarget();
            } catch (Exception e) {
                // Logged, then reported to the handler as what=4.
                Log.error(AppConstants.defaultError, e.getMessage(),
                        e);
                this.activity.handler.obtainMessage(4).sendToTarget();
            }
        } else {
            this.activity.handler.obtainMessage(4).sendToTarget();
        }
    }
}

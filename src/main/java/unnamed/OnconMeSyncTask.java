/*
 * Fetches an app group list for the bound phone number, sending "" when that number is null. When
 * the reply code equals "0" in any case and carries data, the current time is committed to
 * preferences as SyncOnconMeAppTime. The groups are then saved, wrapped in a MoreCustomBean, under
 * "oncon_me_data". Any other outcome leaves both untouched.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MoreCustomBean;

import java.util.ArrayList;

public final class OnconMeSyncTask implements Runnable {

    public OnconMeSyncTask() {
    }

    @Override
    public void run() {
        OnconApiClient client = new OnconApiClient(MyApplication.instance);
        String phone = AccountData.getInstance().getBindphonenumber();
        if (phone == null) {
            phone = "";
        }

        ApiResult result = client.getOnconmeAppList(phone);
        if (result.code != null && "0".equalsIgnoreCase(result.code)) {
            ArrayList groups = (ArrayList) result.getData();
            if (groups != null) {
                SharedPreferences.Editor editor = MyApplication.instance.prefHelper.preferences.edit();
                editor.putLong("SyncOnconMeAppTime", System.currentTimeMillis());
                editor.commit();
                MoreCustomBean moreCustomBean = new MoreCustomBean();
                moreCustomBean.moreFragmentAppGroupDatas = groups;
                BaseStringUtils.saveObject(moreCustomBean, "oncon_me_data", MyApplication.instance);
            }

        }
    }

}

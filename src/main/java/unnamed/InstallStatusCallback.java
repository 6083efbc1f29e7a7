/*
 * Handles the result of a ThirdPartyLoadingTask for one app record shown in an AppDetailFragment.
 * A code of "0" counts as success: the returned status is copied into the record, the fragment's
 * handler gets message 3 or 5 depending on action, and a local ONCON_APP_STATUS_CHANGE broadcast
 * carries the record. Any other code sends message 4 or 6 instead.
 */
package unnamed;

import android.content.Intent;

import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.data.PersonAppData;

public class InstallStatusCallback implements ThirdPartyLoadingTask.ResultCallback {

    public final AppDetailFragment fragment;
    public final PersonAppData appData;
    public final String action;

    public InstallStatusCallback(AppDetailFragment fragment, PersonAppData appData, String action) {
        this.fragment = fragment;
        this.appData = appData;
        this.action = action;
    }

    @Override
    public void finish(ApiResult result) {
        if("0".equals(result.code)){

            // The data must be a String, since the cast throws for any other type; an empty value
            // keeps the previous install_status.
            if(!BaseStringUtils.isEmpty((String)result.getData())){
                appData.install_status= (String)result.getData();
            }

            // An action other than "0" or "1" sends no handler message, though a success still
            // sends the broadcast.
            if("0".equals(action)){
                fragment.handler.obtainMessage(3).sendToTarget();
            }else if("1".equals(action)){
                fragment.handler.obtainMessage(5, appData).sendToTarget();
            }

            Intent intent=new Intent("ONCON_APP_STATUS_CHANGE");
            intent.putExtra("app", appData);
            AppHelper.sendLocalBroadcast(fragment.getActivity(), intent);

            return;
        }


        if("0".equals(action)){
            fragment.handler.obtainMessage(4).sendToTarget();
        }else if("1".equals(action)){
            fragment.handler.obtainMessage(6).sendToTarget();
        }

    }
}

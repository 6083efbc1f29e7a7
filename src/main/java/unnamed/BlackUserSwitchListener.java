/*
 * Handles a blacklist switch on the owning activity. It records the requested state as "1" when
 * the switch is checked and "0" when it is unchecked, then shows a progress dialog. It sends the
 * change over the network on a new thread and wraps the reply status and message in an ApiResult.
 * The activity's settingHandler receives that result, so the UI reacts on the handler's thread.
 */
package unnamed;

import android.widget.CompoundButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailRightSettingActivity;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

public class BlackUserSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    public final ContactDetailRightSettingActivity activity;
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // The "0" default is overwritten only when the switch turns on, so pendingMobile always
        // holds the state just requested.
        this.activity.pendingMobile = "0";
        if (b) {
            this.activity.pendingMobile = "1";
        }
        this.activity.showProgressDialog(R.string.set_black_user, false);
        // set_blacklist adds (op "1") or takes off (op "0") the contact; the result goes to the
        // screen as message 2, which turns the switch back when it failed.
        new Thread() {
            @Override
            public void run() {
                NetInterfaceStatusDataStruct reply = new NetInterface(activity).set_blacklist(activity.targetMobile,
                        activity.pendingMobile);
                ApiResult result = new ApiResult();
                result.setCode(reply.getStatus());
                result.message = reply.getMessage();
                activity.settingHandler.obtainMessage(2, result).sendToTarget();
            }
        }.start();
    }
    
    public BlackUserSwitchListener(final ContactDetailRightSettingActivity activity) {
        this.activity = activity;
    }

}

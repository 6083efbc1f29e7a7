package unnamed;

import android.widget.CompoundButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailRightSettingActivity;

public class BlackUserSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    public final ContactDetailRightSettingActivity activity;
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // pendingMobile records the new switch state, "1" for checked and "0" for unchecked,
        // before the progress dialog appears.
        this.activity.pendingMobile = "0";
        if (b) {
            this.activity.pendingMobile = "1";
        }
        this.activity.showProgressDialog(R.string.set_black_user, false);
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }
    
    public BlackUserSwitchListener(final ContactDetailRightSettingActivity activity) {
        this.activity = activity;
    }

}

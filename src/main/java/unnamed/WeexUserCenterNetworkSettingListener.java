package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralreno.myyule.weex.WeexUserCenterFragment;

/**
 * The "open network settings" link of the user-center tab.
 */
public class WeexUserCenterNetworkSettingListener implements View.OnClickListener {

    public final WeexUserCenterFragment fragment;

    public WeexUserCenterNetworkSettingListener(WeexUserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}

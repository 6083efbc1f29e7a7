package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralreno.myyule.weex.WeexHomeFragment;

/**
 * The "open network settings" link of the home tab.
 */
public class WeexHomeNetworkSettingListener implements View.OnClickListener {

    public final WeexHomeFragment fragment;

    public WeexHomeNetworkSettingListener(WeexHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}

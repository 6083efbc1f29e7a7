package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralreno.myyule.weex.WeexFragment;

/**
 * The "open network settings" link of a Weex page that could not load.
 */
public class OpenNetworkSettingListener implements View.OnClickListener {

    public final WeexFragment fragment;

    public OpenNetworkSettingListener(WeexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}

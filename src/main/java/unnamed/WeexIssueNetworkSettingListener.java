package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ralreno.myyule.weex.WeexIssueFragment;

/**
 * The "open network settings" link of the issue tab.
 */
public class WeexIssueNetworkSettingListener implements View.OnClickListener {

    public final WeexIssueFragment fragment;

    public WeexIssueNetworkSettingListener(WeexIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}

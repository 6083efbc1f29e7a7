/*
 * Pull-to-refresh handler for MoreFragment. It reloads the head bitmap for the bound phone number
 * with the fragment as the callback, requests the nickname, and then starts app group
 * synchronisation, in that order.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.activity.MoreFragment;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

public class MoreFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MoreFragment fragment;

    public MoreFragmentRefreshListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        HeadBitmapData.getInstance().loadAndCallbackWhenUpd(AccountData
                .getInstance().getBindphonenumber(), true, fragment);
        MoreFragment.requestNickname(fragment);
        fragment.startAppGroupSync();
    }
}

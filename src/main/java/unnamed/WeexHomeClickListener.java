/*
 * Click handler that reloads its WeexHomeFragment through the static reloadFragment helper, then
 * has the fragment render its bundle again, in that order.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.weex.WeexHomeFragment;

public class WeexHomeClickListener implements View.OnClickListener {
    public final WeexHomeFragment fragment;

    public WeexHomeClickListener(WeexHomeFragment weexHomeFragment) {
        this.fragment = weexHomeFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        WeexHomeFragment.reloadFragment(this.fragment);
        this.fragment.renderBundle();
    }
}

/*
 * On click, shows the fragment's main layout through the static
 * WeexUserCenterFragment.showMainLayout, then calls renderBundle on the same fragment, in that
 * order.
 */
package unnamed;

import android.view.View;

import com.ralreno.myyule.weex.WeexUserCenterFragment;

public class WeexUserCenterClickListener implements View.OnClickListener {
    
    public final WeexUserCenterFragment fragment;
    
    @Override
    public void onClick(final View v) {
        WeexUserCenterFragment.showMainLayout(this.fragment);
        this.fragment.renderBundle();
    }
    
    public WeexUserCenterClickListener(final WeexUserCenterFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Install callback that holds a WeexFragment and declares no methods of its own.
 */
package unnamed;

import com.ralreno.myyule.weex.WeexFragment;

public class WeexFragmentListener implements WeexAssetInstaller.InstallCallback {

    public final WeexFragment fragment;

    public WeexFragmentListener(WeexFragment fragment) {
        this.fragment = fragment;
    }

}
